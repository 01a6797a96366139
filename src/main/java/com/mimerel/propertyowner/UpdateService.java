/*
 * Downloads an APK from a URL passed in the start intent, shows its progress in an ongoing custom
 * notification, and launches the installer when it finishes. onStartCommand first looks in the
 * external cache "downapp" folder for a file named after the URL's last path segment; if that file
 * parses as an APK it is installed at once, otherwise the notification channel is created and a
 * NoHttp download starts through CallServer. The download listener's callbacks post messages to
 * mHandler, which updates the shared notification, contentView and mBuilder. On cancel or error it
 * removes the notification and stops the service. onDestroy cancels the request by its sign object
 * and clears pending messages and timers.
 */
package com.mimerel.propertyowner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.mimerel.propertyowner.listener.CallServer;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 应用内部下载service
 */
public class UpdateService extends Service {

    /**
     * One id is shared by every notify and cancel call, so progress updates replace a single
     * notification and a cancel removes it.
     */
    private int notification_id = 1010;
    private String CHANNEL_ID = "property_channel_01";
    private String CHANNEL_NAME = "property_channel";

    public static final int FLAG_DOWNAPP = 102;
    private Notification notification;
    private NotificationManager notificationManager;
    private RemoteViews contentView;
    private String down_url;

    private Notification.Builder mBuilder;
    /**
     * Cancel sign attached to the download request; onDestroy passes it to cancelBySign and to
     * CallServer.cancelBySignDown to stop any download tagged with it.
     */
    private Object object = new Object();

    private static final int APKDOWNOK = 0;
    private static final int UPDATEPROGRESS = 1;
    private static final int CANCELNOTIFICATION = 2;

    private DownloadRequest mDownloadRequest;
    private CompositeDisposable mCompositeDisposable;

