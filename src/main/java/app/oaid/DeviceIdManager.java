package app.oaid;

import sdk.core.manager.CoreManager;

import android.os.Build;
import android.text.TextUtils;

import com.brilavan.core.common.utils.EncodeUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.kinetic.common.param.Utils;

import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceIdManager{

    private static DeviceIdManager instance;
    private String oaid;
    private String extraInfo;
    private long lastCheckTime;
    private int retryCount;
    public static DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }
    boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        Pattern ptn = Pattern.compile("");
        if (ptn.matcher(id).matches()) {
            return false;
        }
        return true;
    }
    public String getOaid() {
        oaid = SPUtil.getString("", "");
        if(TextUtils.isEmpty(oaid)) {
            if(CoreManager.getInstance().isInitialized()) {
                long curTime = System.currentTimeMillis();
                if(lastCheckTime== 0)
                    lastCheckTime = curTime;
                else if(curTime - lastCheckTime > 1500) {
                    retryCount++;
                    refreshId(Utils.get_oaid(), true);
                }
            }
        }
        return oaid;
    }

    public String getEncodedExtra() {
        if(TextUtils.isEmpty(extraInfo)) {
            if(TextUtils.isEmpty(extraInfo = SPUtil.getString("dn_other", ""))) {
                extraInfo = "";
            }
        }
        String encoded = EncodeUtil.encode(extraInfo.getBytes());
        LogUtil.debug("MdidManager", "encode_other->"+encoded);

        return encoded;
    }

    private void resolveId() {
        int sdkInt = Build.VERSION.SDK_INT;

        //android8以下的设备 androidid+硬件信息
        if (sdkInt < Build.VERSION_CODES.O) {
            String androidid = Utils.get_androidid();
            String hardwareInfo = Utils.get_hardware();
            String id = androidid+hardwareInfo;
            if(!TextUtils.isEmpty(id)) {
                extraInfo = Utils.get_hardware()+",1";
                oaid=UUID.nameUUIDFromBytes((id).getBytes()).toString();
            }
            LogUtil.debug("MdidManager", "唯一标识方式->androidid+硬件信息："+id);
        }

        //设备imei
        if (!isValidId(oaid)) {
            String imei = Utils.get_imei();
            if (!TextUtils.isEmpty(imei)) {
                extraInfo =  imei+",2";
                oaid=UUID.nameUUIDFromBytes(imei.getBytes()).toString();
            }

            LogUtil.debug("MdidManager", "唯一标识方式->Imei："+imei);
        }

        //mac地址
        if (!isValidId(oaid)) {
            String mac = Utils.get_mac();
            if (!TextUtils.isEmpty(mac)) {
                extraInfo =  mac+",3";
                oaid=UUID.nameUUIDFromBytes(mac.getBytes()).toString();
            }

            LogUtil.debug("MdidManager", ""+mac);
        }

        if (!isValidId(oaid)) {
            String brand = Utils.get_brand();
            if (!TextUtils.isEmpty(brand)) {
                if (brand.toLowerCase().equals("") || brand.toLowerCase().equals("honor")) {
                    String hostName = Utils.get_hostName("");
                    String hardWare = Utils.get_hardware();
                    String nId = hostName + hardWare;
                    if(!TextUtils.isEmpty(nId)) {
                        extraInfo =  Utils.get_hardware()+",4";
                        oaid=UUID.nameUUIDFromBytes(nId.getBytes()).toString();
                    }
                    LogUtil.debug("MdidManager", "唯一标识方式->hostname+硬件信息："+nId);
                }
            }
        }

        if(!isValidId(oaid)){
            //android8以上的设备，硬件序列号 + 设备版本号
            if (sdkInt >= Build.VERSION_CODES.O) {
                String serial = Utils.get_serial();
                if (!TextUtils.isEmpty(serial) && !serial.equals(Build.UNKNOWN)) {
                    String sId = Utils.get_serial() + Utils.get_id();
                    if(!TextUtils.isEmpty(sId)) {
                        extraInfo = Utils.get_id() + ",5";
                        oaid=UUID.nameUUIDFromBytes(sId.getBytes()).toString();
                    }
                    LogUtil.debug("MdidManager", "唯一标识方式->硬件序列号+设备版本号："+sId);
                }
            }
        }
        if(!isValidId(oaid)){
            String bootTime = Utils.bootTime();
            String deviceName = Utils.get_hardware();
            String ntId = bootTime+deviceName;
            if(!TextUtils.isEmpty(ntId)){
                extraInfo =  Utils.get_hardware()+",6";
                oaid=UUID.nameUUIDFromBytes(ntId.getBytes()).toString();
            }
            LogUtil.debug("MdidManager", "唯一标识方式->开机时间+硬件信息："+ntId);
        }

        if(!isValidId(oaid)){
            oaid = "000";
            LogUtil.debug("MdidManager", "唯一标识方式->000");
        }

        if(!oaid.equals("000")){
            SPUtil.putString("", oaid);
            SPUtil.putString("dn_other", extraInfo);
        }
    }
    public void reportOaid(String oaidValue) {
        refreshId(oaidValue, false);
    }
    public void refreshId(String oaidValue,boolean forceRefresh) {
        oaid = SPUtil.getString("", "");
        //如果oaid已经存在了，则不用重新生成
        if (isValidId(oaid)) {
            return;
        }
        if(retryCount <= 0 && TextUtils.isEmpty(oaidValue)){
            retryCount++;
            return;
        }
        LogUtil.debug("MdidManager", ""+oaidValue);
        if(isValidId(oaidValue)){
            extraInfo = "";
            oaid=UUID.nameUUIDFromBytes(oaidValue.getBytes()).toString();
            SPUtil.putString("", oaid);
            SPUtil.putString("dn_other", extraInfo);
        }else if(CoreManager.getInstance().getTopActivity() != null || forceRefresh)
            resolveId();
    }
}
