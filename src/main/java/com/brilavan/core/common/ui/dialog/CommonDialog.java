/*
 * A plain Dialog on the given context whose showDialog only calls show, so it must be called on
 * the thread that owns the dialog's window.
 */
package com.brilavan.core.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class CommonDialog extends Dialog {
    public CommonDialog(Context context) {
        super(context);
    }

    public void showDialog() {
        show();
    }
}
