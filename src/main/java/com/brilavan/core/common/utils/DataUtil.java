/*
 * Stores a map of named JSON objects as one JSON text under a SharedPreferences key through
 * SPUtil, and reads it back as nested string maps. saveMap and loadMap must use the same key.
 * jsonToMap turns any JSON object text into a flat map of its top-level values.
 */
package com.brilavan.core.common.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*===============================================================================
Function： 以 JSON 文本保存在 SPUtil 中的 JSON 对象表
===============================================================================*/
public class DataUtil {
    /** Returns null when nothing (or no readable JSON) is stored under key. */
    public static HashMap<String, HashMap<String, String>> loadMap(String key) {
        String text = SPUtil.getString(key, "");
        // The default "" makes a missing key and a stored empty string behave the same: both
        // return null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                // Each top-level value must be a JSON object; inner values are read through
                // getString, which turns numbers and booleans into text. A failure anywhere makes
                // the whole load return null rather than a partial map.
                JSONObject item = json.getJSONObject(name);
                HashMap<String, String> values = new HashMap<String, String>();
                Iterator<String> itemKeys = item.keys();
                while (itemKeys.hasNext()) {
                    String itemKey = itemKeys.next();
                    values.put(itemKey, item.getString(itemKey));
                }
                map.put(name, values);
            }
            return map;
        } catch (JSONException e) {
            LogUtil.error("DataUtil", "loadMap " + key + ": " + e);
            return null;
        }
    }

    public static void saveMap(String key, HashMap<String, JSONObject> map) {
        // The map's keys become the names and its JSONObjects the values, giving the shape that
        // loadMap reads back; this replaces whatever was stored under key.
        SPUtil.putString(key, new JSONObject(map).toString());
    }

    public static Map<String, Object> jsonToMap(String json) throws JSONException {
        // Unlike loadMap, invalid text throws JSONException to the caller instead of returning
        // null.
        JSONObject object = new JSONObject(json);
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            // Values are kept as org.json returns them (nested JSONObject or JSONArray, String,
            // Number, Boolean or JSONObject.NULL) and are not converted.
            map.put(name, object.get(name));
        }
        return map;
    }
}
