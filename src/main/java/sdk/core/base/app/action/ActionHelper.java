/*
 * Both page methods share openPage. It takes the page link from MmChnlManager under the given key,
 * appends the encoded user info and opens the result through WebManager under a bracketed title.
 */
package sdk.core.base.app.action;

import android.app.Activity;

import com.brilavan.core.common.base.SingletonBase;
import com.brilavan.core.common.utils.EncodeUtil;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.core.kinetic.web.WebManager;

/*===============================================================================
class name:	ActionHelper
Function： 打开排行榜、邮件页面（媒体通道配置中的链接 + ?value= 编码后的用户信息）
===============================================================================*/
public class ActionHelper extends SingletonBase {
    public static ActionHelper getInstance() {
        return (ActionHelper) SingletonBase.getInstance(ActionHelper.class);
    }

    public void showRank(Activity activity, String userInfo) {
        openPage(activity, "rank", "【排行榜】", userInfo);
    }

    public void showMail(Activity activity, String userInfo) {
        openPage(activity, "mail", "【邮件】", userInfo);
    }

    private void openPage(Activity activity, String key, String title, String userInfo) {
        // The key serves twice: it looks up the link, and it is passed as the last argument to
        // openWeb.
        String url = MmChnlManager.getValueForKey(key) + "?value=" + EncodeUtil.encode(userInfo);
        WebManager.getInstance().openWeb(activity, url, title, key);
    }
}
