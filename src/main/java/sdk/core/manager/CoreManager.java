/*
 * Central singleton that starts the SDK, keeps the cached ad, XYX and media-channel configs, and
 * forwards most game calls to the native bridge classes. applicationAttachBaseContext must run
 * first: it stores the Application and loads any cached configs from an XML file in the app's
 * files directory. applicationOnCreate then restores the agreement flag and starts the OAID
 * lookup. init runs once: it probes Play Services for one channel, initializes the native layer
 * and starts the MMC request if startMMC asked for it earlier. Native download results arrive in
 * onCallBackResult, which re-parses configs and notifies AdListeners and the pending
 * ResultCallbacks. The lifecycle methods track mainActivity and topActivity, and getActivity and
 * getContext use them for every UI call.
 */
package sdk.core.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.brilavan.core.common.base.SingletonBase;
import com.brilavan.core.common.download.DownloadManager;
import com.brilavan.core.common.utils.EncodeUtil;
import com.brilavan.core.common.utils.InitTask;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MainThreadUtil;
import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.common.utils.TaskUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.core.kinetic.jni.CashNative;
import com.brilavan.core.kinetic.jni.CoreNative;
import com.brilavan.core.kinetic.jni.InviteNative;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.core.kinetic.jni.NativeInit;
import com.brilavan.core.kinetic.jni.NetCashNative;
import com.brilavan.core.kinetic.jni.PvpNative;
import com.brilavan.core.kinetic.jni.UmengNative;
import com.brilavan.core.kinetic.web.WebDialog;
import com.brilavan.core.kinetic.web.WebManager;

import sdk.core.base.app.action.ActionHelper;
import sdk.core.base.app.action.UserAgreementHelper;
import app.config.AppConfig;
import sdk.core.base.app.config.AdConfig;
import sdk.core.base.app.config.ConfigManager;
import sdk.core.base.app.config.MmChnlConfig;
import sdk.core.base.app.config.XyxConfig;
import sdk.core.base.app.init.InitHelper;
import app.oaid.DeviceIdManager;
import app.oaid.OaidHelper;
import sdk.game.ui.activity.HostActivity;
import sdk.game.ui.activity.MainActivity;
import sdk.startup.init.AppInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*===============================================================================
class name:	CoreManager
Function： Core 的初始化类，统一负责管理各模块的初始化，以及在不同组件的生命周期中进行各模块的调用。
===============================================================================*/
public class CoreManager extends SingletonBase {

    /**
     * Receives the MMC outcome as an int: 1 when a media-channel config is available, 0 for the
     * expiry, network and connect failures, and -1 when the timeout from scheduleMMCTimeout fires.
     */
    public interface ResultCallback {
        void onResult(int result);
    }

    /**
     * Never replaced: both loadConfigs and onCallBackResult call parse on this same instance, so
     * holders of a reference keep seeing the latest parse.
     */
    private final XyxConfig xyxConfigHolder = new XyxConfig();

    /**
     * Listeners are never removed; each one is told about configs already held when it is added,
     * and again on every later native callback.
     */
    private ArrayList<AdListener> adListeners = new ArrayList<AdListener>();
    /**
     * Stays null until a cached or downloaded ad config string is non-empty and parsed;
     * parseShieldCodes reads its companies and places.
     */
    private AdConfig adConfig = null;
    /**
     * A non-null value makes addResultCallback answer 1 at once instead of queueing; it is set
     * only from the cache or from a successful media-channel callback.
     */
    private MmChnlConfig mmChnlConfig = null;
    private Application application = null;
    /**
     * mainActivity is never reset to null here, so getContext also checks isDestroyed and
     * isFinishing before handing it out.
     */
    private Activity mainActivity = null;   // 声明周期相关，只记录 HostActivity 类型的 Activity
    private Activity topActivity = null;   // 声明周期相关，记录所有 top Activity
    /**
     * Set by init before the native setup runs; after that, startMMC requests immediately and
     * pause and resume forward the active state to native.
     */
    private boolean initialized = false;
    /**
     * Makes initNetMMC fire nativeInitNetMMC at most once, however often startMMC or init reach
     * it.
     */
    private boolean mmcRequested = false;
    /**
     * Persisted under "sdk_user_agreed"; applicationOnCreate restores it, and init forces it to
     * true for every channel that does not contain "google".
     */
    private boolean userAgreed = false;
    /**
     * Set when startMMC is called before init; init reads it after native setup and starts the
     * deferred request.
     */
    private boolean autoMMC = false;
    /**
     * Becomes true only after CoreNative.init and setLogFlag return; if that block throws,
     * initialized stays true while this stays false.
     */
    private boolean sdkInited = false;
    /**
     * Update parameters are held until a HostActivity resumes, then passed once to
     * CoreNative.showUpdate and cleared.
     */
    private HashMap<String, String> updateParams = null;
    /**
     * Changed only through setReportUserDataFlag; nothing in this class reads it except the
     * getter.
     */
    private boolean userDataReported = false;
    /**
     * A Vector, so adds and iteration are synchronized per call; setBuyChannel and
     * addBuyChannelListener both invoke the listeners.
     */
    private Vector<BuyChannelListener> buyChannelListeners = new Vector<BuyChannelListener>();

    /*=================================================================================
     Function	： 获取邮件配置
     Input	： pass：String 参数：
    ===================================================================================*/

    public void requestMailConfig(String pass) {
        CoreNative.getMailConfig(pass);
    }

    /*=================================================================================
     Function	：  获取上报用户数据
    ===================================================================================*/
    public void requestReportUserData() {
        CoreNative.getReportUserData();
    }

