/*
 * Wraps one private SharedPreferences file named "initData" behind typed putData/getData
 * overloads, and builds app-level facts on top of that store. Those facts are a persistent device
 * identifier, server-pushed switches (audit list, video and search flags, update info) matched
 * against the current channel and version name, and storage paths, package and clipboard helpers.
 * The static block opens the store the first time the class is used, so DownloadInit.globalContext
 * must already be set by then; otherwise class initialisation throws.
 */
package com.vallanex.sniffings.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vallanex.sniffings.model.VersionUpdate;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SPUtils {
    /**
     * Shared store behind every read and write in this class; it is public and non-final, so
     * reassigning it redirects all of them.
     */
    public static SharedPreferences sp;
    public static final String NAVIGATION_KEY="NAVIGATION_KEY";//底部导航是否显示key
    static {
        sp = DownloadInit.globalContext.getSharedPreferences("initData",Context.MODE_PRIVATE);
    }
    public static final String AUTO_SHOW_DIALOG_KEY="AUTO_SHOW_DIALOG_KEY";
    public static final String SIZE_POP_KEY="SHOW_POP_KEY";
    public static final String SHOW_POP_KEY="SHOW_POP_KEY";
    public static final String SHOW_POP_SIZE_KEY="SHOW_POP_SIZE_KEY";
    public static final String VIDEO_DE="VIDEO_DE";
    public static final String OPEN_PC_WEB="OPEN_PC_WEB";//是否以电脑方式打开

    /**
     * Builds the identifier once as model + ":" + Android ID (e.g. "MODEL:abcdef1234") and stores
     * it with its creation day. Later calls return the stored value unchanged, so it stays the
     * same even if the Android ID or the timestamp fallback would differ.
     */
    public static String getSingleValue() {
        String value = sp.getString("singleValue", null);
        if (value == null) {
            value = SPUtils.getSystemModel() + ":" + SPUtils.getAndroidId();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("singleValue", value);
            // createTime is written only together with the first singleValue, so getCreateTime
            // returns an empty string until this method has run once.
            editor.putString("createTime", DateUtils.getTodayTime());
            editor.commit();
            editor.clear();
        }
        return value;
    }

    public static void putHwOAid(String hw_oaid) {
        // Blank values are ignored so an empty id never replaces a stored one; getHwOaid answers
        // "0" while nothing is stored.
        if (StringUtils.isNotBlank(hw_oaid)) {
            putData("hw_oaid", hw_oaid);
        }
    }

    public static String getHwOaid() {
        return getData("hw_oaid", "0");
    }

    public static String getCreateTime() {
        return sp.getString("createTime", "");
    }

    /**
     * Parses the stored update_data JSON as a list of VersionUpdate and returns its first element;
     * a missing or blank value returns null.
     */
    public static VersionUpdate getUpdateInfo() {
        String jsonData = getData("update_data");
        if (StringUtils.isBlank(jsonData) || jsonData == null) {
            return null;
        }
        Type type = new TypeToken<ArrayList<VersionUpdate>>() {
        }.getType();
        List<VersionUpdate> response = DataParseTools.gson.fromJson(jsonData, type);
        return response.get(0);
    }

    public static String getCreateTimeAndChannel() {
        // Joins the creation day and the channel with "%%%", the same field separator the audit
        // and video/search switches use.
        return getCreateTime() + "%%%" + getChannel();
    }

    /**
     * Reads the channel written into the installed package through WalleChannelReader; a blank
     * result or any exception falls back to the fixed default channel string below.
     */
    public static String getChannel() {
        try {
            String channel = WalleChannelReader.getChannel(DownloadInit.globalContext);
            if (StringUtils.isNotBlank(channel)) {
                return channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "vivo";
    }

    public static boolean isAndroid30() {
        // Checks the app's declared target SDK, not the API level of the device it runs on.
        int version = DownloadInit.globalContext.getApplicationInfo().targetSdkVersion;
        return version >= 30;
    }

    /**
     * audit_state holds a JSON object whose cValue is a comma-separated list of
     * "channel%%%version" entries. The method is true only when one entry equals the current pair
     * exactly: cValue "a%%%1.0,b%%%2.0" with channel b and version 2.0 matches the second entry.
     * Missing data, bad JSON, a non-string cValue or any other exception give false.
     */
    public static boolean isAudit() {
        try {
            String audit = getData("audit_state", "");
            if (StringUtils.isEmpty(audit)) {
                return false;
            }
            JSONObject auditJson = new JSONObject(audit);
            String cValue = (String) auditJson.get("cValue");
            String[] splitAudit = cValue.split(",");
            String cond = getChannel() + "%%%" + getAppVersionName();
            for (String one : splitAudit) {
                if (ObjectUtils.equals(one, cond)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setSavePath(String path) {
        putData("rootDataPath", path);
    }

    public static String getSavePath() {
        // A stored rootDataPath wins; otherwise the base path, which ends in a separator, is
        // joined to "/YQDownload/", e.g. ".../files/" + "/YQDownload/".
        return getData("rootDataPath", getBasePath() + getBaseMyFileName());
    }

    public static String getBaseMyFileName() {
        return File.separator + "YQDownload" + File.separator;
    }

    public static String getBasePath() {
        return DownloadInit.globalContext.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getKeySavePath() {
        String keyDir = "keyLoc";
        // Reads the same rootDataPath key as getSavePath, so after setSavePath both getters return
        // the stored path; only the default adds the keyLoc folder.
        return getData("rootDataPath", getBasePath() + getBaseMyFileName() + File.separator + keyDir);
    }

    /**
     * Returns versionName, or an empty string when it is null or empty, or when the lookup throws
     * (that failure is logged).
     */
    public static String getAppVersionName() {
        String appString = "";
        try {
            PackageInfo packageInfo = DownloadInit.globalContext.getPackageManager().getPackageInfo(DownloadInit.globalContext.getPackageName(), 0);
            appString = packageInfo.versionName;
            if (appString != null && appString.length() > 0) {
                return appString;
            }
            return "";
        } catch (Exception exception) {
            LogcatHelper.getInstance().log(exception);
        }
        return appString;
    }

    public static String getAndroidId() {

        String androidId = null;

        try {

            androidId = Settings.Secure.getString(DownloadInit.globalContext.getContentResolver(), "android_id");

        } catch (Exception e) {

            LogcatHelper.getInstance().log("get android id error");

        }

        // Accepts the system Android ID only when it is non-null, at least five characters long
        // and not this one fixed value. Otherwise it builds "a" plus the current timestamp, which
        // changes on every call, so only the copy cached by getSingleValue stays stable.
        if (androidId != null && (!androidId.equals("9774d56d682e549c")) && androidId.length() >= 5) {

            return androidId;

        } else {

            androidId = "a" + getDeviceIdByDate();

        }

        return androidId;

    }

    /**
     * Formats local time as two-digit year (substring 2..4 of the four-digit year), 1-based month,
     * day, then hour, minute, second and millisecond, none zero-padded, joined by "/", "-" and
     * ":".
     */
    public static String getDeviceIdByDate() {

        Calendar calendar = Calendar.getInstance();

        int mYear = calendar.get(Calendar.YEAR);

        int mMonth = calendar.get(Calendar.MONTH) + 1;// 0开始

        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        int second = calendar.get(Calendar.SECOND);
        int msecond = calendar.get(Calendar.MILLISECOND);
        return ((mYear + "").substring(2, 4) + "/" + mMonth + "/" + mDay + "-" + hour + ":" + minute + ":" + second + ":" + msecond);

    }

    /**
     * Parses versionName as a number, so "1.5" gives 1.5. The result stays 0 only when the package
     * is not found, because NameNotFoundException is the only exception caught; a name such as
     * "1.2.3" throws NumberFormatException to the caller.
     */
    public static Double getLocalVersionName(Context ctx) {

        Double versionName = 0d;
        try {

            PackageInfo packInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

            versionName = Double.parseDouble(packInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {

            LogcatHelper.getInstance().log(e);
        }
        return versionName;
    }

    public static String getSystemModel() {

        return "" + android.os.Build.MODEL + "";

    }

    public static boolean isLogin() {
        String login = getData("login_info", null);
        // Treated as logged out when login_info is absent or holds the literal 未登录 marker.
        if (login == null || login.equals("未登录")) {
            return false;
        }
        return true;
    }

    public static String paste() {

        // Returns the first clipboard item as text, or an empty string when there is no clipboard
        // service, no clip or no items.
        ClipboardManager clipboard = (ClipboardManager) DownloadInit.globalContext.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null && clipboard.hasPrimaryClip()) {

            final ClipData clip = clipboard.getPrimaryClip();

            if (clip.getItemCount() > 0) {

                final CharSequence text = clip.getItemAt(0).getText();

                final String str = String.valueOf(text);

                if (!TextUtils.isEmpty(str))

                    return str;

            }

        }

        return "";

    }

    public static void setCurrentSearch(String value, String time) {
        // Joins value and time with four percent signs, while other stored pairs in this class use
        // three.
        putData("current_search_", value + "%%%%" + time);
    }


    public static void quitLogin() {
        // Passing null to putString removes the key, so isLogin then sees it as absent.
        putData("login_info", null);
    }

    /**
     * sys_cof_data_no_video is a comma-separated list of channel%%%version entries, and any exact
     * match with the current channel and version gives true. The default "无" splits into one entry
     * without a second field, so config[1] throws and the swallowed exception yields false. A
     * malformed entry also ends the scan with false.
     */
    public static boolean isVideoState() {
        boolean state = false;
        try {
            String videoSearch = getData("sys_cof_data_no_video", "无");

            String[] split = videoSearch.split(",");
            for (String one : split) {
                String[] config = one.split("%%%");
                if (config[0].equals(getChannel()) && config[1].equals(getAppVersionName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * 是否搜索引擎
     */
    public static boolean isSearchState() {
        boolean state = false;
        try {
            // Uses the same entry format and matching as isVideoState, including false for the "无"
            // default.
            String videoSearch = getData("sys_cof_data_search_state", "无");
            String[] split = videoSearch.split(",");
            for (String one : split) {
                String[] config = one.split("%%%");
                if (config[0].equals(getChannel()) && config[1].equals(getAppVersionName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * True only on the first call on a device where OSUtils.isVivo holds; it stores the
     * one_open_vivo marker, so every later call returns false.
     */
    public static boolean isVivoOneOpen(){
        String num=getData("one_open_vivo","");
        if (OSUtils.isVivo()&&StringUtils.isBlank(num)){
            putData("one_open_vivo","1");
            return true;
        }
        return false;
    }
    /**
     * Returns the package name reported by PackageManager for the context's own package, or null
     * when the lookup throws.
     */
    public static String getPackageName(Context context) {
        String pkName = context.getPackageName();
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(pkName, 0);
            return packageinfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
    /**
     * Only this String overload is synchronized. Every overload uses commit, which writes to disk
     * before returning, so calling these on the main thread blocks it for the write.
     */
    public static synchronized void putData(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
        editor.clear();
    }

    public static void putData(String key, long value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
        editor.clear();
    }

    public static void putData(String key, int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
        editor.clear();
    }

    public static void putSetData(String key, Set<String> value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, value);
        editor.commit();
        editor.clear();
    }

    public static void putData(String key, boolean value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
        editor.clear();
    }


    public static String getData(String key) {
        return sp.getString(key, null);
    }

    public static String getData(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public static boolean getData(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }


    public static long getData(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public static int getData(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * Unlike getData(key), a missing key yields the literal "not null" instead of null.
     */
    public static String getDataNotNull(String key) {
        return sp.getString(key, "not null");

    }
}
