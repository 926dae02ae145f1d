/*
 * Robolectric tests of the start-up plumbing: the asset-backed AppConfig, the chain from OAID to
 * device id, the security checks and the APK download. Each test works through SdkTest's app() and
 * restart(). The DeviceIdManager tests depend on what start-up did, and the security test feeds
 * settings and device admins into Robolectric shadows before checking.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.brilavan.core.kinetic.common.param.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.UUID;

import app.config.AppConfig;
import app.oaid.DeviceIdManager;
import app.security.SecurityChecks;
import sdk.core.manager.CoreManager;
import sdk.game.ui.activity.MainActivity;
import testutil.SdkTest;

public class CommonTest extends SdkTest {
    @Test
    public void appConfigAnswersFromTheAssetConfig() {
        // A missing key gives "" from getValue and the fallback from getValueWithDefault, while a
        // present key such as default_pay_type ignores the fallback.
        assertEquals("10001", AppConfig.shared().getValue("appid"));
        assertEquals("example", AppConfig.shared().getValueWithFlag("channel", true));
        assertEquals("", AppConfig.shared().getValue("no_such_key"));
        assertEquals("fallback", AppConfig.shared().getValueWithDefault("no_such_key", "fallback"));
        assertEquals("11", AppConfig.shared().getValueWithDefault("default_pay_type", "fallback"));
    }

    @Test
    public void startUpDeliversTheDevicesOaidToTheDeviceId() throws Exception {
        // Set before restart so that the restarted start-up can read it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        restart();

        // The expected values are name-based UUIDs: the OAID comes from the ANDROID_ID bytes, the
        // device id comes from the OAID string's bytes, and lsn equals that device id.
        String oaid = UUID.nameUUIDFromBytes("a1b2c3d4".getBytes()).toString();
        assertEquals(oaid, Utils.get_oaid());
        assertEquals(UUID.nameUUIDFromBytes(oaid.getBytes()).toString(), DeviceIdManager.getInstance().getOaid());
        assertEquals(DeviceIdManager.getInstance().getOaid(), Utils.get_lsn());
    }

    @Test
    public void reportedOaidGivesAStableId() {
        DeviceIdManager ids = DeviceIdManager.getInstance();
        // The first reported OAID fixes the id; a second report leaves it unchanged, and no extra
        // is produced.
        ids.reportOaid("oaid-1");
        String id = ids.getOaid();
        assertEquals(UUID.nameUUIDFromBytes("oaid-1".getBytes()).toString(), id);

        ids.reportOaid("oaid-2");
        assertEquals(id, ids.getOaid());
        assertEquals("", ids.getEncodedExtra());
    }

    @Test
    public void withoutOaidTheIdComesFromDeviceValuesAfterTheRetry() throws Exception {
        DeviceIdManager ids = DeviceIdManager.getInstance();
        // Without a reported OAID the id stays empty until the retry fires.
        assertEquals("", ids.getOaid());
        Thread.sleep(1600); // the retry waits 1.5 s of wall-clock time

        String id = ids.getOaid();
        // 36 is the length of a UUID in canonical text form, and reading the id again must return
        // the same value.
        assertEquals(36, id.length());
        assertEquals(Utils.get_hardware() + ",6", new String(Base64.decode(ids.getEncodedExtra(), Base64.URL_SAFE)));
        assertEquals(id, ids.getOaid());
    }

    @Test
    public void securityChecksPassOnAPlainDevice() throws Exception {
        // On an unmodified Robolectric device every check reports false.
        assertFalse(SecurityChecks.checkAccessibility(app()));
        assertFalse(SecurityChecks.checkDebuggable(app()));
        assertFalse(SecurityChecks.checkNativeHook());
        assertFalse(SecurityChecks.checkDeviceAdmin(app()));
        assertFalse(SecurityChecks.checkRooted());
        assertFalse(SecurityChecks.checkTestKeys());
        assertFalse(SecurityChecks.checkXposed());
    }

    @Test
    public void securityChecksFlagListedServicesAndAdmins() {
        ContentResolver resolver = app().getContentResolver();
        // A listed service alone is not enough; the check also needs accessibility_enabled set to
        // 1.
        Settings.Secure.putString(resolver, "enabled_accessibility_services", "com.baidu.springer/.CaptureService");
        assertFalse(SecurityChecks.checkAccessibility(app()));
        Settings.Secure.putString(resolver, "accessibility_enabled", "1");
        assertTrue(SecurityChecks.checkAccessibility(app()));

        DevicePolicyManager policy = app().getSystemService(DevicePolicyManager.class);
        // An admin from an unlisted package passes, while one from the listed package is flagged.
        shadowOf(policy).setActiveAdmin(new ComponentName("com.example.safe", "com.example.safe.Admin"));
        assertFalse(SecurityChecks.checkDeviceAdmin(app()));
        shadowOf(policy).setActiveAdmin(new ComponentName("com.baidu.springer", "com.baidu.springer.Admin"));
        assertTrue(SecurityChecks.checkDeviceAdmin(app()));
    }

    @Test
    public void downloadApkEnqueuesAndInstallsOnCompletion() {
        // MainActivity is set up first so that CoreManager has an activity for the download; the
        // request must be visible and show a completion notification.
        Robolectric.buildActivity(MainActivity.class).setup();
        CoreManager.getInstance().downloadApk("https://download.example/game.apk");

        DownloadManager downloads = app().getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("https://download.example/game.apk", shadowOf(request).getUri().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());

        // Id 7 is not the enqueued download, so its completion starts nothing; idling the main
        // looper delivers the broadcast before the check.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Id 0 matches the enqueued request, so its completion starts an ACTION_VIEW install of
        // the downloaded file's URI with the APK MIME type.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloads.getUriForDownloadedFile(0), install.getData());
    }
}
