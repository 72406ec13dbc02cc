/*
 * Stand-in for LitePal's entry point org.litepal.LitePal (not served by any registry here), with
 * only the members the app calls: initialize, where/order (a FluentQuery), find by id, delete by
 * id and deleteAll with LitePal-style conditions ("type = ?" followed by its values, which are
 * bound as parameters). Works on framework SQLite through LitePalDb.
 */
package org.litepal;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
        LitePalDb.init(context);
    }

    /** conditions[0] is the where clause, the rest are the values of its placeholders. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = LitePalDb.query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static int delete(Class<?> modelClass, long id) {
        return LitePalDb.db().delete("\"" + LitePalDb.table(modelClass) + "\"", "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return LitePalDb.db().delete("\"" + LitePalDb.table(modelClass) + "\"", where, args);
    }
}