    /*=================================================================================
    Function	：  获取是否上报用户数据标志
    ===================================================================================*/
    public boolean isUserDataReported(){
        return userDataReported;
    }

    // 从 SDK 的 xml 缓存文件中读取指定节点的内容
    private String readConfigValue(String key){
        // application must already be set by applicationAttachBaseContext; this line runs outside
        // the try, so an earlier call throws instead of returning null.
        String configPath = application.getFilesDir().getAbsolutePath() + File.separator + "mmkv__sdk__sp.xml";
        File file = new File(configPath);
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // The stream is closed automatically. A missing file, unreadable XML or any parse error
        // falls into the empty catch, and the method returns null.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            org.w3c.dom.Document document = documentBuilder.parse(fileInputStream);
            Element root = document.getDocumentElement();
            // The key is used as an XML element tag name, not as an attribute value, and only the
            // first matching element's text is returned.
            NodeList decodedValues = root.getElementsByTagName(key);
            // item(0) yields null when no element matches, so an absent key returns null rather
            // than throwing.
            Element item = (Element) decodedValues.item(0);
            if(item != null){
                return item.getTextContent();
            }
        }catch (Exception e){}
        return null;
    }

    /*===============================================================================
        class name:	AdListener
        Function： 配置加载结果回调
    ===============================================================================*/
    public interface AdListener {
        /**
         * From onCallBackResult the native ints are turned into these enums by ordinal, so the
         * enum order must match the native numbering.
         */
        void onAdResult(CallbackType callbackType, ResultCode resultCode);
    }

    /*===============================================================================
        class name:	BuyChannelListener
        Function： 买量渠道变更消息
    ===============================================================================*/
    public interface BuyChannelListener {
        //@param channel 买量渠道
        //@param channel2 买量渠道2
        void onBuyChannelChanged(String channel, String channel2);
    }

    // MMC 结果回调列表
    private Vector<ResultCallback> _result_callback_list = new Vector<ResultCallback>();

    /**
     * Each callback is called in turn, and a Throwable from one is swallowed so the others still
     * run. Callbacks that get 0 or -1 stay queued. For example, a callback that gets -1 from the
     * timeout will get 1 again when the media config later succeeds, and only then is it dropped.
     */
    private void notifyResults(int ret) {
        for (final ResultCallback retCallback : _result_callback_list) {
            if (null != retCallback) {
                try {
                    retCallback.onResult(ret);
                } catch (Throwable t) {}
            }
        }
        if (ret == 1) {
            _result_callback_list.clear();
        }
    }

    /*===============================================================================
    Function ： got the instance of CoreManager
    ===============================================================================*/
    public static CoreManager getInstance() {
        // Casts the object SingletonBase returns for this class; every static accessor in the SDK
        // goes through here.
        return (CoreManager) SingletonBase.getInstance(CoreManager.class);
    }

    /**
     * Static maps used as sets: keys are place codes and values are always empty strings. Both
     * stay null until parseShieldCodes first runs, so readers must check for null.
     */
    public static ConcurrentHashMap  shieldedSdkCodes;
    public static ConcurrentHashMap  shieldedApiCodes;

    /*===============================================================================
    Function ：  解析sdk 与 API 数据
    ===============================================================================*/
    public void parseShieldCodes(){
        // Created lazily on the first parse; later parses add to the same maps and never remove
        // codes, so codes from an earlier config remain after a newer config drops them.
        if(shieldedSdkCodes == null){
            shieldedSdkCodes = new ConcurrentHashMap<>();
        }
        if(shieldedApiCodes == null){
            shieldedApiCodes = new ConcurrentHashMap<>();
        }
        // Walks every company and place in the ad config and parses each place's extra string as
        // JSON. For example, an extra of {"isShiled":1,"isShiledApi":0} puts the place code only
        // in shieldedSdkCodes. optInt returns 0 for a missing key, so places without the flags are
        // skipped.
        if(adConfig != null){
            ArrayList<AdConfig.Company> companies = adConfig.getCompanies();
            if(companies != null && companies.size() > 0){
                for (AdConfig.Company company : companies){
                    ArrayList<AdConfig.Place> places = company.getPlaces();
                    if(places != null && places.size() > 0){
                        for(AdConfig.Place place : places){
                            String ext = place.getExtra();
                            if(!TextUtils.isEmpty(ext)){
                                try {
                                    JSONObject json = new JSONObject(ext);
                                    if(json.optInt("isShiled") == 1){
                                        // The containsKey check only avoids logging the same code
                                        // twice; putting it again would store the same empty
                                        // value.
                                        if(!shieldedSdkCodes.containsKey(place.getCode())){
                                            LogUtil.info("core-manager","解析到 sdk code: " + place.getCode());
                                            shieldedSdkCodes.put(place.getCode(),"");
                                        }
                                    }
                                    if(json.optInt("isShiledApi") == 1){
                                        if(!shieldedApiCodes.containsKey(place.getCode())){
                                            LogUtil.info("core-manager","解析到 api code: " + place.getCode());
                                            shieldedApiCodes.put(place.getCode(),"");
                                        }
                                    }
                                }catch (Exception e){}

                            }
                        }
                    }
                }
            }
        }
    }

    /*=================================================================================
    Function ：  请求游戏参数
    ===================================================================================*/
    public void requestGameParam(int maxStep){
        CoreNative.nativeGetGameParam(maxStep);
    }

    /*===============================================================================
    Function ： 获取 MMC 数据
    ===============================================================================*/
    public void startMMC() {
        // Before init, the request is only recorded through autoMMC, and init starts it once
        // native setup is done; after init it starts immediately.
        if (initialized) {
            initNetMMC();
        } else {
            setAutoMMC(true);
        }
    }


    /*===============================================================================
    Function ： 是否是 Google 渠道
    ===============================================================================*/

    public boolean isGoogleChannel() {
        // A substring match: both "google" and "google_huawei" count, while a null or empty
        // channel returns false.
        String channel = Utils.getChannel();
        if(TextUtils.isEmpty(channel)){
            return false;
        }
        return channel.contains("google");
    }

    /*===============================================================================
    Function ： 获取是否初始化
    ===============================================================================*/
    public boolean isInitialized() {
        return initialized;
    }


    /*===============================================================================
    Function ： 获取是否初始化 sdk
    ===============================================================================*/
    public boolean isSdkInited() {
        return sdkInited;
    }

    /*===============================================================================
    Function ： 获取用户是否确认 用户协议
    ===============================================================================*/
    public boolean isUserAgreed() {
        return userAgreed;
    }

    public void showUserAgreement() {
        // getActivity may return null when no activity has been recorded yet; the helper receives
        // it as is.
        UserAgreementHelper.show(getActivity());
    }

    public void setUserAgreed() {
        // Persisted so that applicationOnCreate on the next launch restores the agreement before
        // init runs.
        userAgreed = true;
        SPUtil.putBoolean("sdk_user_agreed", userAgreed);
    }

    public void showActivityPage() {
        // The page URL comes from the media-channel key "activity"; it opens only when getActivity
        // is non-null.
        String strUrl = MmChnlManager.getValueForKey("activity");
        openWebPage(strUrl, "最新活动");
    }

    /*===============================================================================
     Function ： 打开一个页面
    ===============================================================================*/
    public void openWebPage(String url, String title) {
        // Without any recorded activity this is a silent no-op.
        if (getActivity() != null) {
            WebManager.getInstance().openWeb(getActivity(), url, title, "");
        }
    }

    /*===============================================================================
     Function ： 打开一个页面
     isshowQA 是否显示QA  true|false
     title
    ===============================================================================*/
    public void openFeedback(String title, String loginId, boolean isshowQA) {
        // Builds a JSON payload of project, device, channel and version fields, encodes it with
        // EncodeUtil and places it in the URL fragment as value. A JSONException logs the trace
        // and leaves the page unopened.
        String data;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", Utils.get_prjid());
            jsonObject.put("loginid", loginId);
            jsonObject.put("androidid", Utils.get_androidid());
            jsonObject.put("channel", Utils.getChannel());
            jsonObject.put("idfa", "");
            jsonObject.put("lsn", Utils.get_lsn());
            jsonObject.put("appid", Utils.get_appid());
            jsonObject.put("appname", Utils.get_appname());
            // Sent as the string "1" or "0", not as a JSON boolean.
            jsonObject.put("isshowQA", "" + (isshowQA ? 1 : 0));
            jsonObject.put("version", Utils.get_app_ver());
            data = jsonObject.toString();
            LogUtil.trace("CoreManager", "data->" + data);

            String url = "https://feedback.example/feedback3.0/index.html#/homePage?value=" + EncodeUtil.encode(data);
            LogUtil.trace("CoreManager", "url->" + url);
            if (getActivity() != null) {
                WebManager.getInstance().openWeb(getActivity(), url, title, "ClientCenter");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /*===============================================================================
     Function ： 弹窗页面
    ===============================================================================*/
    public void openWebDialog(String title,String url){
        // getActivity is called again inside the Runnable, so the dialog attaches to whichever
        // activity is current when the UI thread runs it.
        if (getActivity() != null){
            MainThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebDialog webDialog = new WebDialog(getActivity(),url,title);
                    webDialog.setListener(new WebDialog.Listener() {
                        @Override
                        public void onClose(WebDialog dialog) {

                        }

                        @Override
                        public void onAction(String method, String param) {
                            // Only "giveReward" and "jumpTo" are forwarded to native with the raw
                            // param string; any other method name is ignored.
                            if(method.equals("giveReward")){
                                CoreNative.nativeRewardFunc(param);
                            }else if(method.equals("jumpTo")){
                                CoreNative.nativeJumpFunc(param);
                            }
                        }
                    });
                    webDialog.show();
                }
            });
        }

    }

    /*===============================================================================
     Function ： 问题反馈
     title
    ===============================================================================*/

    public void openQuestionFeedback(String loginId, String title) {
        // The fields are joined as a raw query string, and only the whole string is passed through
        // EncodeUtil.encode before being appended as value.
        String data = "appid=" + Utils.get_appid()
                + "&pid=" + Utils.get_prjid()
                + "&loginid=" + loginId
                + "&androidid=" + Utils.get_androidid()
                + "&channel=" + Utils.getChannel()
                + "&version=" + Utils.get_app_ver()
                + "&idfa="
                + "&lsn=" + Utils.get_lsn();
        LogUtil.trace("CoreManager", "url data->" + data);
        String url = "https://question.example/feedback/questionFeedback.html?value=" + EncodeUtil.encode(data);
        LogUtil.trace("CoreManager", "url ->" + url);
        // A blank or whitespace-only title is replaced with the default feedback title before the
        // page opens.
        if(title.trim().length() == 0)title = "【用户反馈】";
        openWebPage(url,title);
    }


    /*===============================================================================
    Function ： H5 webview 页面
    ===============================================================================*/
    public void openWebUrl(String url) {
        if (getActivity() != null) {
            WebManager.getInstance().openUrl(getActivity(), url);
        }
    }

    /*===============================================================================
     Function ： 跳转应用商店或H5
    ===============================================================================*/
    public void jumpToAppStoreOrUrl(String appUrl,String urlParam){
        // Tries an app-store jump first. urlParam must be a JSON object, and each key is copied
        // into a string map for Utils.jumpToAppStore. For example, {"a":"1","b":2} becomes {a=1,
        // b=2}, because getString converts non-string values.
        boolean jumpSuccess = false;
        if(!TextUtils.isEmpty(urlParam) && getActivity() != null){
            try {
                urlParam.replace("'","\"");
                JSONObject urlObj = new JSONObject(urlParam);
                Iterator<String> nodeIt = urlObj.keys();
                HashMap<String,String> urlDic = new HashMap<>();
                while (nodeIt.hasNext()){
                    String key = nodeIt.next();
                    String value = urlObj.getString(key);
                    urlDic.put(key,value);
                }
                jumpSuccess = Utils.jumpToAppStore(getActivity(),urlDic);
                if (!jumpSuccess){
                    openBrowser(appUrl);
                }
                // Returning here keeps the fallback below from opening the browser a second time
                // after a store attempt.
                return;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Reached when urlParam is empty, no activity exists or the JSON parse or jump threw; the
        // plain URL then opens in a browser.
        openBrowser(appUrl);
    }

    /*===============================================================================
     Function ： 尝试打开公告页面
    ===============================================================================*/
    public void showNotice() {
        // Uses the media-channel key "headline"; the page opens only when getActivity is non-null.
        String strUrl = MmChnlManager.getValueForKey("headline");
        openWebPage(strUrl, "最新公告");
    }
    /*===============================================================================
     Function ： 尝试打开排行榜
    ===============================================================================*/
    public void showRankPanel() {
        // The rank panel gets the user info that ConfigManager currently holds, together with the
        // current activity, which may be null.
        ActionHelper.getInstance().showRank(getActivity(), ConfigManager.getInstance().getUserInfo());
    }
    /*===============================================================================
     Function ： 打开最新排名页面
    ===============================================================================*/
    public void showBonusPanel() {
        String strUrl = MmChnlManager.getValueForKey("bonus");
        // Unlike the other pages this uses getContext, so with no live main activity it opens with
        // the Application context.
        WebManager.getInstance().openWeb(getContext(), strUrl, "【最新排名】", "Bonus");
    }

    /*===============================================================================
     Function ： 用浏览器打开链接
    ===============================================================================*/
    public void openBrowser(String strWebUrl) {
        if (getActivity() != null) {
            // An implicit ACTION_VIEW intent for the parsed URL; if no app on the device handles
            // it, startActivity throws ActivityNotFoundException, which is not caught here.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri web = Uri.parse(strWebUrl);
            intent.setData(web);
            getActivity().startActivity(intent);
        }
    }

    /*===============================================================================
    Function ： 尝试打开邮件页面
    ===============================================================================*/
    public void showMailPanel() {
        ActionHelper.getInstance().showMail(getActivity(), ConfigManager.getInstance().getUserInfo());
    }

    public void requestRankList(String key, String info) {
        CoreNative.rankList(key, info);
    }

    /*===============================================================================
    Function ： 上报用户数据
    ===============================================================================*/
    public void reportUserData(String key){
        CoreNative.reportUserData(key);
    }

    /*===============================================================================
    Function ： 声明周期相关方法，主要用于维护 Activity 实例。
    ===============================================================================*/

    public void setActivity(Activity act){
        // Records the same activities as activityOnCreate but never starts MMC.
        if (act instanceof HostActivity) {
            mainActivity = act;
        }
        topActivity = act;
    }
    public void activityOnCreate(Activity act) {
        if (act instanceof HostActivity) {
            mainActivity = act;
        }
        topActivity = act;
        // Only the MainActivity creation starts MMC; startMMC is safe before init because it only
        // sets autoMMC.
        if (act instanceof MainActivity) {
            // 主 Activity 创建时，才进行 MMC
            startMMC();
        }
        LogUtil.debug("core-manager", "activityOnCreate ");
    }

    /**
     * Any activity pausing reports inactive, but only a HostActivity resume reports active again,
     * so moving to a non-host activity leaves native marked inactive.
     */
    public void activityOnPause(Activity act) {
        if (initialized) {
            CoreNative.nativeSetActive(0);
            LogUtil.debug("core-manager", "nativeSetActive :"+0);
        }
    }

    public void activityOnResume(Activity act) {
        LogUtil.debug("core-manager", "activityOnResume :"+act.getLocalClassName());
        topActivity = act;
        if (act instanceof HostActivity) {
            mainActivity = act;
            if (initialized) {
                CoreNative.nativeSetActive(1);
                LogUtil.debug("core-manager", "nativeSetActive :"+1);
            }
            // Deferred update parameters are shown on the first HostActivity resume and then
            // cleared so they appear once.
            if (updateParams != null) {
                CoreNative.showUpdate(updateParams);
                updateParams = null;
            }
        }
    }
    /*===============================================================================
    Function ： application 生命周期相关方法
    ===============================================================================*/
    public void applicationAttachBaseContext(Application application, Context context) {
        // Must run before anything else here: readConfigValue, getContext and the Play Services
        // check all depend on application being set.
        this.application = application;
        Utils.setContext(this.application);
        ConfigManager.getInstance().init(this.application);
        loadConfigs();
    }
    //application function
    public void applicationOnCreate(Application application){
        // Restores the persisted agreement before init decides whether to force it.
        userAgreed = SPUtil.getBoolean("sdk_user_agreed", false);
        AppInitializer.getInstance().init(application);
        OaidHelper.loadNativeLibrary();
        // The OAID arrives through the listener; it is stored in Utils and reported through
        // DeviceIdManager.
        new OaidHelper().init(application, new OaidHelper.ResultListener() {
            @Override
            public void onResult(String oaid) {
                Utils.set_oaid(oaid);
                DeviceIdManager.getInstance().reportOaid(oaid);
            }
        });
    }

    /**
     * Reads the three cached config strings and parses each only when non-empty, so a missing key
     * leaves that field null on first launch. Listeners already registered are then told about the
     * configs that loaded.
     */
    void loadConfigs() {
        // 读取广告缓存配置
        String strAdCfg = readConfigValue("ConfigAD2");
        if (strAdCfg != null && strAdCfg.length() > 0) {
            adConfig = AdConfig.parse(strAdCfg);
            // Shield codes are parsed from the cache only while the map is empty; later downloads
            // in onCallBackResult add the newer codes.
            if(shieldedSdkCodes == null || shieldedSdkCodes.size() == 0){
                parseShieldCodes();
            }
        }

        // 读取 XYX 缓存配置
        String strXYXCfg = readConfigValue("XYXCfg");
        if (strXYXCfg != null && strXYXCfg.length() > 0) {
            xyxConfigHolder.parse(strXYXCfg);
        }

        // 读取媒体通道缓存配置
        String strMMCfg = readConfigValue("MMChnl");
        if (strMMCfg != null && strMMCfg.length() > 0) {
            mmChnlConfig = MmChnlConfig.parse(strMMCfg);
        }

        for (AdListener adListener : adListeners) {
            if (null != adConfig) {
                adListener.onAdResult(CallbackType.CTYPE_AD, ResultCode.SUCCESS);
            }
            if (null != mmChnlConfig) {
                adListener.onAdResult(CallbackType.CTYPE_MM, ResultCode.SUCCESS);
            }
        }
        // A cached media config counts as success, so waiting result callbacks are released with 1
        // without waiting for the network.
        if (null != mmChnlConfig) {
            notifyResults(1);
        }
    }

    /*===============================================================================
    Function ： 保存附加 SDK 配置
    eg: GSEnable\GSDisable
    ===============================================================================*/
    public void setAppExtra(String strCfg) {
        // init stores "GSEnable" or "GSDisable" here, and only on the channel that is probed.
        SPUtil.putString("sdk_app_extra", strCfg);
    }


    /*===============================================================================
    Function ： 是否自动获取媒体通道配置
    ===============================================================================*/
    public void setAutoMMC(boolean autoGet) {
        this.autoMMC = autoGet;
    }

    /*===============================================================================
    Function ： 设置买量渠道
    参数意义 channel  buy.id 对应渠道值
    参数意义 channel_one  buy2.id 对应渠道
    ===============================================================================*/
    public void setBuyChannel(String channel, String channel_one, int errFlag) {
        // Stores the buy channels, reports the change as an event, forces a config refresh for a
        // real channel and tells the listeners.
        String lastChannel;
        LogUtil.debug("core-manager", "setBuyChannel   channel :" + channel + "  , flag = " + errFlag);
        lastChannel = SPUtil.getString("buy_channel_key", "");
        // The first time a non-empty channel arrives with nothing stored, the 4-second MMC timeout
        // starts, since initNetMMC only schedules it when a channel is already known.
        if (TextUtils.isEmpty(lastChannel) && !TextUtils.isEmpty(channel)) {
            scheduleMMCTimeout();
        }
        // Empty arguments never overwrite stored values, so storage keeps the last non-empty
        // channel of each kind.
        if (!TextUtils.isEmpty(channel)){
            SPUtil.putString("buy_channel_key", channel);
        }
        if (!TextUtils.isEmpty(channel_one))
            SPUtil.putString("buy_channel_key_2", channel_one);
        LogUtil.debug("core-manager", "setBuyChannel   channel :" + channel + "  , isBC = " + ConfigManager.getInstance().isBuyChannel());

        // The event is skipped only when the stored channel and the new channel are both
        // "notMatch".
        if (!TextUtils.equals(lastChannel, "notMatch") || !TextUtils.equals(lastChannel, channel)  ) {
            Map params = new HashMap();
            params.put("pid", Utils.get_prjid());
            params.put("buy_id", Utils.getBuyChannel());
            params.put("buy_act", Utils.getBuyChannel2());
            // The stored value is re-read after the writes above, so error_flag is added whenever
            // the current channel is "notMatch". The event is named "sdk_b_ch" for the first
            // channel and "sdk_b_ch1" afterwards.
            String currentBuy = SPUtil.getString("buy_channel_key", "");
            if(TextUtils.equals(currentBuy,"notMatch")){
                params.put("error_flag", "" + errFlag);
            }
            UmengNative.event(TextUtils.isEmpty(lastChannel) ? "sdk_b_ch" : "sdk_b_ch1", params);
        }

        String buy = SPUtil.getString("buy_channel_key", "");
        // Only a real channel, neither empty nor "notMatch", forces the native media and ad
        // configs to refresh.
        if(!TextUtils.isEmpty(buy) && !TextUtils.equals(buy,"notMatch")){
            CoreNative.forceUpdateMMData();   // 强制媒体数据配置更新
            ADNative.forceUpdateADCfg();      // 强制广告配置更新
        }
        for (BuyChannelListener listener : this.buyChannelListeners) {
            if (listener != null) {
                // Listeners get the stored values and fall back to the arguments only when a key
                // is absent. For example, setBuyChannel("", "x", 0) with "abc" stored gives
                // ("abc", "x").
                listener.onBuyChannelChanged(SPUtil.getString("buy_channel_key", channel), SPUtil.getString("buy_channel_key_2", channel_one));
            }
        }
    }

    /*
    * 监听买量渠道的变化
    * */
    public void addBuyChannelListener(BuyChannelListener buyChannelListener) {
        // A null listener is ignored; a listener added after a channel is stored is called at once
        // with the stored pair.
        if (buyChannelListener != null) {
            this.buyChannelListeners.add(buyChannelListener);
            // 如果已经有值先回调一次
            if (!TextUtils.isEmpty(SPUtil.getString("buy_channel_key", ""))) {
                buyChannelListener.onBuyChannelChanged(SPUtil.getString("buy_channel_key", ""), SPUtil.getString("buy_channel_key_2", ""));
            }
        }
    }

    /*===============================================================================
    Function ： 提现组件的数据接口回调设置
    ===============================================================================*/
    public void setCashCallback(CashNative.CashResponseCallback callback) {
        // The callback is handed straight to CashNative.
        CashNative.setCashResponseCallback(callback);
    }
    /*===============================================================================
    Function ： 添加广告回调代理
    ===============================================================================*/
    public void addAdListener(AdListener adListener) {
        // Duplicate listeners are not checked; a listener added late is immediately told about
        // each config already held.
        adListeners.add(adListener);
        if (null != adConfig) {
            adListener.onAdResult(CallbackType.CTYPE_AD, ResultCode.SUCCESS);
        }
        if (null != mmChnlConfig) {
            adListener.onAdResult(CallbackType.CTYPE_MM, ResultCode.SUCCESS);
        }
    }

    /*===============================================================================
    Function ： 设置默认渠道
    ===============================================================================*/
    public void setDefaultBuyChannel(int errFlag){
        // Only when Utils.getNormalBuyID is empty are both channels set to "notMatch", which makes
        // setBuyChannel attach errFlag to its event.
        if (TextUtils.isEmpty(Utils.getNormalBuyID())) {
            setBuyChannel("notMatch", "notMatch", errFlag);
        }
    }

    /*===============================================================================
    Function ： 添加 MMC 结果回调
    ===============================================================================*/
    public void addResultCallback(ResultCallback result_callback) {
        // When the config is already present the callback is invoked on the caller's thread before
        // this returns; otherwise it waits in the queue for notifyResults.
        if (null != mmChnlConfig) {
            result_callback.onResult(1);
        } else {
            _result_callback_list.add(result_callback);
        }
    }
    public void setGameSystemUrl(String url,String param){
        CoreNative.setGameSystemUrl(url,param);
    }
    /*===============================================================================
    Function ： 优先返回主 Activity，否则返回当前 Activity
    ===============================================================================*/
    public Activity getActivity() {
        // The HostActivity wins over whatever activity is on top; top is used only when no host
        // has been recorded.
        if (mainActivity != null) {
            return mainActivity;
        }
        return getTopActivity();
    }

    public Application getApplication() {
        return application;
    }

    /*===============================================================================
    Function ： 红包兑换的数据接口回调设置
    ===============================================================================*/
    public void setHbCallback(CoreNative.HBResponseCallback callback) {
        CoreNative.setHbResponseCallBack(callback);
    }

    /*===============================================================================
    Function ： 邀请码的数据接口回调设置
    ===============================================================================*/
    public void setInviteCallback(InviteNative.InviteResponseCallback callback) {
        InviteNative.setInviteResponseCallback(callback);
    }

    /*===============================================================================
    Function ： 初始化操作，不可重复调用
    ===============================================================================*/
    @SuppressLint("WrongConstant")
    public void init() {
        // A second call returns at once, and so does a call after a failed first attempt, because
        // initialized is set before the native setup.
        if (initialized) return;
        LogUtil.debug("core-manager", "init");
        // Outside the google channels the agreement is treated as given and persisted without
        // showing it.
        if (!isGoogleChannel()) {
            setUserAgreed();
        }
        InitTask.getInstance().start();
        String appExtra = "GSDisable";
        // Probes Play Services by reflection only on the "google_huawei" channel with app type 0,
        // so no compile-time dependency is needed. Status 0 means available and gives "GSEnable";
        // any other status, a missing class or any reflection error gives "GSDisable".
        if (isGoogleHuawei() && Utils.get_app_type()==0) {
            try {
                Class<?> availabilityClass = Class.forName("com.google.android.gms.common.GoogleApiAvailability");
                if (availabilityClass != null) {
                    Object availability = availabilityClass.getDeclaredMethod("getInstance").invoke(availabilityClass);
                    Method isAvailableMethod = availabilityClass.getMethod("isGooglePlayServicesAvailable", Context.class);
                    if (isAvailableMethod != null) {
                        Object status = isAvailableMethod.invoke(availability, application);
                        if (!(status instanceof Integer) || ((Integer) status).intValue() != 0) {
                            appExtra = "GSDisable";
                        } else {
                            appExtra = "GSEnable";
                        }
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
                appExtra = "GSDisable";
            }
            LogUtil.debug("core-manager", "str_extra : " + appExtra);
            setAppExtra(appExtra);
        }

        // Set before the native setup, so an exception below leaves the manager marked initialized
        // with sdkInited still false.
        initialized = true;
        try {
            Utils.get_oaid();
            InitHelper.init();

            if(ConfigManager.getInstance().needNativeInit()){
                try {
                    // Turns a library file name into its load name. For example, "libfoo.so" drops
                    // the "lib" prefix and the ".so" suffix to become "foo"; any other form is
                    // passed unchanged, and a failure is swallowed.
                    String soKey = AppConfig.shared().getValue("libvigame.so");
                    if (soKey.startsWith("lib") && soKey.endsWith(".so")) {
                        soKey = soKey.substring(3);
                        soKey = soKey.substring(0, soKey.length() - 3);
                    }
                    LogUtil.debug("core-manager", "so key:" + soKey);
                    NativeInit.init(soKey);
                }catch (Exception e){}
            }

            CoreNative.init();

            // logEnabled defaults to true, so native logging stays on unless setLogEnabled(false)
            // ran before init. The system log level for tag "DNSDK-NATIVE" can also switch it on.
            boolean isLog = false;
            if (logEnabled) {
                isLog = true;
            }
            if (Log.isLoggable("DNSDK-NATIVE", Log.DEBUG)) {
                isLog = true;
            }
            CoreNative.setLogFlag(isLog ? 1 : 0);



            LogUtil.debug("core-manager", "init   ,autoMMC : " + autoMMC);
            sdkInited = true;
            // Starts the MMC request that startMMC deferred before init.
            if (this.autoMMC) {
                initNetMMC();
            }
        } catch (Exception e) {
        }
        // Runs even when the block above threw, because it sits outside that try.
        Utils.delaySetBuyChannel2();
    }

    /*===============================================================================
    Function ： 媒体通道配置、广告配置下载回调
    ===============================================================================*/
    public void onCallBackResult(int ctype, int code) {
        // ctype and code are ordinals of CallbackType and ResultCode, so the native numbering must
        // follow the enum order.
        LogUtil.debug("core-manager", "callBackResult  type = " + ctype + " , result = " + code);
        if (code == ResultCode.SUCCESS.ordinal()) {
            if (ctype == CallbackType.CTYPE_AD.ordinal()) {
                String strAdCfg = CoreNative.nativeGetADCfg();
                if (!TextUtils.isEmpty(strAdCfg)) {
                    adConfig = AdConfig.parse(strAdCfg);
                    // A fresh ad config re-runs the shield parse, adding any newly flagged place
                    // codes.
                    parseShieldCodes();
                }
            } else if (ctype == CallbackType.CTYPE_XYX.ordinal()) {
                xyxConfigHolder.parse(CoreNative.nativeGetXYXCfg());
            } else if (ctype == CallbackType.CTYPE_MM.ordinal()) {
                String strMMCfg = CoreNative.nativeGetMMChl();
                if (!TextUtils.isEmpty(strMMCfg)) {
                    mmChnlConfig = MmChnlConfig.parse(strMMCfg);
                }
                // Success releases the waiting callbacks even if the returned string was empty; in
                // that case mmChnlConfig keeps its previous value.
                notifyResults(1);
            }
        } else if (ctype == CallbackType.CTYPE_MM.ordinal()) {
            // all fail case, notify results
            if (code == ResultCode.FAIL_EXPIRES.ordinal() || code == ResultCode.FAIL_NET.ordinal() || code == ResultCode.FAIL_CONNECT_ERROR.ordinal()) {
                notifyResults(0);
            }
        }

        for (AdListener adListener : adListeners) {
            // Every callback, success or failure, is forwarded; an int outside the enum range
            // throws ArrayIndexOutOfBoundsException here.
            adListener.onAdResult(CallbackType.values()[ctype], ResultCode.values()[code]);
        }
    }

    /**
     * Read only inside init, so changing it afterwards has no effect on the native log flag.
     */
    private boolean logEnabled = true;
    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /*===============================================================================
    Function ： 强制更新
    ===============================================================================*/
    public void checkUpdate(){
        CoreNative.checkUpdate();
    }

    /*===============================================================================
    Function ： 网赚组件的数据接口回调设置
    ===============================================================================*/
    public void setNetCashCallback(NetCashNative.NetCashResponseCallback callback) {
        NetCashNative.setNetCashResponseCallback(callback);
    }

    /*===============================================================================
    Function ： 游戏配置更新回调
    ===============================================================================*/
    public void setGameConfigCallback(CoreNative.GameConfigResponseCallback callback) {
        CoreNative.setOnNewConfigFectched(callback);
    }
    /*===============================================================================
    Function ： 直接下载APK到本地
    ===============================================================================*/
    public void downloadApk(String url) {
        // 直接下载到本地
        DownloadManager downloadManager = DownloadManager.getInstance(getActivity());
        // The task installs the APK automatically and shows a notification; the manager is
        // obtained with getActivity, which may be null.
        DownloadManager.DownloadTask downloadTask = new DownloadManager.DownloadTask(url);
        downloadTask.setAutoInstall(true);
        downloadTask.setShowNotification(true);
        downloadManager.addTask(downloadTask);
    }

    /*===============================================================================
    function ： PVP 游戏回调
    ===============================================================================*/
    public void setPvpCallback(PvpNative.PvpResponseCallback callback) {
        PvpNative.setPvpResponseCallback(callback);
    }

    /*===============================================================================
    Function ： 游戏账号绑定接口
    ===============================================================================*/
    public void gameSystemBind(String oldplayerId, String wxCode, String caller, String token, String rname, int state) {
        CoreNative.gameSystemBind(oldplayerId, wxCode, caller, token, rname, state);
    }

    /*===============================================================================
    Function ： 游戏数据接口回调设置
    ===============================================================================*/
    public void setUserDataCallback(CoreNative.ResponseUserDataCallBack callback) {
        CoreNative.setResponseUserDataCallBack(callback);
    }
    /*===============================================================================
    Function ： 游戏登录接口
    ===============================================================================*/
    public void gameSystemLogin(int emGameSystemRequestCode, String unionId, String unionIdType, String nickName, String avatar, int avatarFrame, int longitude, int latitude, int gender, String wxCode, String caller, String domainCaller, String token) {
        CoreNative.gameSystemLogin(emGameSystemRequestCode, unionId, unionIdType, nickName, avatar, avatarFrame, longitude, latitude, gender, wxCode, caller, domainCaller, token);
    }
    /*===============================================================================
    Function ： 是否上报用户数据接口
    ===============================================================================*/
    public void setReportUserDataFlag(boolean flag){
        userDataReported = flag;
    }

    /*===============================================================================
    Function ： 游戏数据上报接口
    ===============================================================================*/
    public void gameSystemReport(int emGameSystemRequestCode, String unionId, int type, int lostPassword, int injuredWeapon, String lastLoginTime, String lastCrossTime, String anomalyInfos) {
        CoreNative.gameSystemReport(emGameSystemRequestCode, unionId, type, lostPassword, injuredWeapon, lastLoginTime, lastCrossTime, anomalyInfos);
    }

    /*===============================================================================
    Function ： 更新回调设置
    ===============================================================================*/
    public void setUpdateCallback(CoreNative.UpdateCallback callback){
        CoreNative.setUpdateCallBack(callback);
    }

    /*===============================================================================
    Function ： 获取 AB 系统数据
    ===============================================================================*/
    public String getAbSystemAction(String abInfos){
        return CoreNative.getAbSystemAction(abInfos);
    }

    /**
     * The parameters are shown on the next HostActivity resume rather than at once.
     */
    public void setUpdateParams(HashMap<String, String> params) {
        updateParams = params;
    }

    public AdConfig getAdConfig() {
        return this.adConfig;
    }

    public MmChnlConfig getMmChnlConfig() {
        return this.mmChnlConfig;
    }

    /**
     * An exact match against "google_huawei", unlike the substring test in isGoogleChannel.
     */
    private boolean isGoogleHuawei() {
        if (TextUtils.equals(Utils.getChannel(), "google_huawei"))
            return true;
        else
            return false;
    }

    /**
     * The timeout is scheduled here only when a buy channel is already known; otherwise
     * setBuyChannel schedules it when the first channel arrives.
     */
    private void initNetMMC() {
        if (!mmcRequested) {
            mmcRequested = true;
            CoreNative.nativeInitNetMMC();
            if (!TextUtils.isEmpty(Utils.getBuyChannel())) {
                scheduleMMCTimeout();
            }
        }
    }




    /**
     * The timeout can be scheduled twice, once here via initNetMMC and once via setBuyChannel.
     */
    private void scheduleMMCTimeout() {
        LogUtil.debug("core-manager", "timeoutMMCChange ");
        // After 4000 ms, sends -1 to the callbacks still queued. The list is not cleared, and if
        // the config arrived first the list is already empty, so nothing is called.
        TaskUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyResults(-1);
                    }
                }, 4 * 1000);
    }

    /**
     * 上传排行榜分数
     **/
    public void upRankScore(String strType, String strJsonInfo) {
        CoreNative.upRankScore(strType, strJsonInfo);
    }

    /**
     * 拉取配置
     **/
    public void getBlackConfig(String strJsonInfo) {
        CoreNative.getBlackConfig(strJsonInfo);
    }

    public void upWxInfo(String insertId, String openId, String token, String avatarUrl) {
        CoreNative.upWxInfo(insertId, openId, token, avatarUrl);
    }

    /*===============================================================================
    Function ： 动态获取配置参数接口
    ===============================================================================*/
    public String getConfigValue(String key) {
        return CoreNative.nativeGetConfigValue(key);
    }
    /*===============================================================================
     Function ： 广告配置接口
    ===============================================================================*/
    public void updateAdConfig() {
        CoreNative.nativeUpdateADCfg();
    }

    /*===============================================================================
        Function ： 主 Activity 可用时返回它，否则返回 Application
        ===============================================================================*/
    public Context getContext() {
        // Falls back to the Application when no host activity was recorded or the recorded one is
        // destroyed or finishing.
        if (mainActivity == null || mainActivity.isDestroyed() || mainActivity.isFinishing()) {
            return application;
        }
        return mainActivity;

    }

    /*===============================================================================
     Function ： 敏感词过滤
    ===============================================================================*/
    public String filterWord(String txt){
        // The filtering is done entirely by the native word filter, and its result is returned
        // unchanged.
        return CoreNative.nativeWordFilter(txt);
    }

    /*===============================================================================
     Function ： 获取当前Activity
    ===============================================================================*/
    public Activity getTopActivity() {
        // Holds the last activity passed to setActivity, activityOnCreate or activityOnResume, of
        // any type.
        return topActivity;
    }

    /*===============================================================================
     Function ： 更新敏感词
    ===============================================================================*/
    public void updateWordFilter(){
        // Forwarded to native; filterWord uses the result once the update lands there.
        CoreNative.nativeWordFilterUpdate();
    }

    /*===============================================================================
    Function ： 主动获取游戏内页面公告
    ===============================================================================*/
    public void getGameNotice(){
        CoreNative.getGameNoticeConfig();
    }

    /*===============================================================================
    Function ： 主动获取登录页面公告
    ===============================================================================*/
    public void getLoginNotice(){
        CoreNative.getLoginNoticeConfig();
    }
}
