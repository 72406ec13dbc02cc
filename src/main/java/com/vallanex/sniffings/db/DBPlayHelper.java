package com.vallanex.sniffings.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallanex.sniffings.utils.DownloadInit;

/** The playback position of each URL. */
public class DBPlayHelper extends SQLiteOpenHelper {
    private static DBPlayHelper instance;

    private DBPlayHelper() {
        super(DownloadInit.globalContext, "snif_play.db", null, 1);
    }

    public static synchronized DBPlayHelper getInstance() {
        if (instance == null) {
            instance = new DBPlayHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE play (url TEXT PRIMARY KEY, progress INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void addDataOrUpdate(String url, long progress) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("progress", progress);
        getWritableDatabase().insertWithOnConflict("play", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The saved position, 0 when there is none. */
    public synchronized long getDataById(String url) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT progress FROM play WHERE url = ?", new String[]{url})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public synchronized void deleteDataByUrl(String url) {
        getWritableDatabase().delete("play", "url = ?", new String[]{url});
    }
}
