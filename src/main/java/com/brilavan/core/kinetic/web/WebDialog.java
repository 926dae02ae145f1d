/*
 * Builds a full-screen dialog in code, with a title bar and a WebView, and loads the given URL at
 * once. Pages reach Java through the JavaScript bridge, which forwards each call to the listener.
 * Dismissing the dialog reports onClose to the same listener. The listener can be set after
 * construction, because the bridge reads it on each call.
 */
package com.brilavan.core.kinetic.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/*===============================================================================
class name:	WebDialog
Function： 带标题与关闭按钮的网页弹窗；页面通过 JS 桥 sdkBridge.call(method, param) 发起动作
===============================================================================*/
public class WebDialog extends Dialog {
    public static final String BRIDGE_NAME = "sdkBridge";

    public interface Listener {
        void onClose(WebDialog dialog);

        void onAction(String method, String param);
    }

    /**
     * Null until setListener, and bridge calls and closes are dropped while it is null.
     */
    private Listener listener;

    /** The page's calls: method is the action's name, param its argument. */
    public class Bridge {
        @JavascriptInterface
        public void call(String method, String param) {
            if (listener != null) {
                listener.onAction(method, param);
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebDialog(Activity activity, String url, String title) {
        super(activity);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(activity);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        // Width 0 with weight 1 lets the title take all the space that the button leaves.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(close);
        root.addView(bar);

        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Dialog windows wrap their content by default; this stretches the window to fill the
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Loaded last, after the bridge is attached, so the first page can already call it.
        webView.loadUrl(url);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Closing, by the close button or the back key, tells the listener. */
    @Override
    public void dismiss() {
        // The dialog is already closed when onClose arrives.
        super.dismiss();
        if (listener != null) {
            listener.onClose(this);
        }
    }
}
