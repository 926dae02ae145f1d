package app.security;

import com.brilavan.core.common.utils.LogUtil;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class RootChecker {
    public static final RootChecker instance = new RootChecker();

    private RootChecker() {}

    private final void log(String msg) {
        LogUtil.info("RootCheckUtil", msg);
    }

    private final boolean hasRootTraces() throws ShellCommand.CommandException, IOException {
        return hasMagiskDir() | hasMagiskWhich();
    }

    private final boolean hasSuBinary() {
        for (String eachPath : suPaths()) {
            File file = new File(eachPath);
            if (file.exists()) {
                log("checkHasSU : " + eachPath);
                return true;
            }
        }

        return false;
    }

    private final boolean hasMagiskDir() {
        File rootDir = new File("/sbin/");
        if (rootDir.exists() & rootDir.isDirectory()) {
            File[] files = rootDir.listFiles();
            if (files != null && files.length != 0) {
                for (File childFile : files) {
                    String name = childFile.getName();
                    if (StringsKt.contains(name, "magisk", false)) {
                        log("check has Magisk " + childFile.getPath());
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private final boolean hasMagiskWhich() throws ShellCommand.CommandException, IOException {
        String result = ShellCommand.instance.which("magisk");
        log("checkWhichMagisk result : " + result);
        return result.length() > 0;
    }

    private final List<String> suPaths() {
        return CollectionsKt.arrayListOf(new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"});
    }

    private final boolean hasWhichRoot() throws ShellCommand.CommandException, IOException {
        String result = ShellCommand.instance.which("");
        log("which exec result : " + result);
        return result.length() > 0;
    }

    public final boolean isRooted() throws ShellCommand.CommandException, IOException {
        return hasRootTraces() | hasSuBinary() | hasWhichRoot();
    }
}
