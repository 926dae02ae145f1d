/*
 * Lets any thread run UI work on the main thread. On the main thread the runnable finishes before
 * the call returns; from any other thread it runs later, in queue order.
 */
package com.brilavan.core.common.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {
    /** Runs at once on the main thread, otherwise posts to the main looper. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
