/* STAND-IN for the native core's statistics bridge: each event is logged under the tag "UmengNative". */
package com.brilavan.core.kinetic.jni;

import android.util.Log;

import java.util.Map;

public class UmengNative {
    public static void event(String name, Map params) {
        Log.i("UmengNative", name + " " + params);
    }
}
