/*
 * Holds one public static approval dialog that any code can set and read; it is null until
 * something assigns it.
 */
package com.brilavan.core.common.ui;

import com.brilavan.core.common.ui.dialog.CommonDialog;

/** Dialogs that the game hands to the SDK. */
public class DialogHolder {
    public static CommonDialog approveDialog;
}
