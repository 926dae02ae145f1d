/*
 * Reads one Settings.Secure value by name through the context's content resolver, and reports
 * whether the build tags contain test-keys.
 */
package app.security;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class SystemInfo {
    public static String readSetting(Context context, String name) {
        return Settings.Secure.getString(context.getContentResolver(), name);
    }

    public static boolean hasTestKeys() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }
}
