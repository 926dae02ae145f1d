/*
 * Shows a URL in a WebDialog on an activity, building and showing the dialog on the main thread
 * whatever thread calls. openUrl is openWeb with an empty title and the tag url, and the tag is
 * only logged.
 */
package com.brilavan.core.kinetic.web;

import android.app.Activity;
import android.content.Context;

import com.brilavan.core.common.base.SingletonBase;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MainThreadUtil;

import sdk.core.manager.CoreManager;

/*===============================================================================
class name:	WebManager
Function： 在 Activity 上以 WebDialog 显示页面
===============================================================================*/
public class WebManager extends SingletonBase {
    public static WebManager getInstance() {
        return (WebManager) SingletonBase.getInstance(WebManager.class);
    }

    /** A non-activity context shows the page on CoreManager's activity. */
    public void openWeb(Context context, final String url, final String title, String tag) {
        LogUtil.debug("WebManager", "openWeb " + tag + " " + url);
        final Activity activity = context instanceof Activity ? (Activity) context : CoreManager.getInstance().getActivity();
        // With no activity to show on, the request is dropped after the log line.
        if (activity == null) return;
        MainThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No listener is set, so page actions and close events from this dialog reach no
                // code.
                new WebDialog(activity, url, title).show();
            }
        });
    }

    public void openUrl(Activity activity, String url) {
        openWeb(activity, url, "", "url");
    }
}
