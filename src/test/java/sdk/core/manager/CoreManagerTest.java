/*
 * Robolectric tests of CoreManager run against the CoreNative stub. Configs served through
 * CoreNative.serveConfig go to the cache file and to CoreManager's callbacks, and requests show up
 * as CoreNative log lines that the tests read back. listen() records every result code and every
 * ad callback as type:code, so a test can compare the whole sequence. The other tests drive the
 * buy channel, the notice and web dialogs, store jumps and the user agreement through MainActivity
 * and Robolectric shadows.
 */
package sdk.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.CoreNative;
import com.brilavan.core.kinetic.web.WebDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import sdk.core.base.app.config.ConfigManager;
import sdk.game.ui.activity.MainActivity;
import testutil.SdkTest;

public class CoreManagerTest extends SdkTest {
    /**
     * Three ad places: sdk-1 sets isShiled, api-1 sets isShiledApi and open-1 sets neither. The
     * extra values are JSON strings nested inside the JSON.
     */
    private static final String AD_CONFIG = "{\"companies\":[{\"places\":["
            + "{\"code\":\"sdk-1\",\"extra\":\"{\\\"isShiled\\\":1}\"},"
            + "{\"code\":\"api-1\",\"extra\":\"{\\\"isShiledApi\\\":1}\"},"
            + "{\"code\":\"open-1\",\"extra\":\"{}\"}]}]}";
    /**
     * The MM config; its headline link is the page that showNotice opens.
     */
    private static final String MM_CONFIG = "{\"headline\":\"https://notice.example/headline\"}";

    private final List<Integer> results = new ArrayList<Integer>();
    private final List<String> adResults = new ArrayList<String>();

    /**
     * Adds callbacks to the current CoreManager, so it must be called again after a restart, which
     * makes a new one.
     */
    private void listen() {
        CoreManager.getInstance().addResultCallback(results::add);
        CoreManager.getInstance().addAdListener((type, code) -> adResults.add(type + ":" + code));
    }

