/* STAND-IN for the native core's media-channel values: it answers from CoreManager's MM config. */
package com.brilavan.core.kinetic.jni;

import sdk.core.base.app.config.MmChnlConfig;
import sdk.core.manager.CoreManager;

public class MmChnlManager {
    public static String getValueForKey(String key) {
        MmChnlConfig config = CoreManager.getInstance().getMmChnlConfig();
        return config == null ? "" : config.getValue(key);
    }
}
