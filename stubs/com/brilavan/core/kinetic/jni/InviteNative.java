/* STAND-IN for the native core's Invite module: it keeps the game's callback. */
package com.brilavan.core.kinetic.jni;

public class InviteNative {
    public interface InviteResponseCallback {
    }

    public static void setInviteResponseCallback(InviteResponseCallback callback) {
        CoreNative.setCallback("InviteResponseCallback", callback);
    }
}
