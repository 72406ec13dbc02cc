/*
 * Runs a foreground service whose notification reports active downloads. startNofAndService asks
 * for notification permission, then startDownloadForegroundService, moved onto the main thread if
 * needed, binds and starts the service once per process. onStartCommand calls initNof, which
 * creates the channel and builder, enters the foreground and calls updateNof. That starts a single
 * background thread which reads the downloading records from DBDownloadHelper every second and
 * rewrites the notification with their count and summed speed. The builder, manager and start
 * flags are static, shared by the service instance, the updater thread and callers.
 */
package com.vallanex.vqc.mvp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.FileUtil;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.sniffings.utils.SnifPermissionTool;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.act.StartActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 前台下载服务
 */
public class DownloadService extends Service {
    private static final int ONGOING_NOTIFICATION_ID = 1013;
    private static NotificationCompat.Builder mBuilder ;
    private static NotificationManager manager ;
    /**
     * Set after the first start attempt on the main thread, which prevents a second bind and start
     * in the same process.
     */
    private static boolean bOpenService=false;
    /**
     * True while an updater thread is alive. Its finally block clears it, so a later updateNof can
     * start a new thread.
     */
    private static final AtomicBoolean sUpdaterRunning = new AtomicBoolean(false);
    /** The updater thread, interrupted when the service is destroyed. */
    private static Thread sUpdater;

    /**
     * Without a context, the service starts only if the stored "reqNotify" flag is 1.
     */
    public static void startNofAndService(Context context) {
        if(context!=null){
            SnifPermissionTool.reqNotifyPermissions(context, new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    startDownloadForegroundService();
                }
            });
        }else{
            if(SPUtils.getData("reqNotify",0)==1){
                startDownloadForegroundService();
            }
        }
    }


    public static void startDownloadForegroundService(){
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Reposts this same method to the main looper, so a call from a worker thread
                // still starts the service, just later. The recheck on the main thread then
                // passes.
                new Handler(Looper.getMainLooper()).post(DownloadService::startDownloadForegroundService);
                return;
            }
            if(!bOpenService){
                Intent intent = new Intent().setClass(DownloadInit.globalContext, DownloadService.class);
                DownloadInit.globalContext.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                    }
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DownloadInit.globalContext.startForegroundService(intent);
                }
                else {
                    DownloadInit.globalContext.startService(intent);
                }
            }
            // Not reached if binding or starting throws, so a later call tries again.
            bOpenService=true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        Log.e("service_test","onCreate");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("service_test","onBind");
        return new Binder();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e("service_test","onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("service_test","onStartCommand");
        // Each start command rebuilds the builder and reenters the foreground. The updater thread
        // is not duplicated because updateNof checks sUpdaterRunning.
        initNof();
        return super.onStartCommand(intent, flags, startId);
    }

    public void initNof(){
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();
        }

        manager = (NotificationManager)getSystemService(
                Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(getApplicationContext(), StartActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        mBuilder = new NotificationCompat.Builder(getApplicationContext(),channelId);
        mBuilder.setContentText("高速下载守护中");

        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mBuilder.setOngoing(false);
        // DEFAULT_ALL asks for the default sound, vibration and lights. On Android O and later,
        // the channel's settings decide these instead. They sound only on the first post, not on
        // each repost from updateNof.
        mBuilder.setDefaults(Notification.DEFAULT_ALL );
        mBuilder.setOnlyAlertOnce(true);

        mBuilder.setContentIntent(contentIntent);
        startForeground(ONGOING_NOTIFICATION_ID, mBuilder.build());

        updateNof();

    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        String channelId = "YQNotification";
        String channelName = "前台下载通知";
        // The channel is constructed with high importance but set to IMPORTANCE_NONE before it is
        // registered, so NONE is the value passed to the system.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId,
                channelName, importance);
        channel.setLightColor(Color.BLUE);
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager)getSystemService(
                Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
        return channelId;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (sUpdater != null) {
            sUpdater.interrupt();
            // waits until the updater has ended, so that none of its notify calls lands after stopForeground
            try {
                sUpdater.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        stopForeground(true);
    }

    public static void updateNof(){
        if(mBuilder==null){return;}
        // Also skipped unless the stored "one_opne_app" value is "1"; with the default "0", no
        // updater runs.
        if(!"1".equals(SPUtils.getData("one_opne_app","0"))){return;}

        // only one updater thread at a time
        if (!sUpdaterRunning.compareAndSet(false, true)) {
            return;
        }

        sUpdater = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(1000);
                        // Waits for initNof to fill the static fields rather than failing on null.
                        if (mBuilder == null || manager == null) {
                            continue;
                        }
                        List<DownloadInfo> downloadingData = DBDownloadHelper
                                .getInstance().getDownloadingData();
                        // With no active downloads, the title returns to the idle text and the
                        // body is cleared.
                        if (downloadingData == null || downloadingData.isEmpty()) {
                            mBuilder.setContentTitle("高速下载守护中");
                            mBuilder.setContentText(null);
                            manager.notify(ONGOING_NOTIFICATION_ID, mBuilder.build());
                            continue;
                        }
                        // Sums each task's current speed. For two tasks at 300 and 200, the total
                        // of 500 is formatted by FileUtil.getFormatedFileSize and shown per
                        // second, while the title shows the count 2.
                        long totalSpeed = 0;
                        for (DownloadInfo downloadInfo : downloadingData) {
                            totalSpeed += downloadInfo.getCurrentSpeed();
                        }
                        mBuilder.setContentTitle(downloadingData.size() + "个任务正在下载中");
                        mBuilder.setContentText("总下载速度：" + FileUtil.getFormatedFileSize(totalSpeed) + "/s");

                        manager.notify(ONGOING_NOTIFICATION_ID, mBuilder.build());
                    }
                }catch (Exception e){
                    // Any exception, including an interrupt during sleep or a database error, ends
                    // the loop for good. The finally block then lets updateNof start a fresh
                    // thread.
                    e.printStackTrace();
                }finally {
                    sUpdaterRunning.set(false);
                }
            }
        });
        sUpdater.start();
    }

}
