package app.security;

import com.android.boot.LibUtil;

public final class NativeLib {
    public static final NativeLib instance = new NativeLib();

    private NativeLib() {}

    public final boolean isHooked() {
        return LibUtil.INSTANCE.azvc();
    }
}
