/*
 * Decides whether the current user may use a feature for free. Audit mode or any stored VIP info
 * counts as VIP; otherwise the feature name must be on a whitelist. The whitelist comes from the
 * "free_task" preference, which refreshFreeTaskFromServer fills from a config query. It falls back
 * to the built-in list unless a fetch has stored an empty value. parseFreeTaskList accepts several
 * input shapes, both before caching and when reading. A separate counter, keyed by today's date
 * string, tracks use and refunds of the daily free quota.
 */
package com.vallanex.vqc.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * VIP 状态查询、免费白名单控制、今日免费额度(DAILY_FREE_LIMIT 条/天)管理的统一入口。
 */
public final class VipGuard {
    private static final String TAG = "VipGuard";

    /** 每个用户每天允许使用白名单功能的次数。 */
    public static final int DAILY_FREE_LIMIT = 1;

    private VipGuard() {}

    /**
     * 是否 VIP。审核模式优先于一切。
     */
    public static boolean isVip(Context context) {
        // Audit mode returns before any stored VIP info is read.
        if (CommonUtils.isAudit()) {
            return true;
        }
        // Any non-empty stored string counts as VIP; its content is not examined here.
        String vipInfo = SPUtils.getInstance().getString("vip_info", "");
        return !TextUtils.isEmpty(vipInfo);
    }

    // 默认免费白名单(功能入口字符串名)
    private static final String[] DEFAULT_FREE_WHITELIST = {
            "text_modify_md5", "text_video_denoise", "text_video_sharpen",
            "random_crop_scale", "motion_transform", "color_disturbance",
            "film_grain", "audio_fingerprint", "segment_speed"
    };

    /** 返回当前生效的免费白名单字符串名。 */
    public static List<String> getFreeWhitelistStringNames() {
        SPUtils sp = SPUtils.getInstance();
        String json = sp.getString("free_task", "");
        // Both keys are written by refreshFreeTaskFromServer; the flag tells a deliberately empty
        // server value apart from never having fetched.
        boolean fetched = sp.getBoolean("free_task_fetched", false);
        if (!TextUtils.isEmpty(json)) {
            List<String> parsed = parseFreeTaskList(json);
            // A cached value that fails to parse falls through, and because json is non-empty it
            // ends at the defaults.
            if (parsed != null) {
                return parsed;
            }
        }
        // 已从服务器拉取且值为空 -> 没有免费功能；否则走代码默认名单
        if (fetched && TextUtils.isEmpty(json)) {
            return new ArrayList<String>();
        }
        // A new list on each call, so a caller's changes do not reach the defaults array.
        return new ArrayList<String>(Arrays.asList(DEFAULT_FREE_WHITELIST));
    }

    // 中文展示名 -> 功能入口名
    private static final Map<String, String> LABEL_TO_ENTRY = new HashMap<String, String>();
    static {
        // Each of the nine labels maps to one of the nine default entry names, so a label list
        // naming all of them equals the defaults.
        LABEL_TO_ENTRY.put("修改MD5", "text_modify_md5");
        LABEL_TO_ENTRY.put("视频降噪", "text_video_denoise");
        LABEL_TO_ENTRY.put("锐化视频", "text_video_sharpen");
        LABEL_TO_ENTRY.put("随机轻剪", "random_crop_scale");
        LABEL_TO_ENTRY.put("画面轻移", "motion_transform");
        LABEL_TO_ENTRY.put("色彩扰动", "color_disturbance");
        LABEL_TO_ENTRY.put("动态噪点", "film_grain");
        LABEL_TO_ENTRY.put("音频指纹", "audio_fingerprint");
        LABEL_TO_ENTRY.put("分段变速", "segment_speed");
    }

