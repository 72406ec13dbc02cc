/*
 * Stores the search engine list as one JSON array through SPUtils, with the current engine id and
 * several flags under separate keys. Each mutator reads the whole list, changes it and writes it
 * back while holding the class lock, so synchronized callers never interleave their
 * read-modify-write steps. getAll seeds the five defaults whenever the stored list is empty, and
 * ensureNotEmpty puts back the first default after deletions, so readers always have an engine to
 * fall back on. Display order comes from sortOrder, with createdAt breaking ties.
 */
package com.vallanex.sniffings.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallanex.sniffings.model.SearchEngineBean;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 搜索引擎持久化收口（通过 {@link SPUtils} 以 JSON 存储）。
 * <p>内置引擎默认列表见 {@link #bootstrapIfNeeded()}，顺序：必应 → 百度 → 抖音 → 360 → 搜狗。
 */
public final class EngineRepository {

    private static final String SP_ENGINE_LIST = "engine.list_json";
    private static final String SP_CURRENT_ENGINE_ID = "engine.current_id";
    private static final String SP_FIRST_SETUP_DONE = "engine.first_setup_done";
    private static final String SP_QUICK_SWITCH_ENABLED = "engine.quick_switch_enabled";
    private static final String SP_MIGRATION_VERSION = "engine.migration_version";
    /**
     * The stored migration version is compared with this; raising it makes migrateIfNeeded run
     * once more for every install.
     */
    private static final int CURRENT_MIGRATION = 1;

    /**
     * buildSearchUrl replaces this token with the encoded keyword and rejects templates that lack
     * it.
     */
    private static final String SEARCH_PLACEHOLDER = "%s";

    /** 内置引擎展示顺序。 */
    private static final String[] BUILT_IN_ORDER = {"必应", "百度", "抖音", "360", "搜狗"};

    private static final String BING_SITE = "https://cn.bing.com";
    private static final String BING_SEARCH = "https://cn.bing.com/search?q=" + SEARCH_PLACEHOLDER;
    private static final String BAIDU_SITE = "https://www.baidu.com";
    private static final String BAIDU_SEARCH = "https://m.baidu.com/s?word=" + SEARCH_PLACEHOLDER;
    private static final String DOUYIN_SITE = "https://so.douyin.com";
    private static final String DOUYIN_SEARCH = "https://so.douyin.com/s?search_entrance=aweme&keyword="
            + SEARCH_PLACEHOLDER + "&enter_method=normal_search";
    private static final String SO_SITE = "https://www.so.com";
    private static final String SO_SEARCH = "https://m.so.com/s?q=" + SEARCH_PLACEHOLDER;
    private static final String SOGOU_SITE = "https://www.sogou.com";
    private static final String SOGOU_SEARCH = "https://wap.sogou.com/web/searchList.jsp?keyword="
            + SEARCH_PLACEHOLDER;

    private static final Gson GSON = new Gson();
    /**
     * The TypeToken keeps the element type that erasure would drop, so Gson builds
     * SearchEngineBean objects rather than maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<SearchEngineBean>>() {}.getType();

    private EngineRepository() {
    }

    private static synchronized List<SearchEngineBean> readAll() {
        // Returns a fresh list on each call; callers may mutate it and persist it with writeAll.
        String json = SPUtils.getData(SP_ENGINE_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<SearchEngineBean> list = GSON.fromJson(json, LIST_TYPE);
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static synchronized void writeAll(List<SearchEngineBean> list) {
        try {
            String json = GSON.toJson(list == null ? new ArrayList<SearchEngineBean>() : list, LIST_TYPE);
            SPUtils.putData(SP_ENGINE_LIST, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highest id plus one: an empty list gives 1, and ids {1, 2, 5} give 6. Deleting the highest
     * id lets it be issued again.
     */
    private static long nextId(List<SearchEngineBean> list) {
        long max = 0;
        for (SearchEngineBean b : list) {
            if (b.getId() > max) {
                max = b.getId();
            }
        }
        return max + 1;
    }

    /**
     * 列表为空时写入 5 个内置引擎。
     */
    public static synchronized void bootstrapIfNeeded() {
        List<SearchEngineBean> list = readAll();
        // Any stored engine, built-in or custom, counts as set up; defaults are written only to an
        // empty store.
        if (!list.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        List<SearchEngineBean> defaults = new ArrayList<>();
        defaults.add(newEngine(1L, "必应", BING_SITE, BING_SEARCH, 0, now));
        defaults.add(newEngine(2L, "百度", BAIDU_SITE, BAIDU_SEARCH, 1, now));
        defaults.add(newEngine(3L, "抖音", DOUYIN_SITE, DOUYIN_SEARCH, 2, now));
        defaults.add(newEngine(4L, "360", SO_SITE, SO_SEARCH, 3, now));
        defaults.add(newEngine(5L, "搜狗", SOGOU_SITE, SOGOU_SEARCH, 4, now));
        writeAll(defaults);
    }

    /**
     * 老版本用户升级：补齐内置引擎 URL 与顺序。
     */
    public static synchronized void migrateIfNeeded() {
        // A fresh install bootstraps here with current URLs, yet still runs the updates once and
        // stamps the version.
        bootstrapIfNeeded();
        if (SPUtils.getData(SP_MIGRATION_VERSION, 0) >= CURRENT_MIGRATION) {
            return;
        }
        List<SearchEngineBean> list = readAll();
        // Built-ins are matched by exact name. An existing one keeps its id and createdAt but has
        // both URLs overwritten; a missing one is appended.
        upsertBuiltIn(list, "必应", BING_SITE, BING_SEARCH);
        upsertBuiltIn(list, "百度", BAIDU_SITE, BAIDU_SEARCH);
        upsertBuiltIn(list, "抖音", DOUYIN_SITE, DOUYIN_SEARCH);
        upsertBuiltIn(list, "360", SO_SITE, SO_SEARCH);
        upsertBuiltIn(list, "搜狗", SOGOU_SITE, SOGOU_SEARCH);
        // Built-ins get sortOrder 0 to 4 in BUILT_IN_ORDER and custom engines follow, so any
        // earlier reordering of built-ins is replaced once.
        applyBuiltInOrder(list);
        writeAll(list);
        SPUtils.putData(SP_MIGRATION_VERSION, CURRENT_MIGRATION);
    }

    private static SearchEngineBean newEngine(long id, String name, String site, String search, int sortOrder, long createdAt) {
        SearchEngineBean b = new SearchEngineBean();
        b.setId(id);
        b.setName(name);
        b.setSiteUrl(site);
        b.setSearchUrl(search);
        b.setSortOrder(sortOrder);
        b.setCreatedAt(createdAt);
        return b;
    }

    private static void upsertBuiltIn(List<SearchEngineBean> list, String name, String site, String search) {
        SearchEngineBean existing = findByName(list, name);
        if (existing == null) {
            int maxSort = -1;
            for (SearchEngineBean b : list) {
                if (b.getSortOrder() > maxSort) {
                    maxSort = b.getSortOrder();
                }
            }
            // Appended after the current maximum order; applyBuiltInOrder renumbers it straight
            // afterwards.
            list.add(newEngine(nextId(list), name, site, search, maxSort + 1, System.currentTimeMillis()));
            return;
        }
        existing.setSiteUrl(site);
        existing.setSearchUrl(search);
    }

    private static void applyBuiltInOrder(List<SearchEngineBean> list) {
        int sort = 0;
        for (String name : BUILT_IN_ORDER) {
            SearchEngineBean b = findByName(list, name);
            if (b != null) {
                b.setSortOrder(sort++);
            }
        }
        // Custom engines keep their stored relative position and are numbered after the built-ins;
        // for example, two of them get 5 and 6 when all five built-ins exist.
        for (SearchEngineBean b : list) {
            if (!isBuiltInName(b.getName())) {
                b.setSortOrder(sort++);
            }
        }
        sort(list);
    }

    private static boolean isBuiltInName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String builtIn : BUILT_IN_ORDER) {
            if (builtIn.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static SearchEngineBean findByName(List<SearchEngineBean> list, String name) {
        for (SearchEngineBean b : list) {
            // A null name matches nothing, and only the first engine with a given name is
            // returned.
            if (name != null && name.equals(b.getName())) {
                return b;
            }
        }
        return null;
    }

    private static void sort(List<SearchEngineBean> list) {
        Collections.sort(list, new Comparator<SearchEngineBean>() {
            @Override
            public int compare(SearchEngineBean a, SearchEngineBean b) {
                if (a.getSortOrder() != b.getSortOrder()) {
                    return Integer.compare(a.getSortOrder(), b.getSortOrder());
                }
                // Equal sortOrder values, which reorder can leave, fall back to creation time,
                // oldest first.
                return Long.compare(a.getCreatedAt(), b.getCreatedAt());
            }
        });
    }

    /**
     * 兜底：列表为空时重新插入必应默认项。
     */
    public static synchronized void ensureNotEmpty() {
        List<SearchEngineBean> list = readAll();
        if (!list.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Id 1 is what nextId would give for an empty list anyway.
        list.add(newEngine(1L, "必应", BING_SITE, BING_SEARCH, 0, now));
        writeAll(list);
    }

    public static List<SearchEngineBean> getAll() {
        bootstrapIfNeeded();
        List<SearchEngineBean> list = readAll();
        sort(list);
        return list;
    }

    public static SearchEngineBean getCurrent() {
        long id = SPUtils.getData(SP_CURRENT_ENGINE_ID, -1L);
        List<SearchEngineBean> all = getAll();
        if (all.isEmpty()) {
            ensureNotEmpty();
            all = getAll();
        }
        // An unset (-1) or deleted id falls through to the first engine by order, which is then
        // saved so later calls agree.
        if (id > 0) {
            for (SearchEngineBean b : all) {
                if (b.getId() == id) {
                    return b;
                }
            }
        }
        SearchEngineBean first = all.get(0);
        setCurrent(first.getId());
        return first;
    }

    public static void setCurrent(long id) {
        SPUtils.putData(SP_CURRENT_ENGINE_ID, id);
    }

    public static SearchEngineBean findById(long id) {
        for (SearchEngineBean b : getAll()) {
            if (b.getId() == id) {
                return b;
            }
        }
        return null;
    }

    public static boolean isQuickSwitchEnabled() {
        // Enabled until a value has been stored.
        return SPUtils.getData(SP_QUICK_SWITCH_ENABLED, true);
    }

    public static void setQuickSwitchEnabled(boolean enabled) {
        SPUtils.putData(SP_QUICK_SWITCH_ENABLED, enabled);
    }

    public static synchronized SearchEngineBean insert(String name, String siteUrl, String searchUrl) {
        List<SearchEngineBean> list = readAll();
        int maxSort = -1;
        for (SearchEngineBean b : list) {
            if (b.getSortOrder() > maxSort) {
                maxSort = b.getSortOrder();
            }
        }
        SearchEngineBean bean = new SearchEngineBean();
        bean.setId(nextId(list));
        bean.setName(name);
        bean.setSiteUrl(siteUrl);
        bean.setSearchUrl(searchUrl);
        bean.setSortOrder(maxSort + 1);
        bean.setCreatedAt(System.currentTimeMillis());
        list.add(bean);
        writeAll(list);
        return bean;
    }

    public static synchronized void delete(long id) {
        List<SearchEngineBean> list = readAll();
        // Walks backwards so that removing by index does not skip the element shifting into the
        // freed slot; every entry with this id is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == id) {
                list.remove(i);
            }
        }
        writeAll(list);
        // Clearing the current id lets getCurrent pick the new first engine; ensureNotEmpty then
        // restores a default if the last engine was removed.
        if (SPUtils.getData(SP_CURRENT_ENGINE_ID, -1L) == id) {
            SPUtils.putData(SP_CURRENT_ENGINE_ID, -1L);
        }
        ensureNotEmpty();
    }

    public static synchronized void reorder(List<Long> orderedIds) {
        if (orderedIds == null) {
            return;
        }
        List<SearchEngineBean> list = readAll();
        // The position in orderedIds becomes sortOrder: [5, 1] gives engine 5 order 0 and engine 1
        // order 1. Unknown ids are ignored, and unlisted engines keep their old sortOrder, which
        // may tie with the new values.
        for (int i = 0; i < orderedIds.size(); i++) {
            long id = orderedIds.get(i);
            for (SearchEngineBean b : list) {
                if (b.getId() == id) {
                    b.setSortOrder(i);
                    break;
                }
            }
        }
        sort(list);
        writeAll(list);
    }

    public static boolean isFirstSetupDone() {
        return SPUtils.getData(SP_FIRST_SETUP_DONE, false);
    }

    public static void markFirstSetupDone() {
        SPUtils.putData(SP_FIRST_SETUP_DONE, true);
    }

    /**
     * 首次设置时按传入的名称顺序重排库内引擎 {@code sortOrder}，
     * 并把当前引擎设为顺序中第一个已存在的引擎；仅第一次生效。找不到的名称会被跳过。
     */
    public static synchronized void applyServerDefaultOrderIfFirstTime(List<String> orderedNames) {
        // The done flag is set only at the end, so a null or empty name list or an empty store
        // leaves the first-time ordering to a later call.
        if (orderedNames == null || orderedNames.isEmpty() || isFirstSetupDone()) {
            return;
        }
        List<SearchEngineBean> list = readAll();
        if (list.isEmpty()) {
            return;
        }
        int sort = 0;
        long firstId = -1L;
        for (String name : orderedNames) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            SearchEngineBean b = findByName(list, name);
            if (b == null) {
                continue;
            }
            // Matches are numbered in the given order; for names [A, X, B] with no engine X, A
            // gets 0 and B gets 1, and firstId records A.
            b.setSortOrder(sort++);
            if (firstId < 0) {
                firstId = b.getId();
            }
        }
        // Engines not named in the list are numbered after the matched ones, in stored order.
        for (SearchEngineBean b : list) {
            if (!orderedNames.contains(b.getName())) {
                b.setSortOrder(sort++);
            }
        }
        sort(list);
        writeAll(list);
        // Ids start at 1, so firstId stays -1 only when no name matched, and the current engine is
        // then left unchanged.
        if (firstId > 0) {
            setCurrent(firstId);
        }
        markFirstSetupDone();
    }

    public static String buildSearchUrl(SearchEngineBean bean, String keyword) {
        if (bean == null) {
            return null;
        }
        String tpl = bean.getSearchUrl();
        if (TextUtils.isEmpty(tpl) || !tpl.contains(SEARCH_PLACEHOLDER)) {
            return null;
        }
        String k = keyword == null ? "" : keyword;
        String encoded;
        try {
            // URLEncoder form-encodes spaces as '+'; swapping them for %20 is safe because a
            // literal '+' was already encoded as %2B. For example, "a b+c" becomes "a%20b%2Bc".
            encoded = URLEncoder.encode(k, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            encoded = k;
        }
        // Every occurrence of the token is replaced; a null keyword leaves an empty value.
        return tpl.replace(SEARCH_PLACEHOLDER, encoded);
    }

}
