/*
 * Loads the asset file once, in create, into a Properties table read as UTF-8, and answers every
 * lookup from that table. A missing or unreadable file is logged and leaves the table empty, so
 * every lookup then returns its default. Each ConfigHelper holds its own table, so values are read
 * again only when create is called again.
 */
package com.brilavan.core.common.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/*===============================================================================
class name:	ConfigHelper
Function： 读取 assets 中的应用配置（properties 文本，值以明文保存）
===============================================================================*/
public class ConfigHelper {
    public static final String CONFIG_FILE = "sdk_config.properties";

    private final Properties values = new Properties();

    public static ConfigHelper create(Context context) {
        ConfigHelper helper = new ConfigHelper();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                helper.values.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                // Closing in finally releases the asset stream even when parsing throws.
                in.close();
            }
        } catch (Exception e) {
            LogUtil.error("ConfigHelper", "read " + CONFIG_FILE + " failed: " + e);
        }
        return helper;
    }

    public String getValue(String key) {
        // Missing keys come back as the empty string, never null.
        return getValueWithDefault(key, "");
    }

    /** Values are stored plain, so needSpecial has nothing to undo. */
    public String getValueWithFlag(String key, boolean needSpecial) {
        // needSpecial is ignored; both flag values give the same result as getValue.
        return getValue(key);
    }

    public String getValueWithDefault(String key, String defValue) {
        // A key that is present with an empty value returns "" rather than defValue.
        return values.getProperty(key, defValue);
    }
}
