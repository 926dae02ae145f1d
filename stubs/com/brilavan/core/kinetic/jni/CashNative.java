/* STAND-IN for the native core's Cash module: it keeps the game's callback. */
package com.brilavan.core.kinetic.jni;

public class CashNative {
    public interface CashResponseCallback {
    }

    public static void setCashResponseCallback(CashResponseCallback callback) {
        CoreNative.setCallback("CashResponseCallback", callback);
    }
}
