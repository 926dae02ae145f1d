/* STAND-IN for the native core's Pvp module: it keeps the game's callback. */
package com.brilavan.core.kinetic.jni;

public class PvpNative {
    public interface PvpResponseCallback {
    }

    public static void setPvpResponseCallback(PvpResponseCallback callback) {
        CoreNative.setCallback("PvpResponseCallback", callback);
    }
}
