/*
 * Downloads an APK update in the background, shows its progress in a notification, then hands the
 * file to the installer. A client starts and binds the service with the download extras. onBind
 * stores them and returns the DownloadBinder, whose start posts a notification and launches the
 * worker thread. The worker streams the URL into a fixed file under the download directory. It
 * reports progress in 4% steps both to mHandler and to the registered ICallbackResult. mHandler
 * turns messages 0, 1 and 2 into install, notification update and notification removal on the
 * handler's thread.
 */
package com.drarozo.update.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.drarozo.MainActivity;
import com.drarozo.R;
import com.drarozo.update.utile.AppUtils;
import com.drarozo.update.utile.FileUtil;
import com.drarozo.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新下载服务
 */
public class DownloadService extends Service {
    public static final String BUNDLE_KEY_DOWNLOAD_URL = "download_url";
    public static final String BUNDLE_KEY_DOWNLOAD_APPLICATION_ID = "download_application_id";
    public static final String BUNDLE_KEY_DOWNLOAD_ICON = "download_icon";

    public static final String BUNDLE_KEY_TITLE = "title";

    /**
     * Shared id, so every notify and cancel call below acts on the same single notification.
     */
    private static final int NOTIFY_ID = 1;

    /**
     * Set false when a download starts. cancel() sets it true to stop the read loop, and
     * downloadUpdateFile also sets it true after the loop ends, so it reads true once no download
     * is running.
     */
    private boolean canceled;

    /**
     * Last percentage step reported, always a multiple of 4, read by DownloadBinder.getProgress.
     */
    private int progress;

    private String downloadUrl;

    /**
     * Full target path, set in onBind as saveFileDir plus the app name and .apk, so each download
     * overwrites the same file.
     */
    private String saveFileName;

    /**
     * String.format in onBind fills the %s once; after that no placeholder remains, and later
     * binds keep the first title.
     */
    private String mTitle = "正在下载%s";

    private String application_id;//应用包名

    private int appIcon;//应用图标

    /**
     * Worker thread of the current download; DownloadBinder.start checks it so that a second start
     * does nothing while it is alive.
     */
    private Thread downLoadThread;

    private String saveFileDir = FileUtil.getRootPath().getAbsolutePath() + File.separator + "app" + File.separator + "download" + File.separator;

    private DownloadBinder binder;

    private ICallbackResult callback;

    private boolean serviceIsDestroy = false;

    private Context mContext = DownloadService.this;
    NotificationCompat.Builder notification;//实例化通知栏对象

    NotificationManagerCompat notificationManager;//实例化通知管理器对象

