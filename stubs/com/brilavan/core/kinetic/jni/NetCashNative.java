/* STAND-IN for the native core's NetCash module: it keeps the game's callback. */
package com.brilavan.core.kinetic.jni;

public class NetCashNative {
    public interface NetCashResponseCallback {
    }

    public static void setNetCashResponseCallback(NetCashResponseCallback callback) {
        CoreNative.setCallback("NetCashResponseCallback", callback);
    }
}
