/*
 * Shows a blocking agreement dialog on the given activity; only the agree button reaches
 * CoreManager, which records the consent through setUserAgreed.
 */
package sdk.core.base.app.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import sdk.core.manager.CoreManager;

/*===============================================================================
class name:	UserAgreementHelper
Function： 用户协议弹窗：同意则记录，拒绝则关闭
===============================================================================*/
public class UserAgreementHelper {
    public static void show(Activity activity) {
        // Without an activity there is nothing to attach the dialog to, so nothing is shown.
        if (activity == null) return;
        // The dialog is not cancelable, so back and outside taps cannot dismiss it; the refuse
        // button has no listener, so it only closes the dialog and records nothing.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》与《隐私政策》后继续使用。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CoreManager.getInstance().setUserAgreed();
                    }
                })
                .setNegativeButton("拒绝", null)
                .show();
    }
}