    /**
     * Returns only the message text, in the order ShadowLog recorded it for the tag.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void servedConfigsReachListenersAndStartUpFromTheCache() throws Exception {
        listen();
        CoreNative.serveConfig(CallbackType.CTYPE_AD, AD_CONFIG);
        CoreNative.serveConfig(CallbackType.CTYPE_MM, MM_CONFIG);
        // Each served config reaches the ad listener as SUCCESS, but the result callback gets a
        // single 1 for the pair.
        assertEquals(Arrays.asList("CTYPE_AD:SUCCESS", "CTYPE_MM:SUCCESS"), adResults);
        assertEquals(Arrays.asList(1), results);

        restart();
        // After a restart the shield maps are rebuilt from the cached ad config: sdk-1 only in one
        // and api-1 only in the other, with open-1 in neither.
        assertTrue(CoreManager.shieldedSdkCodes.containsKey("sdk-1"));
        assertEquals(1, CoreManager.shieldedSdkCodes.size());
        assertTrue(CoreManager.shieldedApiCodes.containsKey("api-1"));
        assertEquals(1, CoreManager.shieldedApiCodes.size());
        results.clear();
        adResults.clear();
        listen();
        // Listeners added after start still get the cached outcomes, giving the same lists as when
        // the configs were served.
        assertEquals(Arrays.asList(1), results);
        assertEquals(Arrays.asList("CTYPE_AD:SUCCESS", "CTYPE_MM:SUCCESS"), adResults);
    }

    @Test
    public void mainActivityStartsMmcAndResumesTheNativeSide() {
        listen();
        HashMap<String, String> update = new HashMap<String, String>();
        update.put("version", "2.0");
        CoreManager.getInstance().setUpdateParams(update);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Starting MainActivity makes it CoreManager's activity and requests the MM config. With
        // none cached, the request fails with FAIL_NET and the result callback gets 0.
        assertSame(controller.get(), CoreManager.getInstance().getActivity());
        assertEquals(Arrays.asList(0), results);
        assertEquals(Arrays.asList("CTYPE_MM:FAIL_NET"), adResults);
        // The update params set before start are passed to showUpdate as they were given.
        assertTrue(logs("CoreNative").contains("showUpdate [{version=2.0}]"));
        assertTrue(logs("CoreNative").contains("active [1]"));

        controller.pause().resume(); // the update is shown once, and the game's map is left as it was
        // Only one showUpdate is logged across start, pause and resume.
        assertEquals(1, logs("CoreNative").stream().filter(m -> m.startsWith("showUpdate")).count());
        assertEquals("2.0", update.get("version"));
    }

    @Test
    public void buyChannelDefaultsThenStoresTheRealOne() {
        listen();
        List<String> channels = new ArrayList<String>();
        CoreManager.getInstance().addBuyChannelListener((channel, channel2) -> channels.add(channel + "/" + channel2));

        // Ten seconds on the main looper let the buy channel wait run out, so the default notMatch
        // is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("notMatch", Utils.getBuyChannel());
        assertFalse(ConfigManager.getInstance().isBuyChannel());
        assertEquals(Arrays.asList(-1), results); // the MMC timeout that the first channel started

        // The real channel is stored with flag 0, and the default call that follows does not
        // replace it.
        CoreManager.getInstance().setBuyChannel("toutiao", "act-7", 0);
        CoreManager.getInstance().setDefaultBuyChannel(2);
        assertEquals("toutiao", Utils.getBuyChannel());
        assertEquals("act-7", Utils.getBuyChannel2());
        assertTrue(ConfigManager.getInstance().isBuyChannel());
        // The listener hears both the default and the real channel, each written as
        // channel/channel2.
        assertEquals(Arrays.asList("notMatch/notMatch", "toutiao/act-7"), channels);
        assertEquals(Arrays.asList(-1, 0), results); // the forced MM update, with nothing served
        List<String> events = logs("UmengNative");
        // Exactly two events are logged under the UmengNative tag: sdk_b_ch carrying error_flag=2,
        // then sdk_b_ch1 carrying the real buy_id.
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("sdk_b_ch {") && events.get(0).contains("error_flag=2"));
        assertTrue(events.get(1), events.get(1).startsWith("sdk_b_ch1 {") && events.get(1).contains("buy_id=toutiao"));
    }

    @Test
    public void buyChannelWithOnlyTheSecondKeepsThePrimaryEmpty() {
        List<String> channels = new ArrayList<String>();
        CoreManager.getInstance().addBuyChannelListener((channel, channel2) -> channels.add(channel + "/" + channel2));
        // An empty first channel is expected to stay empty rather than become notMatch, while the
        // second is passed on.
        CoreManager.getInstance().setBuyChannel("", "act-7", 0);
        assertEquals(Arrays.asList("/act-7"), channels);
    }

    /**
     * The first WebView in the latest dialog, found depth-first; null if the dialog has none.
     */
    private static WebView shownPage() {
        return findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void showNoticeOpensTheMmConfigsLink() {
        // Served before the activity starts, so the headline link is already cached when
        // showNotice reads it.
        CoreNative.serveConfig(CallbackType.CTYPE_MM, MM_CONFIG);
        Robolectric.buildActivity(MainActivity.class).setup();
        CoreManager.getInstance().showNotice();

        assertEquals("https://notice.example/headline", shadowOf(shownPage()).getLastLoadedUrl());
        // findView returns the first TextView depth-first, so the title must come before any other
        // TextView in the dialog.
        TextView title = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
        assertEquals("最新公告", title.getText().toString());
    }

    @Test
    public void webDialogActionsReachTheNativeSide() {
        Robolectric.buildActivity(MainActivity.class).setup();
        CoreManager.getInstance().openWebDialog("活动", "https://act.example/");
        // The bridge is the object the dialog registered on its WebView under BRIDGE_NAME; calling
        // it here does what the page's script would do.
        WebDialog.Bridge bridge = (WebDialog.Bridge) shadowOf(shownPage()).getJavascriptInterface(WebDialog.BRIDGE_NAME);

        bridge.call("giveReward", "{\"coin\":5}");
        bridge.call("jumpTo", "shop");
        bridge.call("unknown", "x");
        List<String> requests = logs("CoreNative");
        assertTrue(requests.contains("nativeRewardFunc [{\"coin\":5}]"));
        assertTrue(requests.contains("nativeJumpFunc [shop]"));
        // An unknown action is expected to reach neither native method, so no log line carries its
        // argument x.
        assertFalse(requests.toString().contains("[x]"));
    }

    @Test
    public void jumpToAppStoreOrUrlPrefersAnInstalledStore() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Maps a store package to the market link that should open in that store.
        String stores = "{\"com.store.app\":\"market://details?id=com.libPay.manager\"}";
        CoreManager.getInstance().jumpToAppStoreOrUrl("https://game.example/", stores);
        // The store is not installed yet, so the plain URL opens; getNextStartedActivity also
        // takes that intent off the queue.
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://game.example/", browser.getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.store.app";
        // Once the store package is installed, the market link is sent to that package instead.
        shadowOf(app().getPackageManager()).installPackage(store);
        CoreManager.getInstance().jumpToAppStoreOrUrl("https://game.example/", stores);
        Intent market = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.store.app", market.getPackage());
        assertEquals("market://details?id=com.libPay.manager", market.getDataString());
    }

    @Test
    public void agreeingToTheAgreementSetsTheFlag() {
        // The flag is stored as false before applicationOnCreate, which reads it.
        SPUtil.putBoolean("sdk_user_agreed", false);
        CoreManager.getInstance().applicationOnCreate(app());
        assertFalse(CoreManager.getInstance().isUserAgreed());
        Robolectric.buildActivity(MainActivity.class).setup();

        CoreManager.getInstance().showUserAgreement();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog buttons dismiss by posting a message, so the main looper must be idled
        // before the dialog counts as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refused.isShowing());
        // Refusing leaves the flag false.
        assertFalse(CoreManager.getInstance().isUserAgreed());

        CoreManager.getInstance().showUserAgreement();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing sets the flag and also stores it under sdk_user_agreed.
        assertTrue(CoreManager.getInstance().isUserAgreed());
        assertTrue(SPUtil.getBoolean("sdk_user_agreed", false));
    }
}
