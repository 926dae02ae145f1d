/*
 * Passes the OAID that Utils currently holds to DeviceIdManager.refreshId on a background thread
 * named sdk-init. The instance comes from SingletonBase, and the synchronized started flag turns
 * every later start call into a no-op.
 */
package com.brilavan.core.common.utils;

import com.brilavan.core.common.base.SingletonBase;
import com.brilavan.core.kinetic.common.param.Utils;

import app.oaid.DeviceIdManager;

/*===============================================================================
class name:	InitTask
Function： 用户同意协议后的初始化任务，只执行一次，在工作线程中生成设备标识
===============================================================================*/
public class InitTask extends SingletonBase {
    private boolean started = false;

    public static InitTask getInstance() {
        return (InitTask) SingletonBase.getInstance(InitTask.class);
    }

    public synchronized void start() {
        if (started) return;
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The OAID is read when the thread runs, so it is "" if set_oaid has not been
                // called by then.
                DeviceIdManager.getInstance().refreshId(Utils.get_oaid(), false);
            }
        }, "sdk-init").start();
    }
}
