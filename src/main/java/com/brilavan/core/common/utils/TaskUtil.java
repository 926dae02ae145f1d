/*
 * Runs a runnable on the main thread after the given delay in milliseconds, whatever thread
 * schedules it.
 */
package com.brilavan.core.common.utils;

import android.os.Handler;
import android.os.Looper;

public class TaskUtil {
    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
