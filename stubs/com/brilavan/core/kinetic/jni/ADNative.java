/* STAND-IN for the native core's ad module: a forced update answers from the cached ad config. */
package com.brilavan.core.kinetic.jni;

import sdk.core.manager.CallbackType;

public class ADNative {
    public static void forceUpdateADCfg() {
        CoreNative.request(CallbackType.CTYPE_AD);
    }
}
