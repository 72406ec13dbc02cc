/*
 * Keeps the app in the foreground while background work runs. The static startNofAndService entry
 * points request notification permission, then startDownloadForegroundService binds and starts
 * this service once per process, guarded by bOpenService. The system then calls onStartCommand,
 * which builds the static notification builder, calls startForeground and hands off to updateNof,
 * whose thread reposts the notification every second through the static manager. Because the
 * builder and manager are written by the service instance and read by that thread, updateNof does
 * nothing until onStartCommand has run. blankWhite is a separate helper that runs an FFmpeg
 * command and only logs its callbacks.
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
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.sniffings.utils.SnifPermissionTool;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.act.StartActivity;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.FFCmdTool;
import com.mobile.ffmpeg.util.FFmpegAsyncUtils;
import com.mobile.ffmpeg.util.FFmpegExecuteCallback;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class DldService extends Service {
    private static Thread mUpdater;

    private static LinkedBlockingQueue<Runnable> mTaskQueue = new LinkedBlockingQueue<>();

    private static final int ONGOING_NOTIFICATION_ID = 1013;
    private static NotificationCompat.Builder mBuilder ;
    private static NotificationManager manager ;

    /**
     * Set once a start attempt passes the main-thread check without throwing. Later calls then
     * skip binding and starting, so the service is launched at most once per process unless an
     * exception left this false.
     */
    private static boolean bOpenService=false;
    /**
     * With a context, the service starts only from the permission grant callback. Without one
     * there is nothing to ask from, so it relies on the stored "reqNotify" flag being 1; any other
     * value, including the default 0, starts nothing.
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

    /**
     * Same flow as the one-argument version, but the runnable runs right after the start. It runs
     * only when XXPermissions.isGranted also reports the NOTIFICATION_SERVICE permission; if that
     * check fails, the runnable never runs and the caller is not told.
     */
    public static void startNofAndService(Context context,Runnable runnable) {
        if(context!=null){
            SnifPermissionTool.reqNotifyPermissions(context, new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (XXPermissions.isGranted(context, "android.permission.NOTIFICATION_SERVICE")) {
                        startDownloadForegroundService();
                        runnable.run();
                    }
                }
            });
        }else{
            if(SPUtils.getData("reqNotify",0)==1){
                if(XXPermissions.isGranted(DownloadInit.globalContext, "android.permission.NOTIFICATION_SERVICE")) {
                    startDownloadForegroundService();
                    runnable.run();
                }
            }
        }
    }


    public static void startDownloadForegroundService(){
        try {
            // only started from the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Calls from any other thread return without effect and leave bOpenService
                // unchanged, so the caller must retry from the main thread.
                return;
            }

            if(!bOpenService){
                Intent intent = new Intent().setClass(DownloadInit.globalContext, DldService.class);
                // Binding with BIND_AUTO_CREATE creates the service if it is not running. The
                // connection callbacks are empty because nothing from the binder is used.
                DownloadInit.globalContext.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                    }
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
                // From Android O on, startForegroundService requires the service to call
                // startForeground soon after, which onStartCommand does. Older versions use a
                // plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DownloadInit.globalContext.startForegroundService(intent);
                }
                else {
                    DownloadInit.globalContext.startService(intent);
                }
            }
            bOpenService=true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays empty below Android O, where the compat builder ignores the channel id.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();
        }

        manager = (NotificationManager)getSystemService(
                Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(getApplicationContext(), StartActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification opens StartActivity, and SINGLE_TOP reuses it if it is already
        // on top. FLAG_IMMUTABLE states the mutability that newer Android versions require of a
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        mBuilder = new NotificationCompat.Builder(getApplicationContext(),channelId);
        mBuilder.setContentText("去重后台执行中");

        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mBuilder.setOngoing(false);
        // No default sound, vibration or lights. Sound and vibration are also cleared explicitly
        // below, so reposting every second stays silent.
        mBuilder.setDefaults(0);

        mBuilder.setContentIntent(contentIntent);


        mBuilder.setSound(null);
        mBuilder.setVibrate(null);
        // updateNof later replaces this notification because it posts under the same id, 1013.
        // DownloadService uses that id too.
        startForeground(ONGOING_NOTIFICATION_ID, mBuilder.build());

        // Each onStartCommand call starts another updater thread, because updateNof has no running
        // check in this class.
        updateNof();

        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        String channelId = "YQNotification";
        String channelName = "运行去重后台任务";

        NotificationChannel channel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);

        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager)getSystemService(
                Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
        return channelId;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing true removes the notification along with the foreground state; the updater
        // thread is interrupted, and awaited before that, so that it posts it no more.
        if (mUpdater != null) {
            mUpdater.interrupt();
            try {
                mUpdater.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        stopForeground(true);
    }

    /**
     * Does nothing until onStartCommand has set mBuilder. Otherwise the thread wakes every 1000 ms
     * and reposts the notification with a fixed title, looping until an exception, such as the
     * interrupt from onDestroy, ends it.
     */
    public static void updateNof(){
        if(mBuilder==null){return;}

        mUpdater = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(1000);
                        mBuilder.setContentTitle( "后台任务去重中");

                        manager.notify(ONGOING_NOTIFICATION_ID, mBuilder.build());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mUpdater.start();
    }

    /**
     * Runs FFCmdTool's command on a fixed input video and only logs the outcome. The output goes
     * to a new path from CommonUtils that keeps the input's extension.
     */
    public static void blankWhite(Context context){
        long stime=new Date().getTime();
        // A one-element array lets the anonymous callback write the latest progress time, since
        // captured locals must be effectively final.
        long[] dTime={0L};
        String file="/storage/emulated/0/Android/data/com.vallanex.vqc/files/Videos/ca2be8ca-b7b6-4ebe-964e-d5c301b01bfe.mp4";
        String destFile=CommonUtils.getNewFilePath(context,"."+CommonUtils.getFileFormat(new File(file).getName()));

        String[] cmds= FFCmdTool.blankWhiteVideo(file,destFile);
        FFmpegAsyncUtils ffmpegAsyncUtils = new FFmpegAsyncUtils();
        ffmpegAsyncUtils.setCallback(new FFmpegExecuteCallback() {
            @Override
            public void onFFmpegStart() {

            }

            @Override
            public void onFFmpegSucceed(String s) {
                try {


                    Log.e("blankWhite","onFFmpegSucceed");
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFFmpegFailed(String s) {
                Log.e("blankWhite","onFFmpegFailed");
            }

            @Override
            public void onFFmpegProgress(Integer integer) {
                dTime[0]=new Date().getTime();
                // Logs the seconds since stime and the progress value divided by 10000 as a
                // percentage. For example, 500000 shows as 50%, and integer division drops any
                // fraction.
                Log.e("blankWhite","onFFmpegProgress："+((dTime[0]-stime)/1000)+"s"+"____"+integer/10000+"%");

            }

            @Override
            public void onFFmpegCancel() {

            }
        });
        ffmpegAsyncUtils.execute(cmds);
    }


}