    String id = "jcb_channel_01"; // 渠道ID
    String name = "app下载"; // 通知目的

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the service; this lets the worker thread hand notification and install work back to
     * that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 comes only after an uncancelled download ends; the progress
                    // notification is removed before the installer is launched.
                    notificationManager.cancel(NOTIFY_ID);
                    installApk();
                    break;
                case 1:
                    int downloadCount = msg.getData().getInt("downloadCount", 0);
                    if (downloadCount < 100) {
                        //修改下载进度
                        notification.setContentText("下载中...(" + downloadCount + "%)").setProgress(100, downloadCount, false);
                    } else {
                        //下载完毕后变换通知形式
                        notification.setContentText("下载完成(100%)").setProgress(100, 100, false);
                        // At 100% the service marks itself finished and asks to stop. Install
                        // message 0 is sent after this one, so it is still handled.
                        serviceIsDestroy = true;
                        DownloadService.this.stopSelf();
                    }
                    notificationManager.notify(NOTIFY_ID, notification.build());
                    break;
                case 2:
                    // Message 2 removes the notification after a download failure or through
                    // DownloadBinder.cancelNotification.
                    notificationManager.cancel(NOTIFY_ID);
                    break;
            }
        }
    };

    //业务处理
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            // Creates the download directory and then the file's parent, which is the same
            // directory because saveFileName is built from saveFileDir.
            File fileDir = new File(saveFileDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            String fileName = saveFileName;

            File file = new File(fileName);
            try {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                downloadUpdateFile(downloadUrl, file);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure removes the notification and shows a failure toast. This covers the
                // 404 exception, a network error, or a zero content length with a non-empty body,
                // where the progress loop divides by zero.
                mHandler.sendEmptyMessage(2);
                ToastUtils.toastLongMessage("下载失败");
            }
        }
    };

    /**
     * Handle returned by onBind; its methods run on the caller's thread and read or set the
     * service fields directly.
     */
    public class DownloadBinder extends Binder {

        public void start() {
            // Ignores the call while an earlier download thread is alive. Otherwise it resets
            // progress and posts the initial notification before any progress message can arrive.
            if (downLoadThread == null || !downLoadThread.isAlive()) {
                progress = 0;
                setUpNotification(appIcon);

                // This thread only starts downLoadThread through startDownload and then ends.
                new Thread() {
                    public void run() {
                        startDownload();
                    }
                }.start();
            }
        }

        public void cancel() {
            // Only stops the read loop; the partly written file stays and no install is requested.
            canceled = true;
        }

        public int getProgress() {
            return progress;
        }

        public boolean isCanceled() {
            return canceled;
        }

        public boolean serviceIsDestroy() {
            return serviceIsDestroy;
        }

        public void cancelNotification() {
            mHandler.sendEmptyMessage(2);
        }

        /**
         * Single callback slot; a later call replaces the earlier callback.
         */
        public void addCallback(ICallbackResult callback) {
            DownloadService.this.callback = callback;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Reads the download settings from the binding intent; a missing icon extra gives 0.
        downloadUrl = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL);
        application_id = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_APPLICATION_ID);
        appIcon = intent.getIntExtra(BUNDLE_KEY_DOWNLOAD_ICON, 0);
        saveFileName = saveFileDir + AppUtils.getAppName(getBaseContext()) + ".apk";
        mTitle = String.format(mTitle, intent.getStringExtra(BUNDLE_KEY_TITLE));
        return binder;
    }

    private String getSaveFileName(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(url.lastIndexOf("/"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder must exist before onBind can return it.
        binder = new DownloadBinder();
        stopForeground(true);
    }

    private void startDownload() {
        // Clears any earlier cancel before the worker thread starts reading.
        canceled = false;
        downloadApk();
    }

    private void setUpNotification(int appIcon) {

        // notificationManager must be assigned before createNotificationChannel, which uses it.
        notificationManager = NotificationManagerCompat.from(this);// 获取通知管理器对象
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = getString(R.string.app_name) + "App更新";
        // Before Android O this returns null, and the builder gets no channel id.
        String channel_id = createNotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        // 创建Notification，并设置相关参数
        notification = new NotificationCompat.Builder(this, channel_id)
                .setContentTitle(title)//设置标题
                .setContentText("新版正在下载")//设置内容
                .setSmallIcon(appIcon)
                .setProgress(100, 0, false)//设置进度
                .setVibrate(new long[]{0, 200, 200, 200, 200, 200})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFY_ID, notification.build());
    }

    private String createNotificationChannel(String channelID, String channelNAME, int level) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, channelNAME, level);
            // The channel is registered with IMPORTANCE_LOW, which overrides the level argument.
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            return channelID;
        } else {
            return null;
        }

    }

    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private void installApk() {
        File apkfile = new File(saveFileName);
        // Returns silently when the file is missing.
        if (!apkfile.exists()) {
            return;
        }

        FileUtil.installAPK(mContext, apkfile, application_id);
    }

    /**
     * Streams down_url into file, overwriting it, and returns the bytes written; when canceled,
     * this is fewer than the full size. The first chunk always reports step 4. Each later chunk
     * raises updateCount by 4 while it stays at most the real percentage minus 4. Example:
     * totalSize 1000 with 130 bytes read is 13%, so updateCount goes 4, 8, 12 and stops because 9
     * < 12. The full 1000 bytes reach 100. An unknown length of -1 reports only the first step.
     */
    public long downloadUpdateFile(final String down_url, final File file) throws Exception {
        int down_step = 4;// 提示step
        int totalSize;// 文件总大小
        long downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已经通知的进度
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(down_url);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setReadTimeout(15 * 1000);
            totalSize = httpURLConnection.getContentLength();
            // A 404 shows a toast and throws, and the runnable's catch then removes the
            // notification.
            if (httpURLConnection.getResponseCode() == 404) {
                ToastUtils.toastLongMessage("马上进入下载");
                throw new Exception("fail!");
            }
            inputStream = httpURLConnection.getInputStream();
            outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉
            byte buffer[] = new byte[1024];
            int readsize = 0;
            // Ends at end of stream, or when canceled is set; the flag is checked before each
            // read.
            while (!canceled && (readsize = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readsize);
                downloadCount += readsize;// 时时获取下载到的大小
                /**每次增张4%**/
                while (updateCount == 0 || (int) (downloadCount * 100 / totalSize) - down_step >= updateCount) {
                    updateCount += down_step;
                    // 改变通知栏
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("downloadCount", updateCount);
                    bundle.putLong("totalSize", downloadCount);
                    bundle.putInt("updateTotalSize", totalSize);
                    msg.setData(bundle);
                    /**更新Notification**/
                    mHandler.sendMessage(msg);
                    progress = updateCount;
                    // Each step also goes to the registered callback as an Integer, on this worker
                    // thread.
                    if (callback != null)
                        callback.OnBackResult(progress);
                }
            }
            // Install is requested only if the loop ended without a cancel.
            if (!canceled)
                mHandler.sendEmptyMessage(0);
            canceled = true;
        } finally {
            // Releases the connection and both streams whether the download finished or threw.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return downloadCount;
    }
}
