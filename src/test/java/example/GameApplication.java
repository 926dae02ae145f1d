/*
 * Joins the SDK at both Application stages: joinBase from attachBaseContext and joinCreate from
 * onCreate, each calling CoreManager before PayManager.
 */
package example;

import android.app.Application;
import android.content.Context;

import com.brilavan.pay.manager.PayManager;

import sdk.core.manager.CoreManager;

/** The game's part: its Application joins the SDK. */
public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        joinBase(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        joinCreate();
    }

    /**
     * Public so that SdkTest.restart can join again on the same application and files without
     * creating a new Application.
     */
    public void joinBase(Context base) {
        CoreManager.getInstance().applicationAttachBaseContext(this, base);
        PayManager.getInstance().applicationAttachBaseContext(this, base);
    }

    public void joinCreate() {
        CoreManager.getInstance().applicationOnCreate(this);
        PayManager.getInstance().applicationOnCreate(this);
        // CoreManager.init runs last, after both managers have had applicationOnCreate.
        CoreManager.getInstance().init();
    }
}
