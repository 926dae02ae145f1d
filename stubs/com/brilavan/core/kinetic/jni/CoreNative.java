/*
 * STAND-IN for the native core library (libvigame) and the servers behind it, which can't be had
 * here. It keeps what it is handed, logs each request with its values under the tag "CoreNative",
 * and keeps the ad, XYX and MM configs in files/mmkv__sdk__sp.xml (elements ConfigAD2, XYXCfg,
 * MMChnl), the cache file that CoreManager reads at start. A config served with serveConfig is
 * written there and reported through CoreManager.onCallBackResult; an MMC request finds the cached
 * MM config or reports FAIL_NET.
 */
package com.brilavan.core.kinetic.jni;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sdk.core.manager.CallbackType;
import sdk.core.manager.CoreManager;
import sdk.core.manager.ResultCode;

public class CoreNative {
    public interface HBResponseCallback {
    }

    public interface GameConfigResponseCallback {
    }

    public interface ResponseUserDataCallBack {
    }

    public interface UpdateCallback {
    }

    private static final String[] ELEMENTS = {"ConfigAD2", "XYXCfg", "MMChnl"};
    private static final HashMap<String, Object> handed = new HashMap<String, Object>();

    static void log(String request, Object... values) {
        Log.i("CoreNative", request + " " + Arrays.toString(values));
    }

    private static void keep(String name, Object value) {
        handed.put(name, value);
        log(name, value);
    }

    private static File cacheFile() {
        return new File(CoreManager.getInstance().getApplication().getFilesDir(), "mmkv__sdk__sp.xml");
    }

    private static synchronized String readCached(CallbackType type) {
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(cacheFile())
                    .getDocumentElement().getElementsByTagName(ELEMENTS[type.ordinal()]);
            return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
        } catch (Exception e) {
            return "";
        }
    }

    /** The server's side: a config served here is cached and reported to CoreManager. */
    public static void serveConfig(CallbackType type, String json) {
        synchronized (CoreNative.class) {
            try {
                File file = cacheFile();
                Document document;
                if (file.exists()) {
                    document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
                } else {
                    document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                    document.appendChild(document.createElement("map"));
                }
                Element root = document.getDocumentElement();
                NodeList old = root.getElementsByTagName(ELEMENTS[type.ordinal()]);
                if (old.getLength() > 0) root.removeChild(old.item(0));
                Element element = document.createElement(ELEMENTS[type.ordinal()]);
                element.setTextContent(json);
                root.appendChild(element);
                FileOutputStream out = new FileOutputStream(file);
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
                out.close();
            } catch (Exception e) {
                throw new IllegalStateException("cannot write " + cacheFile(), e);
            }
        }
        log("serveConfig", type, json);
        CoreManager.getInstance().onCallBackResult(type.ordinal(), ResultCode.SUCCESS.ordinal());
    }

    /** Answers a config request from the cache: SUCCESS when one is there, FAIL_NET when not. */
    static void request(CallbackType type) {
        ResultCode code = readCached(type).length() > 0 ? ResultCode.SUCCESS : ResultCode.FAIL_NET;
        log("request", type, code);
        CoreManager.getInstance().onCallBackResult(type.ordinal(), code.ordinal());
    }

    public static void init() {
        log("init");
    }

    public static void setLogFlag(int flag) {
        keep("logFlag", flag);
    }

    public static void nativeSetActive(int active) {
        keep("active", active);
    }

    public static void nativeInitNetMMC() {
        request(CallbackType.CTYPE_MM);
    }

    public static void forceUpdateMMData() {
        request(CallbackType.CTYPE_MM);
    }

    public static void nativeUpdateADCfg() {
        request(CallbackType.CTYPE_AD);
    }

    public static String nativeGetADCfg() {
        return readCached(CallbackType.CTYPE_AD);
    }

    public static String nativeGetXYXCfg() {
        return readCached(CallbackType.CTYPE_XYX);
    }

    public static String nativeGetMMChl() {
        return readCached(CallbackType.CTYPE_MM);
    }

    public static String nativeGetConfigValue(String key) {
        log("nativeGetConfigValue", key);
        return MmChnlManager.getValueForKey(key);
    }

    public static void nativeGetGameParam(int maxStep) {
        log("nativeGetGameParam", maxStep);
    }

    public static void nativeRewardFunc(String param) {
        log("nativeRewardFunc", param);
    }

    public static void nativeJumpFunc(String param) {
        log("nativeJumpFunc", param);
    }

    /** No word list here: the text comes back as it is. */
    public static String nativeWordFilter(String text) {
        log("nativeWordFilter", text);
        return text;
    }

    public static void nativeWordFilterUpdate() {
        log("nativeWordFilterUpdate");
    }

    public static void getMailConfig(String pass) {
        log("getMailConfig", pass);
    }

    public static void getReportUserData() {
        log("getReportUserData");
    }

    public static void reportUserData(String key) {
        log("reportUserData", key);
    }

    public static void gameSystemLogin(int requestCode, String unionId, String unionIdType, String nickName, String avatar, int avatarFrame, int longitude, int latitude, int gender, String wxCode, String caller, String domainCaller, String token) {
        log("gameSystemLogin", requestCode, unionId, unionIdType, nickName, avatar, avatarFrame, longitude, latitude, gender, wxCode, caller, domainCaller, token);
    }

    public static void gameSystemBind(String oldPlayerId, String wxCode, String caller, String token, String rname, int state) {
        log("gameSystemBind", oldPlayerId, wxCode, caller, token, rname, state);
    }

    public static void gameSystemReport(int requestCode, String unionId, int type, int lostPassword, int injuredWeapon, String lastLoginTime, String lastCrossTime, String anomalyInfos) {
        log("gameSystemReport", requestCode, unionId, type, lostPassword, injuredWeapon, lastLoginTime, lastCrossTime, anomalyInfos);
    }

    public static void setGameSystemUrl(String url, String param) {
        keep("gameSystemUrl", url + " " + param);
    }

    public static void rankList(String key, String info) {
        log("rankList", key, info);
    }

    public static void upRankScore(String type, String jsonInfo) {
        log("upRankScore", type, jsonInfo);
    }

    /** No AB server here: no action is answered. */
    public static String getAbSystemAction(String abInfos) {
        log("getAbSystemAction", abInfos);
        return "";
    }

    public static void getBlackConfig(String jsonInfo) {
        log("getBlackConfig", jsonInfo);
    }

    public static void upWxInfo(String insertId, String openId, String token, String avatarUrl) {
        log("upWxInfo", insertId, openId, token, avatarUrl);
    }

    public static void getGameNoticeConfig() {
        log("getGameNoticeConfig");
    }

    public static void getLoginNoticeConfig() {
        log("getLoginNoticeConfig");
    }

    public static void checkUpdate() {
        log("checkUpdate");
    }

    public static void showUpdate(HashMap<String, String> params) {
        log("showUpdate", params);
    }

    public static void setHbResponseCallBack(HBResponseCallback callback) {
        keep("hbResponseCallback", callback);
    }

    public static void setOnNewConfigFectched(GameConfigResponseCallback callback) {
        keep("gameConfigCallback", callback);
    }

    public static void setResponseUserDataCallBack(ResponseUserDataCallBack callback) {
        keep("userDataCallback", callback);
    }

    public static void setUpdateCallBack(UpdateCallback callback) {
        keep("updateCallback", callback);
    }

    static void setCallback(String name, Object callback) {
        keep(name, callback);
    }
}