    /**
     * 解析"一个 key 包含所有功能"的免费名单。
     * 支持四种格式：
     *   1) 直接给 JSON 数组：["random_crop_scale","color_disturbance"]
     *   2) 完整配置 JSON：{"id":0,"cKey":"free_task","cValue":["a","b"],...}
     *   3) 完整配置 JSON(cValue 是字符串形态)：{"cValue":"[\"a\",\"b\"]"}
     *   4) 中文顿号串："修改MD5、视频降噪、..."，转成功能入口名
     * 解析失败返回 null，由调用方走代码兜底。
     */
    private static List<String> parseFreeTaskList(String json) {
        try {
            // Blank input yields an empty list, not null, so it means no free features rather than
            // a parse failure.
            String trimmed = json == null ? "" : json.trim();
            if (TextUtils.isEmpty(trimmed)) {
                return new ArrayList<String>();
            }
            if (trimmed.startsWith("{")) {
                JSONObject config = new JSONObject(trimmed);
                // Unwraps cValue. When cValue is a JSON array, optString returns its JSON text,
                // which the array branch below then parses.
                trimmed = config.optString("cValue", "").trim();
                if (TextUtils.isEmpty(trimmed)) {
                    return new ArrayList<String>();
                }
            }
            if (trimmed.startsWith("[")) {
                JSONArray arr = new JSONArray(trimmed);
                List<String> result = new ArrayList<String>(arr.length());
                for (int i = 0; i < arr.length(); i++) {
                    // Null and empty items are skipped. Items are normalised, so labels inside an
                    // array also become entry names.
                    String s = arr.optString(i, null);
                    if (!TextUtils.isEmpty(s)) {
                        result.add(normalizeEntry(s.trim()));
                    }
                }
                return result;
            }
            // 兜底：中文顿号串 "修改MD5、视频降噪、..." -> 映射为功能入口名
            List<String> result = new ArrayList<String>();
            // Splits on the ideographic comma, ASCII or full-width commas, and ASCII or full-width
            // semicolons. Two known labels joined by "、" yield their two entry names in order.
            for (String label : trimmed.split("[、,，;；]")) {
                label = label.trim();
                if (label.isEmpty()) continue;
                String entry = LABEL_TO_ENTRY.get(label);
                if (entry != null) {
                    result.add(entry);
                } else {
                    // An unknown label is dropped with a warning instead of failing the whole
                    // list.
                    Log.w(TAG, "unknown free_task label: " + label);
                }
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "parse free_task failed: " + json, e);
            // Only malformed JSON reaches here. null makes the reader use the defaults and makes
            // the refresh skip caching.
            return null;
        }
    }

    /**
     * 条目兼容：中文展示名 -> 功能入口名；其它保持原样。
     */
    private static String normalizeEntry(String s) {
        String mapped = LABEL_TO_ENTRY.get(s);
        // Strings with no mapping pass through unchanged, so entry names stay as they are.
        return mapped != null ? mapped : s;
    }

    /** 用字符串名查询。 */
    public static boolean isFeatureFreeForUser(Context context, String featureStringName) {
        if (isVip(context)) {
            return true;
        }
        return getFreeWhitelistStringNames().contains(featureStringName);
    }

    /** 用 resourceId 查询。 */
    public static boolean isFeatureFreeForUser(Context context, int resourceId) {
        if (isVip(context)) {
            return true;
        }
        // The id is turned into its resource entry name, which must match a whitelist string
        // exactly.
        String entry = context.getResources().getResourceEntryName(resourceId);
        return getFreeWhitelistStringNames().contains(entry);
    }

    /** 收集给定功能名中不在白名单里的项。 */
    public static Set<String> nonFreeFrom(Context context, String[] featureStringNames) {
        if (isVip(context)) {
            // An empty set means nothing is locked for a VIP user.
            return new HashSet<String>();
        }
        // Read once for the whole loop instead of once per name.
        List<String> whitelist = getFreeWhitelistStringNames();
        Set<String> result = new HashSet<String>();
        for (String name : featureStringNames) {
            if (!whitelist.contains(name)) {
                result.add(name);
            }
        }
        return result;
    }

    /** 当天日期 yyyy-MM-dd。 */
    public static String today() {
        // Uses the device's default time zone, so the day changes at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(new Date());
    }

    /** 查询当前用户今日免费使用剩余次数;跨天返回满 DAILY_FREE_LIMIT。 */
    public static int remainingFreeUses() {
        String saved = SPUtils.getInstance().getString("daily_free_date", "");
        if (!today().equals(saved)) {
            // A stale date returns the full limit without touching storage; consumeOneFreeUse
            // performs the reset.
            return DAILY_FREE_LIMIT;
        }
        int used = SPUtils.getInstance().getInt("daily_free_count", 0);
        // With DAILY_FREE_LIMIT 1, used 0 gives 1 and used 1 or more gives 0.
        return Math.max(0, DAILY_FREE_LIMIT - used);
    }

