/*
 * Hands an APK download to the system download service. For tasks that ask for it, it also listens
 * for that download's completion and opens the package installer on the downloaded file. Callers
 * build a DownloadTask, set its flags, then pass it to addTask on the instance from getInstance.
 * Both the enqueue and the completion receiver work through the application context that the
 * instance holds.
 */
package com.brilavan.core.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.brilavan.core.common.utils.LogUtil;

/*===============================================================================
class name:	DownloadManager
Function： 把下载交给系统 DownloadManager；自动安装的任务在下载完成后打开安装器
===============================================================================*/
public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Always the application context, so neither the instance nor the receivers registered on it
     * hold an activity.
     */
    private final Context context;

    public static class DownloadTask {
        private final String url;
        /**
         * Both flags default to false, so a new task downloads with no notification and is not
         * installed.
         */
        private boolean autoInstall = false;
        private boolean showNotification = false;

        public DownloadTask(String url) {
            this.url = url;
        }

        public void setAutoInstall(boolean autoInstall) {
            this.autoInstall = autoInstall;
        }

        public void setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
        }
    }

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Replaces the instance only when the caller's application context differs from the stored
     * one; otherwise every caller shares the same instance.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void addTask(DownloadTask task) {
        final android.app.DownloadManager system = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(task.url));
        // Every task is labeled as an APK, whatever the URL points to.
        request.setMimeType("application/vnd.android.package-archive");
        // With showNotification the notification is shown during the download and stays after it
        // completes; without it the download runs hidden.
        request.setNotificationVisibility(task.showNotification
                ? android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : android.app.DownloadManager.Request.VISIBILITY_HIDDEN);
        final long downloadId = system.enqueue(request);
        LogUtil.debug("DownloadManager", "enqueue " + downloadId + " " + task.url);
        // Tasks without autoInstall end here, and nothing watches for their completion.
        if (!task.autoInstall) return;

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The completion broadcast is not limited to this download, so other IDs are
                // ignored and the receiver stays registered until its own ID arrives.
                if (intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                // Unregistering comes before the file check, so a failed download also releases
                // the receiver, and the installer opens at most once per task.
                context.unregisterReceiver(this);
                // Null when the download did not succeed; the task then ends with a logged error.
                Uri file = system.getUriForDownloadedFile(downloadId);
                if (file == null) {
                    LogUtil.error("DownloadManager", "download " + downloadId + " has no file");
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(file, "application/vnd.android.package-archive");
                // NEW_TASK is needed because the application context is not an activity; the read
                // grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The three-argument form with an export flag exists only from API 33, so older releases
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
