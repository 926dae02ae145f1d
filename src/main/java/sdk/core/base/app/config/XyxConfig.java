/*
 * values stays null until the first successful parse, and a later failed parse only logs, keeping
 * the previous object.
 */
package sdk.core.base.app.config;

import com.brilavan.core.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Holds the last XYX config that parsed. */
public class XyxConfig {
    private JSONObject values;

    public void parse(String text) {
        try {
            values = new JSONObject(text);
        } catch (JSONException e) {
            LogUtil.error("XyxConfig", "parse failed: " + e);
        }
    }
}
