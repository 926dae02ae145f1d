/*
 * Routes three activity lifecycle events of the whole application to CoreManager through one
 * registered callback object. CoreManager gets activityOnCreate, activityOnResume and
 * activityOnPause for every activity in the process, not only the game's. The other callbacks are
 * left empty.
 */
package sdk.startup.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brilavan.core.common.base.SingletonBase;

import sdk.core.manager.CoreManager;

/*===============================================================================
class name:	AppInitializer
Function： 注册 Activity 生命周期回调，把每个 Activity 的创建、恢复、暂停交给 CoreManager
===============================================================================*/
public class AppInitializer extends SingletonBase {
    private Application registered;

    public static AppInitializer getInstance() {
        return (AppInitializer) SingletonBase.getInstance(AppInitializer.class);
    }

    public void init(Application application) {
        // Calling init again with the same Application does nothing, which keeps CoreManager from
        // seeing each event twice. A different Application is registered as well, and the earlier
        // registration stays in place.
        if (registered == application) return;
        registered = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // CoreManager runs inside the activity's super.onCreate call, before the rest of
                // that activity's onCreate.
                CoreManager.getInstance().activityOnCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                CoreManager.getInstance().activityOnResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                CoreManager.getInstance().activityOnPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
