package app.config;

import sdk.core.manager.CoreManager;

import com.brilavan.core.common.base.SingletonBase;
import com.brilavan.core.common.utils.ConfigHelper;

public class AppConfig  extends SingletonBase {
    ConfigHelper helper=null;
    public AppConfig() {
        helper=ConfigHelper.create(CoreManager.getInstance().getContext());
    }
    public static AppConfig shared() {
        return (AppConfig) getInstance(AppConfig.class);
    }
    public String getValue(String key){
        if(helper==null)
            return "";
        return helper.getValue(key);
    }
    public String getValueWithFlag(String key,boolean needSpecial) {
        if(helper==null)
            return "";
        return helper.getValueWithFlag(key,needSpecial);
    }
    public String getValueWithDefault(String key, String defValue) {
        if(helper==null)
            return "";
        return helper.getValueWithDefault(key,defValue);
    }

}