    /** 消费一次免费使用次数。跨天时先重置计数,再累加。 */
    public static void consumeOneFreeUse() {
        SPUtils sp = SPUtils.getInstance();
        String today = today();
        String saved = sp.getString("daily_free_date", "");
        // On the first use of a new day, the date is rewritten and the count zeroed before the
        // increment, so the stored count becomes 1.
        if (!today.equals(saved)) {
            sp.put("daily_free_date", today);
            sp.put("daily_free_count", 0);
        }
        sp.put("daily_free_count", sp.getInt("daily_free_count", 0) + 1);
    }

    /** 退回今日的一次使用。不允许负数。 */
    public static void refundOneFreeUse() {
        SPUtils sp = SPUtils.getInstance();
        String today = today();
        String saved = sp.getString("daily_free_date", "");
        // Refunds apply only to today's count, so a refund after midnight does nothing.
        if (!today.equals(saved)) return;
        int used = sp.getInt("daily_free_count", 0);
        if (used > 0) {
            sp.put("daily_free_count", used - 1);
        }
    }

    /** 跳到 VIP 开通页。 */
    public static void jumpToUpgrade(Activity activity) {
        if (activity == null) return;
        // Passes null as the first argument and an empty action as the completion callback.
        PayHelper.getInstance().isThrough(null, activity, () -> {});
    }

    /**
     * 拉取服务器最新 free_task 并写入 SPUtils。
     * 失败时不覆盖本地缓存,调用方通过 onDone 回调拿到完成信号。
     */
    public static void refreshFreeTaskFromServer(Context context, final Runnable onDone) {
        // Every shown path, including a null context and a failure while building the request,
        // ends by running onDone.
        if (context == null) {
            if (onDone != null) onDone.run();
            return;
        }
        try {
            RequestParams params = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/vqcserver//config/query");
            // The request names the config key; extractFreeTaskValue reduces the response to the
            // stored text.
            params.addBodyParameter("key", "free_task");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        String value = extractFreeTaskValue(result);
                        // null means a non-200 code, so the existing cache is kept.
                        if (value != null) {
                            // 解析不出名单就不写本地，避免覆盖已有缓存
                            if (TextUtils.isEmpty(value) || parseFreeTaskList(value) != null) {
                                SPUtils sp = SPUtils.getInstance();
                                sp.put("free_task", value.trim());
                                sp.put("free_task_fetched", true);
                            } else {
                                Log.e(TAG, "skip invalid free_task value: " + value);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "refreshFreeTask parse failed", e);
                    } finally {
                        if (onDone != null) onDone.run();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e(TAG, "refreshFreeTask failed", ex);
                    if (onDone != null) onDone.run();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    if (onDone != null) onDone.run();
                }

                @Override
                public void onFinished() {}
            });
        } catch (Throwable t) {
            Log.e(TAG, "refreshFreeTask failed", t);
            if (onDone != null) onDone.run();
        }
    }

    /**
     * Returns null when the code is not 200 and an empty string when data is missing. Otherwise it
     * returns cValue when data is an object or object text, and the raw text in all other cases.
     */
    private static String extractFreeTaskValue(String result) throws Exception {
        JSONObject obj = new JSONObject(result);
        if (obj.optInt("code") != 200) {
            // 返回 null 表示保留本地缓存
            return null;
        }
        Object data = obj.opt("data");
        if (data == null || data == JSONObject.NULL) {
            return "";
        }
        if (data instanceof JSONObject) {
            return ((JSONObject) data).optString("cValue", "").trim();
        }
        // Covers string and array data alike; an array becomes its JSON text.
        String text = String.valueOf(data).trim();
        if (text.startsWith("{")) {
            return new JSONObject(text).optString("cValue", "").trim();
        }
        // text 可能是 JSON 数组字符串，也可能是中文顿号串，原样返回让 parseFreeTaskList 兜底
        return text;
    }
}
