/*
 * Stand-in for LitePal's org.litepal.crud.LitePalSupport (not served), the base class of the
 * app's table beans, with the members the app calls: save (insert, or update of a saved row),
 * update(id) (writes the fields that differ from their default, as LitePal does) and delete. A
 * failed save returns false and logs why.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.util.Log;

import org.litepal.LitePalDb;

public class LitePalSupport {
    private long baseObjId;

    /** Called by the stand-in's queries when a row is read into this object. */
    public void assignBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean save() {
        try {
            ContentValues values = LitePalDb.values(this, false);
            String table = "\"" + LitePalDb.table(getClass()) + "\"";
            if (baseObjId > 0 && LitePalDb.db().update(table, values, "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            long id = LitePalDb.db().insert(table, null, values);
            if (id < 0) {
                return false;
            }
            baseObjId = id;
            LitePalDb.setId(this, id);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public int update(long id) {
        ContentValues values = LitePalDb.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return LitePalDb.db().update("\"" + LitePalDb.table(getClass()) + "\"", values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = LitePalDb.db().delete("\"" + LitePalDb.table(getClass()) + "\"", "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}
