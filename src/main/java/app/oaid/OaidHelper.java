package app.oaid;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OaidHelper  {
    public interface ResultListener {
        void onResult(String oaid);
    }

    private ResultListener listener = null;

    public static void loadNativeLibrary( ) {
        try {
            System.loadLibrary("msaoaidsec");
        } catch(Throwable exp) {}
    }

    void notifyResult(String oaid) {
        if(listener  != null) {
            listener.onResult(oaid);
        }
    }

    public void init(Context context,ResultListener listener){
        this.listener  = listener;
        try{
            Class jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            if(jLibrary.getField("classLoader").get(jLibrary) == null){
                jLibrary.getMethod("InitEntry",Context.class).invoke(jLibrary,context);
            }
        }catch(Throwable t){}

        Class listenerClass = null;
        try {
            listenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
        } catch (Throwable t) {
            try {
                listenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            } catch (Throwable t1) {
                try {
                    listenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
                } catch (Throwable t2) {
                    t2.printStackTrace();
                }
            }
        }

        try {
            String cert = readAssetFile(context,context.getPackageName()+"");
            LogUtil.debug("OAIDHelper","cert ： "+cert);
            boolean iCert = (boolean)Class.forName("com.bun.miitmdid.core.MdidSdkHelper").getDeclaredMethod("InitCert",Context.class,String.class).invoke(null,context,cert);
            LogUtil.debug("OAIDHelper",""+iCert);
        } catch (Throwable t) {

        }
        int errCode;
        try {
            SupplierProxy supplierProxy = new SupplierProxy();
            Object listenerProxy = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{listenerClass}, supplierProxy);
            errCode =  (int)Class.forName("com.bun.miitmdid.core.MdidSdkHelper").getDeclaredMethod("InitSdk",Context.class,boolean.class,listenerClass).invoke(null,context,true,listenerProxy);
            if(errCode != 0){
                switch(errCode){
                    case 1008614:{
                        LogUtil.debug("OAIDHelper","msa sdk error: "+errCode);
                        break;
                    }
                    case 1008610:{
                        LogUtil.debug("OAIDHelper","msa sdk init ok  "+errCode);
                        break;
                    }
                    default:{
                        LogUtil.debug("OAIDHelper","无法获取OAID,请确保应用正确集成OAID: "+errCode);
                    }
                }
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }
    public String readAssetFile(Context context,String pemFileName) {
        try (InputStream pemInputStream = context.getAssets().open(pemFileName);
             BufferedReader fReader = new BufferedReader(new InputStreamReader(pemInputStream))) {
            StringBuilder stringBuilder = new StringBuilder();
            String readLine;
            while ((readLine = fReader.readLine()) != null) {
                stringBuilder.append(readLine);
                stringBuilder.append('\n');
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            LogUtil.debug("OAIDHelper", "loadPemFromAssetFile failed");
        }
        return "";
    }
    class SupplierProxy implements java.lang.reflect.InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                LogUtil.debug("OAIDHelper","invoke method name ： "+method.getName());

                if("OnSupport".equalsIgnoreCase(method.getName())){
                    Class cls = null;
                    try {
                        cls = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                    } catch (ClassNotFoundException e) {
                        try {
                            cls = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                        } catch (ClassNotFoundException e1) {
                            cls = Class.forName("com.bun.supplier.IdSupplier");
                        }
                    }
                    LogUtil.debug("OAIDHelper","invoke cls ： "+cls);

                    String oaid = null;
                    Object idSupplier = args[0];
                    if(idSupplier instanceof Boolean && args.length > 1) {
                        idSupplier = args[1];
                    }
                    LogUtil.debug("OAIDHelper","invoke obj_IdSupplier ： "+idSupplier);
                    oaid = (String)cls.getDeclaredMethod("getOAID").invoke(idSupplier);

                    notifyResult(oaid);
                }else{
                    notifyResult("");
                }
            }catch (Exception e){
                notifyResult("");
            }

            return null;
        }

    }

}
