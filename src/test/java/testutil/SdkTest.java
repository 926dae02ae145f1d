/*
 * Base for the SDK tests: app() gives the GameApplication, tearDown resets the SDK's static state
 * after each test, restart joins the SDK again as a fresh launch would, and findView searches a
 * view tree. A test that must start without earlier state calls dropSingletons itself.
 */
package testutil;

import android.view.View;
import android.view.ViewGroup;

import com.brilavan.core.common.base.SingletonBase;
import com.brilavan.core.kinetic.common.param.Utils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import app.oaid.DeviceIdManager;
import example.GameApplication;
import sdk.core.manager.CoreManager;

/**
 * Tests run with the example's GameApplication (robolectric.properties). Robolectric keeps static
 * state between tests, so each test ends by dropping the SDK's singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected static GameApplication app() {
        return (GameApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        dropSingletons();
    }

    protected static void dropSingletons() throws Exception {
        // Joins the sdk-init threads first, so no init work is still running while the state is
        // being cleared.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("sdk-init".equals(thread.getName())) thread.join(); // InitTask's device-id work
        }
        // Empties SingletonBase's private static instances map through reflection; the field name
        // must match the one that class declares.
        Field instances = SingletonBase.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        Field deviceIds = DeviceIdManager.class.getDeclaredField("instance");
        deviceIds.setAccessible(true);
        deviceIds.set(null, null);
        // Static state outside the singletons is reset too, so one test's shield codes and oaid do
        // not reach the next test.
        CoreManager.shieldedSdkCodes = null;
        CoreManager.shieldedApiCodes = null;
        Utils.set_oaid("");
    }

    /** A restart of the game: new singletons, joined again on the same application and files. */
    protected static void restart() throws Exception {
        dropSingletons();
        // joinBase runs before joinCreate, the order in which attachBaseContext and onCreate run.
        app().joinBase(app().getBaseContext());
        app().joinCreate();
    }

    protected static <T extends View> T findView(View root, Class<T> type) {
        // Depth-first, checking the root itself first; returns the first match or null.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
