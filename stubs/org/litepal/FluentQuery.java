/*
 * Stand-in for LitePal's org.litepal.FluentQuery (not served): the chain started by
 * LitePal.where/order, with the members the app calls (order, find, findFirst). The where
 * clause's values are bound as parameters.
 */
package org.litepal;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private String where;
    private String[] args;
    private String orderBy;

    FluentQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        }
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDb.query(modelClass, where, args, orderBy, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePalDb.query(modelClass, where, args, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
