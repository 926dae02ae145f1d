/*
 * Gathers device and app parameters from static methods. Device values come from Build, Settings
 * and system services through the context stored by setContext, which must be set before any
 * context-based getter runs. App values come from AppConfig and the package manager. The class
 * also opens app stores, reads buy-channel values through SPUtil and schedules the default buy
 * channel.
 */
package com.brilavan.core.kinetic.common.param;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.common.utils.TaskUtil;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import app.oaid.DeviceIdManager;
import sdk.core.manager.CoreManager;

/*===============================================================================
class name:	Utils
Function： 设备参数（来自 Android，取不到时为 ""）与应用参数（来自应用配置与包信息）
===============================================================================*/
public class Utils {
    private static Context context;
    /**
     * Starts as "", so get_oaid never returns null, even before set_oaid.
     */
    private static String oaid = "";

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /** The raw OAID that OaidHelper delivered; "" before it did. */
    public static void set_oaid(String value) {
        oaid = value == null ? "" : value;
    }

    public static String get_oaid() {
        return oaid;
    }

    public static String get_lsn() {
        // This is DeviceIdManager's value, not the raw OAID that get_oaid returns.
        return DeviceIdManager.getInstance().getOaid();
    }

    public static String get_androidid() {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String get_hardware() {
        return orEmpty(Build.HARDWARE);
    }

    @SuppressLint("MissingPermission")
    public static String get_imei() {
        try {
            // Reading the IMEI can throw when permission is missing or the platform refuses; any
            // Throwable becomes "".
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(manager.getImei());
        } catch (Throwable t) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String get_mac() {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = manager.getConnectionInfo().getMacAddress();
            // Android answers this fixed address when it refuses the real one
            return "02:00:00:00:00:00".equals(mac) ? "" : orEmpty(mac);
        } catch (Throwable t) {
            return "";
        }
    }

    public static String get_brand() {
        return orEmpty(Build.BRAND);
    }

    public static String get_hostName(String defValue) {
        // Unlike the other getters, this falls back to the caller's default instead of "".
        return TextUtils.isEmpty(Build.HOST) ? defValue : Build.HOST;
    }

    @SuppressLint("MissingPermission")
    public static String get_serial() {
        try {
            // getSerial throws without the needed permission, and that case yields "".
            return orEmpty(Build.getSerial());
        } catch (Throwable t) {
            return "";
        }
    }

    public static String get_id() {
        return orEmpty(Build.ID);
    }

    public static String bootTime() {
        // Wall-clock time of the boot in epoch ms: the current time minus the time since boot. For
        // example, a clock at 1,000,000 and an uptime of 400,000 give 600,000. The result shifts
        // if the clock is changed.
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public static String getHostUrl(String type, String path) {
        // Joins the configured host and path with no separator added; type "api" reads key
        // host_api.
        return AppConfig.shared().getValue("host_" + type) + path;
    }

    public static String get_appid() {
        return AppConfig.shared().getValue("appid");
    }

    public static String get_prjid() {
        return AppConfig.shared().getValue("prjid");
    }

    public static String getChannel() {
        return AppConfig.shared().getValue("channel");
    }

    public static int get_app_type() {
        try {
            // Surrounding spaces are trimmed, so " 3 " gives 3; non-numeric text gives 0.
            return Integer.parseInt(AppConfig.shared().getValueWithDefault("app_type", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String get_appname() {
        // loadLabel returns a CharSequence, which is turned into a String here.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String get_app_ver() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return orEmpty(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /*===============================================================================
    Function ： 打开第一个已安装的应用商店；key 为商店包名，value 为链接
    ===============================================================================*/
    public static boolean jumpToAppStore(Activity activity, HashMap<String, String> stores) {
        PackageManager pm = activity.getPackageManager();
        // HashMap iteration order is not insertion order, so when several stores are installed,
        // the caller cannot fix which one opens.
        for (Map.Entry<String, String> store : stores.entrySet()) {
            try {
                // Works only as a presence check: a store that is not installed throws
                // NameNotFoundException and is skipped.
                pm.getPackageInfo(store.getKey(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(store.getValue()));
            // Pinning the package makes that store handle the link, instead of a browser or a
            // chooser.
            intent.setPackage(store.getKey());
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                // A failed start is logged and the next installed store is tried.
                LogUtil.error("Utils", "open store " + store.getKey() + " failed: " + e);
            }
        }
        // Reached with an empty map, with no store installed, or when every start failed.
        return false;
    }

    public static void delaySetBuyChannel2() {
        // After 5000 ms on the main thread, CoreManager's default buy channel becomes 2; each call
        // schedules one more change.
        TaskUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                CoreManager.getInstance().setDefaultBuyChannel(2);
            }
        }, 5000);
    }

    public static String getBuyChannel() {
        return SPUtil.getString("buy_channel_key", "");
    }

    public static String getBuyChannel2() {
        return SPUtil.getString("buy_channel_key_2", "");
    }

    /**
     * Returns the same stored value as getBuyChannel.
     */
    public static String getNormalBuyID() {
        return getBuyChannel();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
