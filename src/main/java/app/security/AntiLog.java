package app.security;

import com.brilavan.core.common.utils.LogUtil;

public final class AntiLog {
    public static final void log(String msg) {
        LogUtil.info("AntiUtil", msg);
    }
}
