package app.security;

import com.brilavan.core.common.utils.LogUtil;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class XposedCheck {
    public static final XposedCheck instance = new XposedCheck();
    private static final ArrayList<String> xposedClassNames = CollectionsKt.arrayListOf(new String[]{"de.robv.android.xposed.IXposedHookLoadPackage", "de.robv.android.xposed.XC_MethodHook", "de.robv.android.xposed.XposedHelpers", "de.robv.android.xposed.XposedModule", "de.robv.android.xposed.callbacks.XC_LoadPackage"});

    private XposedCheck() {}

    private final void log(String msg) {
        LogUtil.debug("XposedCheckUtil", msg);
    }

    private final boolean hasXposedClass() {
        for (String classString : xposedClassNames) {
            try {
                Class.forName(classString);
                return true;
            } catch (ClassNotFoundException e) {
                String errorString = e.getMessage();
                if (errorString != null) {
                    log("getClassError " + errorString);
                }
            }
        }

        return false;
    }

    public final boolean isXposed() {
        return hasXposedClass();
    }
}
