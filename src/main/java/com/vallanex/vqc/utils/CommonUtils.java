/*
 * Gathers static helpers used across the app: copying content URIs into app storage, building file
 * paths under app folders, formatting durations, sizes and percentages, theme color lookups, fixed
 * option lists, and first-run consent that starts analytics and other SDKs. The class holds no
 * instance state; the shared state is a static Random and fixed name tables used to build notice
 * strings, plus values read from two preference stores. Consent flows through showPriDialog, which
 * stores the flag read by isPri and calls priComplete before running the caller's action. The
 * configuration checks isAudit, isShield and isPromotion parse strings from preferences and fall
 * back to false on any error.
 */
package com.vallanex.vqc.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallanex.sniffings.utils.DataParseTools;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.vqc.ApplicationByzs;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.act.TaskListAct;
import com.vallanex.vqc.pojo.Configs;
import com.vallanex.vqc.pojo.EnginePojo;
import com.vallanex.vqc.pojo.HomePojo;
import com.vallanex.vqc.pojo.SearchHistoryBean;
import com.vallanex.vqc.pop.SecretDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jonathanfinerty.once.Once;

import org.apache.commons.codec.Charsets;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.litepal.LitePal;

public class CommonUtils {

    /**
     * Masks uiMode down to its night bits, so other flags packed into uiMode do not affect the
     * comparison. A null context returns false rather than throwing.
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) return false;
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Computed once when the class loads, as midnight at the start of the given day in the
     * device's default time zone. Calendar.MAY is already the zero-based month constant, so no
     * minus-one adjustment is needed.
     */
    private static final long SAME_STYLE_PROMO_END_MS = new GregorianCalendar(2026, Calendar.MAY, 19).getTimeInMillis();

    /**
     * True strictly before the end instant and false at or after it. The clock is read fresh on
     * every call.
     */
    public static boolean isSameStylePromoActive() {
        return System.currentTimeMillis() < SAME_STYLE_PROMO_END_MS;
    }

