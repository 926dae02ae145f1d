package app.security;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.List;

public final class SecurityChecks {
    public static final boolean checkAccessibility(Context context) {
        boolean accessEnable = "1".equals(SystemInfo.readSetting(context, Settings.Secure.ACCESSIBILITY_ENABLED));
        if (accessEnable) {
            String enableServices = SystemInfo.readSetting(context, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (enableServices != null) {
                String[] services = new String[]{"com.blfour.quickscreenshotcapturelite", "com.baidu.springer", "PrivacyMonitorService"};

                for(String eachService: services) {
                    if (StringsKt.contains(enableServices, eachService, false)) {
                        AntiLog.log("dange,privacy check acc");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static final boolean checkDebuggable(Context context) {
        return DebugChecker.instance.isDebuggable(context);
    }

    public static final boolean checkNativeHook() {
        boolean hook = NativeLib.instance.isHooked();
        AntiLog.log(hook ? "" : "");
        return hook;
    }

    public static final boolean checkDeviceAdmin(Context context) {
        Object manager = context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        DevicePolicyManager deviceManager = (DevicePolicyManager)(manager instanceof DevicePolicyManager ? manager : null);
        if (deviceManager != null) {
            List<ComponentName> admins = deviceManager.getActiveAdmins();
            if (admins != null) {
                if (admins.isEmpty()) {
                    admins = null;
                }

                if (admins != null) {
                    for (ComponentName admin : admins) {
                        String pkgName = admin.getPackageName();
                        if (StringsKt.contains(pkgName, "com.baidu.springer", false)) {
                            AntiLog.log("dange,privacy check device manager");
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static final boolean checkRooted() throws ShellCommand.CommandException, IOException {
        boolean rooted = RootChecker.instance.isRooted();
        AntiLog.log(rooted ? "" : "");
        return rooted;
    }

    public static final boolean checkTestKeys() {
        boolean hasTestKeys = SystemInfo.hasTestKeys();
        AntiLog.log(hasTestKeys ? "" : "未检测到测试属性");
        return hasTestKeys;
    }

    public static final boolean checkXposed() {
        boolean hasXposed = XposedCheck.instance.isXposed();
        AntiLog.log(hasXposed ? "" : "");
        return hasXposed;
    }
}
