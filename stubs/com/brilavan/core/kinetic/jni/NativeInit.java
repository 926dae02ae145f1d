/* STAND-IN for the loader of the native core library: nothing native is loaded here. */
package com.brilavan.core.kinetic.jni;

public class NativeInit {
    public static void init(String soKey) {
        CoreNative.log("NativeInit.init", soKey);
    }
}