    /**
     * Second copy strategy used by copyVideo. It first confirms the source through DocumentFile,
     * then streams through a file descriptor into a timestamp-named .mp4 under the app's external
     * Videos directory. Every failure path returns null, and an IOException also deletes the
     * partly written destination.
     */
    public static String copyVideoToPrivateDirectory2(Context context, Uri videoUri) {
        if (videoUri == null) {
            Log.e("VideoCopy", "Invalid video URI");
            return null;
        }

        // 定义目标文件夹 (Android/data/包名/files/Videos)
        File privateDir = context.getExternalFilesDir("Videos");
        // Fails when external storage gives no directory, or when a missing directory cannot be
        // created. An existing directory skips mkdirs because of the short-circuit.
        if (privateDir == null || (!privateDir.exists() && !privateDir.mkdirs())) {
            Log.e("VideoCopy", "Failed to create private directory");
            return null;
        }

        // 目标文件对象 (重命名为唯一名称，避免冲突)
        File destFile = new File(privateDir, System.currentTimeMillis() + ".mp4");

        // 首先获取 ContentResolver 实例
        ContentResolver contentResolver = context.getContentResolver();
        DocumentFile sourceFile = DocumentFile.fromSingleUri(context, videoUri);

        // The existence check rejects URIs whose document is absent before any destination bytes
        // are written, so that case leaves no empty file behind.
        if (sourceFile != null && sourceFile.exists()) {
            // 通过 ContentResolver 打开文件描述符读取源视频
            try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(videoUri, "r");
                 FileInputStream inputStream = new FileInputStream(pfd.getFileDescriptor());
                 FileOutputStream outputStream = new FileOutputStream(destFile)) {

                // 创建缓冲区
                byte[] buffer = new byte[8192]; // 8KB 缓冲区
                int bytesRead;

                // 循环读取和写入
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                Log.d("VideoCopy", "Video copied to: " + destFile.getAbsolutePath());
                return destFile.getPath();
            } catch (IOException e) {
                Log.e("VideoCopy", "Failed to copy video: " + e.getMessage());
                destFile.delete();
                return null;
            }
        } else {
            Log.e("VideoCopy", "DocumentFile not found");
            return null;
        }



    }

    /**
     * Tries the stream-based copy first. Because that method returns a path even on failure, the
     * existence check decides whether to fall back to the descriptor-based copy. A null result
     * from the fallback is passed straight back to the caller.
     */
    public static String copyVideo(Context context, Uri uri) {
        String destFile = copyVideoToPrivateDirectory(context, uri);
        if(!new File(destFile).exists()) {
            destFile = copyVideoToPrivateDirectory2(context,uri);
        }
        return destFile;
    }
    /**
     * Copies the content at videoUri into a UUID-named .mp4 under the external Videos directory,
     * using openInputStream. The returned path is meaningful only if the file exists afterwards;
     * copyVideo depends on that.
     */
    public static String copyVideoToPrivateDirectory(Context context, Uri videoUri) {
        // 定义目标文件夹 (Android/data/包名/files/Videos)
        File privateDir = context.getExternalFilesDir("Videos");
        // The mkdirs result is ignored. A failure to create the folder surfaces later as an
        // IOException from FileOutputStream, which the catch below handles.
        if (privateDir != null && !privateDir.exists()) {
            privateDir.mkdirs(); // 自动创建文件夹
        }

        // 目标文件对象 (重命名为唯一名称，避免冲突)
        File destFile = new File(privateDir, UUID.randomUUID().toString() + ".mp4");
        
        // 使用ContentResolver获取InputStream
        try (   InputStream inputStream = context.getContentResolver().openInputStream(videoUri); OutputStream outputStream = new FileOutputStream(destFile)) {

            
            // 创建缓冲区
            byte[] buffer = new byte[8192]; // 8KB 缓冲区
            int bytesRead;
            
            // 循环读取和写入
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            Log.d("VideoCopy", "Video copied to: " + destFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("VideoCopy", "Failed to copy video: " + e.getMessage());
            destFile.delete();
        }
        // The path is returned even after an IOException, but a partial copy is removed, so the
        // file is then missing. copyVideo relies on exists() to detect failure.
        return destFile.getPath();
    }

    // 辅助方法：获取文件名 (通过Uri查询内容提供者)
    public static String queryDisplayName(Context context, Uri uri) {
        // Asks the provider for the DISPLAY_NAME column. If that is missing or empty, or the query
        // throws, it falls back to the last path segment, so a path ending in "/media/42" yields
        // "42". Null comes back only for null inputs or a URI with no path.
        if (context == null || uri == null) {
            return null;
        }
        String displayName = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (columnIndex >= 0) {
                            displayName = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    // The cursor is closed in finally, so an exception from moveToFirst or
                    // getString does not leave it open.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // 某些Uri可能不支持content://，这里捕获异常
            e.printStackTrace();
        }
        // 如果查询失败，使用Uri的最后一段作为文件名的兜底
        if (ObjectUtils.isEmpty(displayName)) {
            String path = uri.getPath();
            if (path != null) {
                int cut = path.lastIndexOf('/');
                // When the path contains no '/', the whole path is used unchanged as the name.
                if (cut >= 0) {
                    path = path.substring(cut + 1);
                }
                displayName = path;
            }
        }
        return displayName;
    }

    // 将Uri的内容流复制到指定文件路径
    public static boolean copyUriToFile(Context context, Uri uri, String destinationPath) {
        // Returns true only when the whole stream was copied. Resources open in order, so the
        // destination is created or truncated before the null-stream check. A null stream
        // therefore returns false but leaves an empty file at destinationPath.
        if (context == null || uri == null || ObjectUtils.isEmpty(destinationPath)) {
            return false;
        }
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(destinationPath)) {
            if (inputStream == null) return false;
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Empties a directory tree by deleting files at every depth, while keeping the directories
     * themselves, including the top one. Returns true whenever the argument is an existing
     * directory, even if some deletions failed; those are only logged. Returns false only for
     * null, missing or non-directory input.
     */
    public static boolean deleteFilesInDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        if (!file.delete()) {
                            // 文件删除失败，记录一个错误日志
                            Log.e("FileDelete", "Failed to delete file: " + file.getAbsolutePath());
                        }
                    } else if (file.isDirectory()) {
                        // 递归删除子目录中的文件
                        if (!deleteFilesInDirectory(file)) {
                            Log.e("FileDelete", "Failed to delete directory: " + file.getAbsolutePath());
                        }
                    }
                }
            }
            return true;
        } else {
            // 目录不存在或不是一个目录
            return false;
        }
    }
    /**
     * Splits a second count into days, hours of day, minutes and seconds, and builds a Chinese
     * label. Example: 90061 s gives day 1, hour 1, minute 1, second 1, so the result is
     * "1天1小时01分01秒". With days and hours but zero minutes, minutes and seconds are dropped, so
     * 90000 s gives "1天1小时". Below one hour only minutes and seconds are shown: 125 s gives
     * "02分05秒".
     */
    public static String convertLongTime(long seconds) {
        long day = seconds / (24 * 3600);
        long hour = seconds / 3600 % 24;
        long minute = seconds / 60 % 60;
        long second = seconds % 60;

        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            if(hour > 0) {
                if(minute > 0) {
                    sb.append(day).append("天").append(hour).append("小时").append(pad(minute)).append("分").append(pad(second)).append("秒");
                } else {
                    sb.append(day).append("天").append(hour).append("小时");
                }
            } else {
                // When day > 0 and hour is 0, the zero hour is still printed, so 86405 s gives
                // "1天0小时00分05秒".
                sb.append(day).append("天").append(hour).append("小时").append(pad(minute)).append("分").append(pad(second)).append("秒");
            }
        } else if (hour > 0) {
            sb.append(hour).append("小时").append(pad(minute)).append("分").append(pad(second)).append("秒");
        } else {
            sb.append(pad(minute)).append("分").append(pad(second)).append("秒");
        }

        return sb.toString();
    }
    /**
     * Returns the text after the last '.', so "a.tar.gz" gives "gz" and "file." gives an empty
     * string. Returns null when there is no dot; a null name throws.
     */
    public static String getFileFormat(String name) {
        int pos = name.lastIndexOf('.');
        if (pos == -1) {
            return null;
        } else {
            return name.substring(pos + 1);
        }
    }

    /**
     * Detaches the view only when its parent is a FrameLayout. Views under any other parent type,
     * or with no parent, are left as they are.
     */
    public static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(view);
        }
    }

    /**
     * Puts copyValue on the clipboard as plain text labelled "Label" and shows a short toast. Any
     * exception, such as one from a null context, is printed and swallowed.
     */
    public static void copy(Context context, String copyValue) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", copyValue);
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            clipboardManager.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes every non-digit character, so "a1b-2" gives "12" and text with no digits gives an
     * empty string. A null input makes matcher throw; that exception is swallowed and null is
     * returned.
     */
    public static String getNumberChar(String str){
        String strNew = null;
        try {
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(str);
            strNew = m.replaceAll("").trim();
        } catch (Exception e) {

        }
        return strNew;

    }

    /**
     * Reads a string from the application's manifest meta-data. "360" is returned only when the
     * lookup throws, including when no meta-data bundle exists at all. A key missing from an
     * existing bundle gives null from getString.
     */
    public static String getMetaData(Context context, String key) {
        String msg = "360";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }


    /**
     * True only when the "one_opne_app" preference holds exactly "1", which showPriDialog writes
     * after the user accepts. The default "0" and any other value give false.
     */
    public static boolean isPri() {
        String pri = SPUtils.getData("one_opne_app", "0");
        if (pri.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gate for first-run consent. When consent is not yet recorded, it shows a non-cancelable
     * SecretDialog whose accept callback stores the flag, runs priComplete to start the SDKs, then
     * runs okAction. Once consent is recorded, later calls run okAction immediately without
     * calling priComplete.
     */
    public static void showPriDialog(Activity mContext, Runnable okAction) {
        if(!isPri()) {
            // 创建自定义的AlertDialog
            SecretDialog dialog = new SecretDialog(mContext, () -> {
                // The flag is stored before SDK initialisation. As a result, a failure inside
                // priComplete still leaves consent recorded, and the dialog does not show again.
                SPUtils.putData("one_opne_app", "1");
                priComplete(mContext);
                okAction.run();
            });
            dialog.setCancelable(false);
            // If the activity is null or already finishing, nothing is shown, and okAction does
            // not run on this call.
            if (ObjectUtils.isNotEmpty(mContext) && !mContext.isFinishing())
                dialog.show();
        } else {
            okAction.run();
        }
    }

    /**
     * Reads "user_id" from the utility library's default preference store, returning 0 when
     * nothing was saved.
     */
    public static int getUserId() {
        return com.blankj.utilcode.util.SPUtils.getInstance().getInt("user_id", 0);
    }

    /**
     * Initialises third-party SDKs once consent is given. One statistics SDK is skipped for a
     * particular channel value, and its exceptions are caught. The remaining initialisers run for
     * every channel, ending with the download setup.
     */
    public static void priComplete(Context mContext) {
        if(!SPUtils.getChannel().equals("oppo")) {
            try {
                String channel = SPUtils.getChannel();
                // The statistics ID comes from manifest meta-data, so getMetaData's "360" fallback
                // applies here if the lookup fails.
                StatService.init(mContext, getMetaData(mContext, "BaiduMobAd_STAT_ID"), channel);
                StatService.setAuthorizedState(ApplicationByzs.mContext, true);
                StatService.start(ApplicationByzs.mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //统计初始化
        UMConfigure.init(mContext, UMConfigure.DEVICE_TYPE_PHONE,
                "");

        //友盟设置页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //工具类
        Utils.init(ApplicationByzs.getApp());

        //本地持久化保存只调用一次
        Once.initialise(ApplicationByzs.getApp());

        new DownloadInit().init();
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Uses the legacy active-network query. Returns true only when an active network exists
        // and reports itself available; a null context or no active network gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }



    public static boolean checkEmail(String email) {
        String regCount = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
        Pattern pattern = Pattern.compile(regCount);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isEmail(String email) {
        if(StringUtils.isEmpty(email))return false;
        String regex="^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        if(Pattern.compile(regex).matcher(email).matches())
            return true;
        return false;
    }


    /**
     * 计算两个时间差中不足一小时的分钟数
     */
    public static String getDiffMinutes( Date date1,
           Date                             date2) {

        // 获取两个时间的时间戳 date1 较大时间 date2 较小时间
        long diff = date1.getTime() - date2.getTime();

        // 计算差距的天 、 小时 、 分钟
        long days = diff / (1000 * 60 * 60 * 24);
        // Removes whole days, then whole hours, and keeps only the minutes left over. Example:
        // 93,725,000 ms is 1 day, 2 hours, 2 minutes and 5 seconds, so the result is "2". If date1
        // is earlier than date2, the parts come out negative.
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        return minutes + "";
    }
    /**
     * 获取主题颜色名对应的 _backup 颜色资源ID
     */
    public static int getThemeColorId(Context context, String colorName) {
        // Looks up a color resource named colorName plus "_backup" in the app package, so "blue"
        // finds blue_backup. getIdentifier returns 0 when no such resource exists.
        Resources resources = context.getResources();
        String resName =colorName + "_backup";
        return resources.getIdentifier(resName, "color", context
                .getPackageName());
    }
    /**
     * Maps ThemeTools codes to color names: 1 pink, 2 purple, 3 blue, 4 green, 5 green_light, 6
     * yellow, 7 orange, 8 red. Any other code returns null. ThemeTools.getTheme is called again
     * for each comparison.
     */
    public static String getTheme(Context context) {
        String color = null;
        if (ThemeTools.getTheme(context) == 3) {
            color = "blue";
        } else if (ThemeTools.getTheme(context) == 2) {
            color = "purple";
        } else if (ThemeTools.getTheme(context) == 4) {
            color = "green";
        } else if (ThemeTools.getTheme(context) == 5) {
            color = "green_light";
        } else if (ThemeTools.getTheme(context) == 6) {
            color = "yellow";
        }
        else if (ThemeTools.getTheme(context) == 7) {
            color = "orange";
        }
        else if (ThemeTools.getTheme(context) == 8) {
            color = "red";
        }
        else if (ThemeTools.getTheme(context) == 1) {
            color = "pink";
        }

        return color;
    }



    /**
     * Uses the same code mapping as getTheme, but returns color resource IDs. Blue is also used
     * for any unknown code, so a valid ID always comes back.
     */
    public static int getCId(Context context){
        if (ThemeTools.getTheme(context) == 3)
            return R.color.blue;
        else if (ThemeTools.getTheme(context) == 2) {
            return R.color.purple;
        } else if (ThemeTools.getTheme(context) == 4) {
            return R.color.green;
        } else if (ThemeTools.getTheme(context) == 5) {
            return R.color.green_light;
        } else if (ThemeTools.getTheme(context) == 6) {
            return R.color.yellow;
        }
        else if (ThemeTools.getTheme(context) == 7) {
            return R.color.orange;
        }
        else if (ThemeTools.getTheme(context) == 8) {
            return R.color.red;
        }
        else if (ThemeTools.getTheme(context) == 1) {
            return R.color.pink;
        }
        return R.color.blue;
    }

    /**
     * @param keyBase
     *            颜色ID
     * @param context
     */

    public static String changeColor(int keyBase, Context context) {
        StringBuffer sb = new StringBuffer();
        // getColor(int) resolves the color without a theme. An unknown id throws
        // Resources.NotFoundException to the caller.
        int c = context.getResources().getColor(keyBase);
        int alpha = Color.alpha(c);
        int red = Color.red(c);
        int green = Color.green(c);
        int blue = Color.blue(c);
        // Each channel is printed as two hex digits, so 0xFF0A0B0C becomes "#ff0a0b0c".
        sb.append("#").append(String.format("%02x", alpha));
        sb.append(String.format("%02x", red));
        sb.append(String.format("%02x", green));
        sb.append(String.format("%02x", blue));
        return sb.toString();
    }

    /**
     * Returns false for a missing path. A null path makes the File constructor throw, which is
     * caught and reported as false. Directories also count as existing.
     */
    public static boolean fileIsExists(String strFile)
    {
        try{
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }
        }catch(Exception e){
            return false;
        }

        return true;
    }

    /**
     * 唯一标识device_id
     * 获取区分手机"s"+ /17/12/13-12:9:53:7
     */
    public static String getDevice_id(){
        // Prefixes "s" to the clock-based string from getDeviceIdByDate. The value therefore
        // changes with the time of the call and does not identify the device.
        return "s"+getDeviceIdByDate();
    }

    /**
     * 唯一标识device_id
     * 获取区分手机17/12/13-12:9:53:7
     */
    public static String getDeviceIdByDate(){
        // 实例化一个日历对象
        Calendar calendar = Calendar.getInstance();
        // 获取年月日
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 获取时分秒
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millis = calendar.get(Calendar.MILLISECOND);
        String yearString = year + "";
        // Keeps only the last two year digits. No field is zero-padded, so 9:05:03.007 renders as
        // "9:5:3:7" in the time part.
        yearString = yearString.substring(2, 4);
        String a = yearString + "/" + month + "/" + day + "-";
        String b = hour + ":" + minute + ":" + second + ":" + millis;
        return a + b;
    }

    //跟着渠道走处理

    public static String getChannel() {
        return SPUtils.getChannel();
    }

    /**
     * 获取版本名
     */
    public static String getAppVersionName( ) {
        // Returns "" both when the version name is null or empty and when the lookup throws,
        // because versionName keeps its initial value in the second case.
        String versionName = "";
        try {
            versionName = ApplicationByzs.mContext.getPackageManager().getPackageInfo(ApplicationByzs.mContext.getPackageName(), 0).versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.w("Lxh", "getVersionName: " + e.getMessage());
        }
        return versionName;
    }

    /**
     * 获取版本号
     */
    public static int getAppVersionCode( ) {
        // 1 is the fallback when the package lookup fails.
        int verCode = 1;
        try {
            verCode = ApplicationByzs.mContext.getPackageManager().getPackageInfo(ApplicationByzs.mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.w("getAppVersionName", "getVersionName: " + e.getMessage());
        }
        return verCode;
    }

    /**
     * 产生1-100的随机数判断该随机数是否不大于广告设定的播放概率
     */
    public static boolean generateRandom(String probability) {
        // 产生一个从1-100的随机数，包含1以及100
        int random = new Random().nextInt(100) + 1;
        // Example: probability "30" returns true when random falls in 1–30, which is 30 of the 100
        // values. "0" never returns true, and "100" or more always does. A null or non-numeric
        // string throws NumberFormatException to the caller.
        int intProbability = Integer.valueOf(probability);
        return intProbability >= random;
    }


    public static void hideInput(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet, and in that case
        // nothing is hidden.
        View v = context.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    /**
     * Builds four home entries in fixed order. The switch index fixes each name and icon, and
     * every call returns a new list.
     */
    public static List<HomePojo> getHomeData() {
        List<HomePojo> list = new ArrayList<>();
        for (int i = 0; i<4; i++){
            HomePojo homePojo = new HomePojo();
            switch (i){
                case 0:
                    homePojo.setName("视频解析");
                    homePojo.setDrawableId(R.drawable.home_web);
                    break;
                case 1:
                    homePojo.setName("收藏");
                    homePojo.setDrawableId(R.drawable.home_collect);
                    break;
                case 2:
                    homePojo.setName("找台词");
                    homePojo.setDrawableId(R.drawable.home_lyrics);
                    break;
                case 3:
                    homePojo.setName("MD5修改");
                    homePojo.setDrawableId(R.drawable.home_md);
                    break;

            }
            list.add(homePojo);
        }
        return list;
    }
    /**
     * Hashes the file content into MD5 as lowercase hex. A missing file throws
     * FileNotFoundException to the caller.
     */
    public static String getFileMD5(File file) throws IOException {
        return DigestUtils.md5Hex(new FileInputStream(file));
    }

    /**
     * The overloads default to UTF-8 and overwrite mode.
     */
    public static void writeToFile(File file, String content) {
        writeToFile(file, content, Charsets.UTF_8, false);
    }

    public static void writeToFile(File file, String content, boolean append) {
        writeToFile(file, content, Charsets.UTF_8, append);
    }

    public static void writeToFile(File file, String content, Charset charset) {
        writeToFile(file, content, charset, false);
    }

    /**
     * Opens the file in overwrite or append mode, writes through write, and closes the stream on
     * both the success and failure paths. A close failure after a write error is attached as
     * suppressed. IOExceptions, including one from opening the file, are printed rather than
     * thrown, so callers cannot detect failure. Null content still creates or truncates the file
     * when not appending.
     */
    public static void writeToFile(File file, String content, Charset charset, boolean append) {
        try {
            OutputStream outputStream = new FileOutputStream(file, append);

            try {
                write(content, outputStream, charset);
            } catch (Throwable writeError) {
                try {
                    outputStream.close();
                } catch (Throwable closeError) {
                    writeError.addSuppressed(closeError);
                }

                throw writeError;
            }

            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Encodes the text in the given charset and writes it in one call. Null input writes nothing,
     * and the stream is left open for the caller.
     */
    public static void write(String input, OutputStream output, Charset encoding) throws IOException {
        if (input != null) {
            output.write(input.getBytes(encoding));
        }

    }

    /**
     * 计算百分比
     * @param fen0
     * @param fen1
     */
    public static String percent(long fen0, long fen1){
        String str = "";
        // fen0*100 / (fen1*100) * 100 equals fen0 / fen1 * 100. The "##00" pattern forces at least
        // two integer digits and drops decimals, so percent(1, 4) gives "25" and percent(1, 20)
        // gives "05". Only a ratio within 1e-12 of zero gives "0.00".
        double p3 = (fen0*100d / (fen1*100d))*100d;
        DecimalFormat df = new DecimalFormat("##00");
        if(Math.abs(p3)<0.000000000001){
            str = "0.00";
        }else{
            str = df.format(p3);
        }
        return str;
    }
    //秒数转换为时间字符串
    public static String convertTime(long seconds) {
        // Uses the same split as convertLongTime, but separated by colons: 3725 s gives "1:02:05",
        // 125 s gives "02:05", and 90061 s gives "1天1:01:01". With days and hours but zero minutes
        // it switches to wording, so 90000 s gives "1天1小时".
        long day = seconds / (24 * 3600);
        long hour = seconds / 3600 % 24;
        long minute = seconds / 60 % 60;
        long second = seconds % 60;

        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            if(hour > 0) {
                if(minute > 0) {
                    sb.append(day).append("天").append(hour).append(":").append(pad(minute)).append(":").append(pad(second));
                } else {
                    sb.append(day).append("天").append(hour).append("小时");
                }
            } else {
                sb.append(day).append("天").append(hour).append(":").append(pad(minute)).append(":").append(pad(second));
            }
        } else if (hour > 0) {
            sb.append(hour).append(":").append(pad(minute)).append(":").append(pad(second));
        } else {
            sb.append(pad(minute)).append(":").append(pad(second));
        }

        return sb.toString();
    }

    /**
     * Left-pads values below 10 with one zero, so 7 becomes "07" and 42 stays "42".
     */
    public static String pad(long value) {
        if (value >= 10) {
            return String.valueOf(value);
        } else {
            return "0" + String.valueOf(value);
        }
    }
    /**
     * Region filter options in array order, each created unselected.
     */
    public static List<HomePojo> getLocalData() {
        String[] names = {"中国大陆", "中国香港", "中国台湾", "美国", "日本", "韩国", "英国", "德国", "法国", "加拿大", "西班牙", "爱尔兰", "印度"};
        List<HomePojo> list = new ArrayList<>();
        for (int i = 0; i<names.length; i++){
            HomePojo homePojo = new HomePojo();
            homePojo.setName(names[i]);
            homePojo.setSelected(false);
            list.add(homePojo);
        }
        return list;
    }
    /**
     * Year and era filter options, running from the newest single year down to the catch-all "更早",
     * each unselected.
     */
    public static List<HomePojo> getYears() {
        String[] names = {"2021", "2020", "2019", "2018", "2017", "2016","2010-2015","2000-2009","90年代","80年代","更早"};
        List<HomePojo> list = new ArrayList<>();
        for (int i = 0; i<names.length; i++){
            HomePojo homePojo = new HomePojo();
            homePojo.setName(names[i]);
            homePojo.setSelected(false);
            list.add(homePojo);
        }
        return list;
    }
    /**
     * Genre filter options in array order, each unselected. Like the other builders, it returns a
     * fresh list on every call, so selecting items does not affect later calls.
     */
    public static List<HomePojo> getTypeData() {
        String[] names = {"剧情","喜剧","动作","爱情","动画","惊悚","科幻","悬疑","家庭","奇幻","恐怖","历史","犯罪","歌舞","短片","传记","纪录片","音乐","战争","同性","儿童","冒险","武侠","情色","西部","古装","运动","灾难"};
        List<HomePojo> list = new ArrayList<>();
        for (int i = 0; i<names.length; i++){
            HomePojo homePojo = new HomePojo();
            homePojo.setName(names[i]);
            homePojo.setSelected(false);
            list.add(homePojo);
        }
        return list;
    }

    /**
     * Grabs the frame closest to the 1,000,000 µs mark, which is one second in. If setup or the
     * first grab throws, the exception is printed and the grab is tried once more. Null is
     * returned when no frame can be read.
     */
    public static Bitmap getVideoThumb(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever = new MediaMetadataRetriever();
            // The map argument is an empty set of request headers. The SDK check picks the
            // overload available on the running platform.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bitmap == null) {
            bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST);
        }
        return bitmap;
    }

    /**
     * Fixed list of five tag labels, newly built on each call.
     */
    public static List<String> getHomeItem() {
        List<String> list = new ArrayList<>();
        list.add("海洋");
        list.add("花朵");
        list.add("山水");
        list.add("汽车");
        list.add("美女");
        return list;
    }
    /**
     * Upserts by name. An existing row (the first match) only gets its timestamp refreshed, so
     * this method creates no duplicate. Otherwise a new row is saved with the current time.
     */
    public static void addHistory(String query) {
        List<SearchHistoryBean> beans = LitePal.where("name = ?", query).find(SearchHistoryBean.class);
        if(ObjectUtils.isNotEmpty(beans)) {
            SearchHistoryBean bean = beans.get(0);
            bean.setTimestamp(System.currentTimeMillis());
            bean.update(bean.getId());
        } else {
            SearchHistoryBean historyBean = new SearchHistoryBean();
            historyBean.setName(query);
            historyBean.setTimestamp(System.currentTimeMillis());
            historyBean.save();
        }
    }
    /**
     * Reads "audit_state" as JSON whose cValue is a comma-separated list of
     * "channel%%%versionName" entries. Returns true only if one entry equals the current channel
     * and version exactly. Example: cValue "a%%%1.0,b%%%2.0" with channel "b" and version "2.0"
     * gives true. A missing state, bad JSON or a non-string cValue all give false.
     */
    public static boolean isAudit() {
        try {
            String auditState = com.blankj.utilcode.util.SPUtils.getInstance().getString("audit_state");
            if(ObjectUtils.isEmpty(auditState)) {
                return false;
            }
            JSONObject json = new JSONObject(auditState);
            String cValue = (String) json.get("cValue");
            String[] split = cValue.split(",");
            String channel = getChannel();
            String versionName = AppUtils.getAppVersionName();
            for(String str : split) {
                if(ObjectUtils.equals(str, channel+"%%%"+versionName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns engine labels. When "engine" is unset or empty, these are four default placeholders.
     * Otherwise they are the engine field of each EnginePojo in the stored JSON array, in array
     * order. Malformed JSON is not caught here, so the parser's exception propagates.
     */
    public static List<String> getEngineData() {
        List<String> engines = new ArrayList<>();
        String engine = com.blankj.utilcode.util.SPUtils.getInstance().getString("engine");
        if(ObjectUtils.isEmpty(engine)) {
            engines.add("引擎1");
            engines.add("引擎2");
            engines.add("引擎3");
            engines.add("引擎4");
        } else {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            List<EnginePojo> pojos = gson.fromJson(parser.parse(engine).getAsJsonArray(), new TypeToken<List<EnginePojo>>() {}.getType());
            for (EnginePojo pojo : pojos) {
                engines.add(pojo.getEngine());
            }
        }
        return engines;
    }
    
    public static void shareVideoToAlbum(TaskListAct act, String path){
    }

    /**
     * Fixed list of seven hot-search labels, newly built on each call.
     */
    public static List<String> getHotData() {
        List<String> list = new ArrayList<>();
        list.add("风景");
        list.add("大海");
        list.add("日照金山");
        list.add("笑容");
        list.add("情感");
        list.add("街道");
        list.add("运动");
        return list;
    }

    /**
     * Takes the last '/' segment of the URL and returns its extension. Without a query,
     * "a/b/video.mp4" gives "mp4", and a segment with no dot, such as "a/b/file", is returned
     * whole. With a query, only the text before '?' is examined. Any exception returns the
     * original fileUrl.
     */
    public static String parseSuffix(String fileUrl) {
        String suffix = "";
        try {
            // With find(), this pattern is true whenever a '?' appears anywhere in the string.
            Pattern pt = Pattern.compile("\\S*[?]\\S*");//判断是否含有参数的正则表达式
            Matcher m = pt.matcher(fileUrl);
            boolean hasParams = m.find();//是否含有参数
            StringBuffer fileURL = new StringBuffer();
            fileURL.append(fileUrl);
            String url = fileURL.toString();
            String[] strs = url.split("/");
            url = strs[strs.length - 1];
            if (hasParams) {
                strs = url.split("\\?");
                if (ObjectUtils.isEmpty(strs)) {
                    return null;
                }
                url = strs[0];
                // This returns the text after the last '.' of the last segment, so "v.1.mp4?x"
                // gives "mp4". A segment without '.' throws, and the catch then returns the whole
                // url.
                return url.split("\\.(?=[^.]*$)")[1];
            }
            String[] parts = url.split("\\.");
            if (parts.length == 1) {
                // A single part means the segment has no dot, so the whole segment becomes the
                // result.
                suffix = url.split("\\.")[0];
            } else {
                suffix = parts[parts.length - 1];
            }
        }catch (Exception e){
            e.printStackTrace();
            return fileUrl;
        }

        return suffix;
    }

    /*
     *判断图片是否存在
     */
    public static boolean isImagesTrue(String path) {
        // Makes a blocking request on the calling thread. On Android's main thread the platform
        // raises NetworkOnMainThreadException, which the catch turns into false.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // GET is used, and only HTTP 200 (after any redirect) counts as present. Any exception
            // returns false.
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded");
            int num = conn.getResponseCode();
            if (num == HttpURLConnection.HTTP_OK) {
                System.out.println(num+path+":posted ok!");
                return true;
            } else {
                System.out.println(num+path+":Bad post...");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否是Url地址
     *
     * @param urls
     */
    public static boolean isHttpUrl(final String urls) {
        // Whole-string match after trimming both the pattern and the input. The scheme is
        // optional, so bare dotted host names can match. Path segments exclude commas, semicolons
        // and characters in the CJK range given. A null input throws from trim.
        boolean isurl = false;
        String regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";//设置正则表达式

        Pattern pat = Pattern.compile(regex.trim());//比对
        Matcher mat = pat.matcher(urls.trim());
        isurl = mat.matches();//判断是否匹配
        if (isurl) {
            isurl = true;
        }
        return isurl;
    }


    /**
     * Returns the "video" folder under the app's internal files directory, creating it if missing.
     * The external Android/data path is used only when storage is mounted and getFilesDir returns
     * null. A mkdirs failure is not reported, and the File is returned either way.
     */
    public static File getNewBasePath(Context context) {
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (context.getFilesDir() == null) {
                //虚拟sdcard中的视频缓存文件夹
                path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + AppUtils.getAppPackageName() + "/video";
            } else {
                path = context.getFilesDir() + "/" + "video";
            }
        } else {
            //手机内存中的视频缓存文件夹
            path = context.getFilesDir().getPath() + "/" + "video";
        }
        File baseFile = new File(path);
        boolean isSucceeded = baseFile.exists();
        if (!isSucceeded) {
            isSucceeded = baseFile.mkdirs();
        }
        return baseFile;
    }

    /**
     * Chooses the folder the same way as getNewBasePath, then creates an empty file named with the
     * current milliseconds followed by type. Type should carry its own dot: ".mp4" gives
     * "<millis>.mp4". The path is returned even if creation failed; an IOException is only
     * printed.
     */
    public static String getNewFilePath(Context context,String type) {
        long time = System.currentTimeMillis();
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (context.getFilesDir() == null) {
                //虚拟sdcard中的视频缓存文件夹
                path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + AppUtils.getAppPackageName() + "/video";
            } else {
                path = context.getFilesDir() + "/" + "video";
            }
        } else {
            //手机内存中的视频缓存文件夹
            path = context.getFilesDir().getPath() + "/" + "video";
        }
        File baseFile = new File(path);
        boolean isSucceeded = baseFile.exists();
        if (!isSucceeded) {
            isSucceeded = baseFile.mkdirs();
        }
        File file = new File(path + "/" + time + type);
        try {
            boolean isCreate = file.exists();
            if (!isCreate) {
                isCreate = file.createNewFile();
            }
            if (!isCreate) {
                isCreate = file.createNewFile();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return file.getAbsolutePath();
    }
    /**
     * Works like getNewFilePath but under an "audio" folder. The timestamp is prefixed to the
     * given filename with no separator, so "a.m4a" becomes "<millis>a.m4a".
     */
    public static String getNewAudioPath(Context context, String filename) {
        long time = System.currentTimeMillis();
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (context.getFilesDir() == null) {
                //虚拟sdcard中的音频缓存文件夹
                path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + AppUtils.getAppPackageName() + "/audio";
            } else {
                path = context.getFilesDir() + "/" + "audio";
            }
        } else {
            //手机内存中的音频缓存文件夹
            path = context.getFilesDir().getPath() + "/" + "audio";
        }
        File baseFile = new File(path);
        boolean isSucceeded = baseFile.exists();
        if (!isSucceeded) {
            isSucceeded = baseFile.mkdirs();
        }
        File file = new File(path + "/" + time + filename);
        try {
            boolean isCreate = file.exists();
            if (!isCreate) {
                isCreate = file.createNewFile();
            }
            if (!isCreate) {
                isCreate = file.createNewFile();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Places filename directly in the folder from SPUtils.getSavePath, with no timestamp. An
     * existing file of that name is therefore reused rather than replaced, and its content is not
     * cleared here.
     */
    public static String getNewPath(String filename) {
        String path = SPUtils.getSavePath();
        File baseFile = new File(path);
        boolean isSucceeded = baseFile.exists();
        if (!isSucceeded) {
            isSucceeded = baseFile.mkdirs();
        }
        File file = new File(path + "/" + filename);
        try {
            boolean isCreate = file.exists();
            if (!isCreate) {
                isCreate = file.createNewFile();
            }
            if (!isCreate) {
                isCreate = file.createNewFile();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Uses the same video folder as getNewFilePath but keeps filename exactly as given, so
     * repeated calls with one name return the same path.
     */
    public static String getNewFilePath1(Context context, String filename) {
        long time = System.currentTimeMillis();
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileDir = context.getFilesDir();
            if (fileDir == null) {
                //虚拟sdcard中的视频缓存文件夹
                path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + AppUtils.getAppPackageName() + "/" + "video";
            } else {
                path = fileDir.getAbsolutePath() + "/video";
            }
        } else {
            //手机内存中的视频缓存文件夹
            path = context.getFilesDir().getPath() + "/" + "video";
        }
        File baseFile = new File(path);
        boolean isSucceeded = baseFile.exists();
        if (!isSucceeded) {
            isSucceeded = baseFile.mkdirs();
        }
        File file = new File(path + "/" + filename);
        try {
            boolean isCreate = file.exists();
            if (!isCreate) {
                isCreate = file.createNewFile();
            }
            if (!isCreate) {
                isCreate = file.createNewFile();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * 计算时间
     *
     * @param remain
     */
    public static String calculateTime(int remain) {
        // Formats seconds as mm:ss. Minutes are zero-padded below 10 and never capped: 125 gives
        // "02:05", 3725 gives "62:05", and 7 gives "00:07".
        if (remain >= 60) {
            int minutes = remain / 60;
            int seconds = remain % 60;
            if (minutes < 10) {
                if (seconds < 10) {
                    return "0" + minutes + ":0" + seconds;
                } else {
                    return "0" + minutes + ":" + seconds;
                }
            } else {
                if (seconds < 10) {
                    return minutes + ":0" + seconds;
                } else {
                    return minutes + ":" + seconds;
                }
            }
        } else if (remain >= 0 && remain < 10) {
            return "00:0" + remain;
        } else {
            return "00:" + remain;
        }
    }

    /**
     * 设置Viewwith high
     *
     */
    public static void setWH(View view, int width, int height) {
        // The view must already have layout params, usually from being inflated or added to a
        // parent, since getLayoutParams returns null otherwise. Values are pixels or the
        // MATCH_PARENT and WRAP_CONTENT constants, and setLayoutParams applies them and requests a
        // new layout.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static String convertFileSize(long size) {
        long kb = 1024;
        // gb is 1,073,741,824 bytes, and only sizes strictly above it use GB. So exactly 1 GiB
        // prints "1024.00 MB", and 1,572,864 bytes prints "1.50 MB". String.format uses the
        // default locale, so the decimal separator may be a comma.
        long gb = (kb * 1024 * 1024);
        if (size > gb) {
            return String.format("%.2f GB", (((double)size) / 1073741824));
        } else {
            return String.format("%.2f MB", (((double)size) / 1048576));
        }
    }

    /**
     * Case-insensitive test of the extension after the last '.' in the file name, so "clip.MKV" is
     * true. A name whose only dot is its first character, such as ".mkv", has no extension here
     * and gives false.
     */
    public static boolean isMkvFormat(String path) {
        boolean isMkv = false;
        try {
            File file = new File(path);
            String fileName = file.getName();
            int position = fileName.lastIndexOf(".");
            String format = "";
            if(position > 0) {
                format = fileName.substring(position + 1);
            }
            isMkv = format.equalsIgnoreCase("mkv");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isMkv;
    }
    /**
     * Draws the source into a new ARGB_8888 bitmap of the same size, with the paint alpha applied
     * (0 fully transparent, 255 opaque). The source bitmap is left unchanged.
     */
    public static Bitmap setBitmapAlpha(Bitmap bm, int alpha) {
        Bitmap b = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        Paint pt = new Paint();
        pt.setAlpha(alpha);
        cv.drawBitmap(bm, 0, 0, pt);
        return b;
    }


    /**
     * 检测Url重定向跳转
     *
     * @param url
     */
    public static boolean existsUrl(String url) {
        try {
            // Redirects are not followed on this connection, so a 3xx response counts as false.
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setInstanceFollowRedirects(false);
            // HEAD fetches only the status and headers, not the body. Any exception, including a
            // network call made on the main thread, gives false.
            con.setRequestMethod("HEAD");
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
    /**
     * Returns a random UUID in its 36-character hyphenated form and logs it.
     */
    public static String getMyUUID() {
        UUID uuid = UUID.randomUUID();
        String part = uuid.toString();
        Log.d("debug", "----->UUID" + uuid);
        return part;
    }

    /**
     * 获取本地视频时长
     *
     * @param path
     */
    public static int getLocalVideoDuration(String path) {
        // Reads the duration metadata in milliseconds and parses it as an int. 0 comes back when
        // the source cannot be opened or the key is missing, because parseInt of null throws and
        // the exception is caught.
        int dur = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            dur = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //duration以毫秒为单位
        return dur;
    }

    /**
     * SHIELD_DATA is either a raw '%'-separated list or JSON carrying that list in cValue. The url
     * counts as blocked if it contains any piece as a substring. An empty piece, as produced by
     * two adjacent '%', is contained in every url. Errors, including a null url, give false.
     */
    public static boolean isShield(String url) {
        try {
            String data = SPUtils.getData("SHIELD_DATA");
            if(ObjectUtils.isEmpty(data)) {
                return false;
            }
            String cValue = data;
            if(data.contains("cValue")) {
                Configs configs = DataParseTools.gson.fromJson(data, Configs.class);
                cValue = configs.getcValue();
            }
            String[] cValueSL = cValue.split("%");
            for(String str : cValueSL) {
                if (url.contains(str)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same raw-or-JSON format as isShield, read from "coupon_state". Returns true only
     * when the value is exactly "1".
     */
    public static boolean isPromotion() {
        try {
            String couponState = com.blankj.utilcode.util.SPUtils.getInstance().getString("coupon_state");
            if(ObjectUtils.isEmpty(couponState)) {
                return false;
            }
            String cValue = couponState;
            if(couponState.contains("cValue")) {
                Configs configs = DataParseTools.gson.fromJson(couponState, Configs.class);
                cValue = configs.getcValue();
            }
            if (ObjectUtils.equals("1",cValue)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Truncates to whole seconds and prints hh:mm:ss with hours uncapped: 3,725,000 ms gives
     * "01:02:05" and 360,000,000 ms gives "100:00:00".
     */
    public static String formatDuration(long durationMs) {
        int totalSeconds = (int)(durationMs / 1000);

        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Like getLocalVideoDuration, but returns a long and lets failures propagate instead of
     * returning 0. A missing duration makes parseLong throw NumberFormatException.
     */
    public static long getVideoDuration(String path) throws IOException {
        long duration;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        duration=Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        mmr.release();
        return duration;
    }

    /**
     * 宽高
     * @param input
     */
    public static int[] getWidthHeight(String input) {
        // Finds the first "digitsxdigits" run, so "video_1920x1080p" gives {1920, 1080}. Returns
        // null for empty input or when nothing matches. A number too long for an int makes
        // parseInt throw out of this method.
        if(ObjectUtils.isEmpty(input)) {
            return null;
        }
        // 定义正则表达式的模式
        String pattern = "(\\d+x\\d+)";
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(input);

        String res = null;
        // 查找第一个匹配项并打印
        if (matcher.find()) {
            res = matcher.group();
            System.out.println(res);
        }
        if(ObjectUtils.isEmpty(res)) {
            return null;
        }
        int[] vs = new int[2];
        if(res.contains("x")) {
            String[] split = res.split("x");
            if(split.length == 2) {
                vs[0] = Integer.parseInt(split[0]);
                vs[1] = Integer.parseInt(split[1]);
            } else {
                return null;
            }
        } else {
            return null;
        }
        return vs;
    }

    /**
     * Overwrites txtPath using FileWriter, which encodes with the platform default charset. Errors
     * are printed and swallowed.
     */
    public static void writeTxtFile(String txtPath, String content){
        try {
            FileWriter fw = new FileWriter(txtPath);
            fw.write(content);
            fw.flush();
            fw.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies with a 1 KB buffer and closes both streams after a successful copy, so the caller's
     * inputStream is consumed and closed by this method. Errors are printed and swallowed.
     */
    public static void copyFile(InputStream inputStream, String path) {
        int byteread = 0; //读取的字节数

        OutputStream out = null;

        try {
            out = new FileOutputStream(path);
            byte[] buffer = new byte[1024];

            while ( (byteread = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, byteread);
            }
            out.flush();
            out.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // ——————————————— 虚假通知数据 ———————————————————
    public static final String[] USER_NAMES = {
            "晚风轻吟","橘子汽水","山间小溪","北岸灯火","夏日微凉","星河漫步","青柠时光","木槿花开","雨后彩虹","白云深处",
            "听海的猫","稻田守望","微光少年","南城旧梦","糖果屋","追风的鱼","一叶扁舟","晨曦初露","半夏时光","月下独酌",
            "清茶淡饭","小满日记","桃花源记","远山如黛","拾光者","暖阳午后","蒲公英","秋水长天","凉白开","麦田守望者",
            "老街茶馆","星星点灯","流年似水","小鹿乱撞","海边小屋","浮生若梦","松间明月","石榴花","冬日暖阳","花间一壶酒",
            "大橘子","夜航船","云中漫步","柠檬不酸","竹林听雨","旧时光","听雨轩","小飞侠","墨染青衣","岁月静好",
            "归去来兮","晴川历历","檐下风铃","火锅不辣","纸飞机","向日葵","慢慢走","风铃草","西瓜太郎","北极星",
            "Sunny","Kiko","Leo77","阿福","豆豆","小七","阿木","十一","小鱼儿","阿星",
            "咖啡加糖","雪落无声","青草池塘","枫叶红了","初心不改","海阔天空","春风十里","夏至未至","水墨丹青","一路向北",
            "平平淡淡","悠然南山","杏花微雨","梧桐树下","蓝莓派","白桦林","长安月","江南烟雨","牧羊人","月光宝盒",
            "小确幸","追梦人","Z","青衫","橙子","晚安月亮","山海","阿甘","KK"
    };
    /**
     * Membership labels that getAllBanner picks from at random.
     */
    private static final String[] MEMBERSHIP_TYPES = {
            "年卡","月卡", "天卡"
    };
    /**
     * Shared by getAllBanner, so repeated calls draw from one generator instead of creating a new
     * one each time.
     */
    private static final Random RANDOM = new Random();

    /**
     * Builds 100 notice strings from random names and membership labels. Minutes are a random 0–59
     * plus the index, so values tend to grow down the list and reach at most 158. Names longer
     * than two characters keep their first two plus "**", so "晚风轻吟" gives "晚风**". Shorter names
     * keep all their characters, so "KK" gives "KK**".
     */
    public static List<String> getAllBanner() {
        List<String> notices = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            String userName = USER_NAMES[RANDOM.nextInt(USER_NAMES.length)];
            int minutes = RANDOM.nextInt(60)+i;
            String membershipType = MEMBERSHIP_TYPES[RANDOM.nextInt(MEMBERSHIP_TYPES.length)];

            // 对用户名进行脱敏处理
            String maskedName = userName.length() > 2 ?
                    userName.substring(0, 2) + "**" :
                    userName + "**";

            notices.add(String.format("%s %d分钟前开通了 %s会员", maskedName, minutes, membershipType));
        }
        return notices;
    }

    /**
     * Unlike copy, it sets the clip before showing the success toast. If an exception occurs, it
     * shows a failure toast instead.
     */
    public static void copyToClipboard(Activity act, String text) {
        try {
            ClipboardManager manager = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
            Toast.makeText(act, "复制成功",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(act, "复制失败",Toast.LENGTH_SHORT).show();
        }

    }
}
