/*
 * Wraps one parsed JSON object and answers string lookups from it; parse is the only way to build
 * one, so values is never null.
 */
package sdk.core.base.app.config;

import com.brilavan.core.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*===============================================================================
class name:	MmChnlConfig
Function： 媒体通道配置：页面链接（activity、headline、bonus、rank、mail）等取值
===============================================================================*/
public class MmChnlConfig {
    private final JSONObject values;

    private MmChnlConfig(JSONObject values) {
        this.values = values;
    }

    /** Returns null when the text is no JSON object. */
    public static MmChnlConfig parse(String text) {
        try {
            return new MmChnlConfig(new JSONObject(text));
        } catch (JSONException e) {
            LogUtil.error("MmChnlConfig", "parse failed: " + e);
            return null;
        }
    }

    public String getValue(String key) {
        // A missing key gives "", and a non-string value comes back as its text form, so callers
        // get a string for every key.
        return values.optString(key, "");
    }
}
