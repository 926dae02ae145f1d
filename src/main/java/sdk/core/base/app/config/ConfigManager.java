/*
 * Answers config questions from shared sources as a singleton. getUserInfo packs app and device
 * ids from Utils into JSON, while the two checks read the buy channel and the app config.
 */
package sdk.core.base.app.config;

import android.app.Application;
import android.text.TextUtils;

import com.brilavan.core.common.base.SingletonBase;
import com.brilavan.core.kinetic.common.param.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;

public class ConfigManager extends SingletonBase {
    private Application application;

    public static ConfigManager getInstance() {
        return (ConfigManager) SingletonBase.getInstance(ConfigManager.class);
    }

    public void init(Application application) {
        this.application = application;
    }

    /**
     * If a put fails, the stack trace is printed and the fields put so far are still returned as
     * JSON text.
     */
    public String getUserInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("appid", Utils.get_appid());
            info.put("pid", Utils.get_prjid());
            info.put("channel", Utils.getChannel());
            info.put("lsn", Utils.get_lsn());
            info.put("androidid", Utils.get_androidid());
            info.put("version", Utils.get_app_ver());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /** A buy channel other than notMatch is stored. */
    public boolean isBuyChannel() {
        String channel = Utils.getBuyChannel();
        // Example: null or "" gives false, "notMatch" gives false, and any other text gives true.
        return !TextUtils.isEmpty(channel) && !"notMatch".equals(channel);
    }

    /** The app config names the native library that CoreManager.init loads. */
    public boolean needNativeInit() {
        // True when AppConfig holds a non-empty value under the key libvigame.so.
        return !TextUtils.isEmpty(AppConfig.shared().getValue("libvigame.so"));
    }
}