    /**
     * Turns listener callbacks into ordered messages that change the notification; obj carries the
     * file path for APKDOWNOK and the progress text for UPDATEPROGRESS.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Intent intent;
            PendingIntent pIntent;
            switch (msg.what) {
                case APKDOWNOK: //下载完成
                    //点击安装
                    intent = new Intent();
                    intent.setAction("com.updateapk.property");
                    intent.putExtra("file", (String) msg.obj);
                    // FLAG_UPDATE_CURRENT puts the finished file path into the existing pending
                    // broadcast, which method_downstart created with the same action and request
                    // code 0 but without a file extra.
                    pIntent = PendingIntent.getBroadcast(Utils.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (mBuilder != null)
                        mBuilder.setContentIntent(pIntent);
                    method_downok();
                    // The installer opens only when the package manager can parse the downloaded
                    // file as an APK.
                    if (getUninatllApkInfo(UpdateService.this, (String) msg.obj)) {
                        AppUtils.installApp((String) msg.obj);
                    }
                    break;
                case UPDATEPROGRESS:
                    if (contentView != null)
                        contentView.setTextViewText(R.id.notificationPercent, (String) msg.obj);
                    // Changing contentView alone does not redraw anything; reposting with the same
                    // id makes the new progress text appear.
                    if (notificationManager != null && notification != null)
                        notificationManager.notify(notification_id, notification);
                    break;
                case CANCELNOTIFICATION:
                    if (notificationManager != null && notification != null)
                        notificationManager.cancel(notification_id);
                    // Every error, cancel, empty-URL and already-downloaded run ends here,
                    // stopping the service after its notification is removed.
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * Builds the ongoing notification with the custom layout; the file argument is not read.
     * mBuilder and contentView are recreated on every call, but the notification is built and
     * posted only while it is still null.
     */
    private void method_downstart(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel id; method_downApk creates that channel
            // before any download starts.
            mBuilder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            mBuilder = new Notification.Builder(this);
        }
        /*创建通知*/
        mBuilder.setSmallIcon(R.drawable.icongeng);//设置图标
        mBuilder.setContentTitle("管家物业");
        mBuilder.setContentText("管家物业");
        mBuilder.setTicker("管家物业");
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(Utils.getApp().getResources(), R.mipmap.ic_launcher));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mBuilder.setChannelId(CHANNEL_ID);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        Intent intent = new Intent();
        intent.setAction("com.updateapk.property");
        // The first tap target broadcasts the install action with no file; APKDOWNOK later
        // replaces it with one that carries the path.
        PendingIntent pIntent = PendingIntent.getBroadcast(Utils.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(false);
        contentView = new RemoteViews(Utils.getApp().getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, "管家物业: " + TimeUtils.getNowString());
        contentView.setTextViewText(R.id.notificationPercent, "管家物业下载中...");
        if (notification == null) {
            notification = mBuilder.build();
            // Picks where the custom layout goes: the builder on API 24 and above, the built
            // notification's contentView field below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mBuilder.setCustomContentView(contentView);
            } else {
                notification.contentView = contentView;
            }
            if (notificationManager != null) {
                // Cancelling before notify clears any earlier notification left under the same id.
                notificationManager.cancel(notification_id);
                notificationManager.notify(notification_id, notification);
            }
        }
    }

    /**
     * Passes the saved path to the handler, so installation and the notification update happen in
     * handleMessage.
     */
    private void method_downfinish(String savePath) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(APKDOWNOK);
            message.obj = savePath;
            mHandler.sendMessage(message);
        }
    }

    private void method_downprogress(String mProgressText, int progress) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(UPDATEPROGRESS);
            message.obj = mProgressText;
            message.arg1 = progress;
            mHandler.sendMessage(message);
        }
    }

    /**
     * FLAG_AUTO_CANCEL replaces all flags, the ongoing flag included, so the finished notification
     * can be dismissed; the completion text is then shown and reposted.
     */
    private void method_downok() {
        if (notification != null) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        if (mBuilder != null) {
            mBuilder.setAutoCancel(true);
        }
        if (contentView != null) {
            contentView.setTextViewText(R.id.notificationTitle, "管家物业: " + TimeUtils.getNowString());
            contentView.setTextViewText(R.id.notificationPercent, "(下载完成，请点击安装)");
        }
        if (notificationManager != null && notification != null)
            notificationManager.notify(notification_id, notification);
    }

    private void method_downcancel() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(CANCELNOTIFICATION);
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            method_downcancel();
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {
            // The file name is the URL text after its last slash, placed in the cache downapp
            // folder; for example, a URL ending in /files/owner.apk gives downapp/owner.apk.
            File mFile = new File(mkdirBluetooth("downapp") + File.separator + down_url.substring(down_url.lastIndexOf("/") + 1));
            method_downstart(mFile);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            DecimalFormat decimalFormat = new DecimalFormat("###0.00");
            // speed is divided by 1024 and shown with two decimals; for example, 153600 becomes
            // 150.00.
            double temp = speed / 1024.0;
            String mProgressText = getString(R.string.download_progress);
            // The format string gets the integer progress first and the formatted speed text
            // second.
            mProgressText = String.format(Locale.getDefault(), mProgressText, progress, decimalFormat.format(temp));
            method_downprogress(mProgressText, progress);
        }

        @Override
        public void onFinish(int what, String filePath) {
            method_downfinish(filePath);
        }

        @Override
        public void onCancel(int what) {
            method_downcancel();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding only records the URL; method_downApk is called only from onStartCommand.
        down_url = intent.getStringExtra("url");
        return new MyBinder();
    }

    public class MyBinder extends Binder implements BinderInterface {
        @Override
        public void addCallBack(ICallbackResult callBack) {

        }

        @Override
        public void callCancel() {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // With no intent there is no URL, so it returns without doing any work.
        if (intent == null) return START_STICKY_COMPATIBILITY;
        down_url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(down_url)) {
            // An earlier download with the same name is reused when it parses as an APK, instead
            // of being fetched again.
            File mFile = new File(mkdirBluetooth("downapp") + File.separator + down_url.substring(down_url.lastIndexOf("/") + 1));
            if (FileUtils.isFileExists(mFile)) {
                if (getUninatllApkInfo(Utils.getApp(), mFile.getAbsolutePath())) {
                    AppUtils.installApp(mFile.getAbsolutePath());
                    // One second after handing off to the installer, the notification is removed
                    // and the service stops; the timer is kept in mCompositeDisposable so
                    // onDestroy can clear it.
                    mCompositeDisposable.add(Observable.timer(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    method_downcancel();
                                }
                            }));
                } else {
                    method_downApk();
                }
            } else {
                method_downApk();
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(CANCELNOTIFICATION);
            }
        }
        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onDestroy() {
        // The request is cancelled both by its sign and directly, then through CallServer, so
        // nothing tagged with object keeps running after the service ends.
        if (mDownloadRequest != null) {
            mDownloadRequest.cancelBySign(object);
            mDownloadRequest.cancel();
        }
        CallServer.getInstance().cancelBySignDown(object);
        super.onDestroy();
        if (mHandler != null) {
            // Dropping queued messages keeps handleMessage from touching the notification or
            // calling stopSelf after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            // Set to null so a later onCreate or onStartCommand builds a fresh container.
            mCompositeDisposable = null;
        }
    }

    private void method_downApk() {
        // The manager and channel are set up once per service instance, before the first download;
        // until then the null checks skip every notify and cancel call.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        method_downApkNOHttp();
    }

    private void method_downApkNOHttp() {
        // A request that has started and not finished is cancelled rather than duplicated; a new
        // request is made only when none exists or the previous one has finished.
        if (mDownloadRequest != null && mDownloadRequest.isStarted() && !mDownloadRequest.isFinished()) {
            mDownloadRequest.cancel();
        } else if (mDownloadRequest == null || mDownloadRequest.isFinished()) {
            // Saves into the same external cache downapp folder that onStartCommand checks for an
            // earlier download.
            mDownloadRequest = new DownloadRequest(down_url, RequestMethod.GET, Utils.getApp().getExternalCacheDir().getAbsolutePath() + File.separator + "downapp", false, true);
            mDownloadRequest.setCancelSign(object);
            // FLAG_DOWNAPP becomes the what value passed back to every callback of
            // downloadListener.
            CallServer.getInstance().download(FLAG_DOWNAPP, mDownloadRequest, downloadListener);
        }
    }

    /**
     * 在外部缓存目录下创建文件夹，失败时返回null
     */
    public File mkdirBluetooth(String foldername) {
        File file = null;
        try {
            file = new File(Utils.getApp().getExternalCacheDir().getAbsolutePath(), foldername);
            // dir starts as true so an existing folder counts as success; only a failed mkdirs
            // leads to null.
            boolean dir = true;
            if (!file.exists()) {
                dir = file.mkdirs();
            }
            if (!dir) {
                file = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Returns true only when the package manager parses the file as an APK archive; a null result
     * or any exception gives false.
     */
    public static boolean getUninatllApkInfo(Context context, String filePath) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            result = info != null;
        } catch (Exception e) {

        }
        return result;
    }
}
