/* STAND-IN for the statistics service: each event is logged with its values under the tag "TJManager". */
package com.brilavan.tj;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class TJManager {
    private static final TJManager instance = new TJManager();

    public static TJManager getInstance() {
        return instance;
    }

    public void event(Context context, String name, HashMap<String, Object> values) {
        Log.i("TJManager", name + " " + values);
    }
}
