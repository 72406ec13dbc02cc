package com.vallanex.sniffings.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallanex.sniffings.utils.DownloadInit;

/** The bookmarked pages. */
public class DBBrowserStarHelper extends SQLiteOpenHelper {
    private static DBBrowserStarHelper instance;

    private DBBrowserStarHelper() {
        super(DownloadInit.globalContext, "snif_star.db", null, 1);
    }

    public static synchronized DBBrowserStarHelper getInstance() {
        if (instance == null) {
            instance = new DBBrowserStarHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE star (url TEXT PRIMARY KEY, title TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean isStar(String url) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM star WHERE url = ?", new String[]{String.valueOf(url)})) {
            return cursor.moveToFirst();
        }
    }

    public synchronized void delete(String url) {
        getWritableDatabase().delete("star", "url = ?", new String[]{String.valueOf(url)});
    }

    public synchronized void insertStar(String title, String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("star", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
