package app.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugChecker {
    public static final DebugChecker instance = new DebugChecker();

    private DebugChecker() {}

    private final String getProp(String name) {
        try {
            return ShellCommand.instance.exec(new String[]{"/system/bin/getprop", name});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private final boolean isDebugFlagSet(Context context) {
        boolean result = false;
        String param = getProp("ro.debuggable");
        if (param != null) {
            if ("1".equals(param)) {
                return true;
            }

            int flags = context.getApplicationInfo().flags;
            boolean isDebug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            AntiLog.log("APK Manifest 是否开启Debug " + isDebug);
            result = isDebug;
        }

        return result;
    }

    public final boolean isDebuggable(Context context) {
        return isDebugFlagSet(context);
    }
}
