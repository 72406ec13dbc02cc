package com.vallanex.sniffings.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallanex.sniffings.utils.DownloadInit;

/** The per-page cache of YouTube look-ups; the browser clears it whenever the page changes. */
public class DBYoutubeHelper extends SQLiteOpenHelper {
    private static DBYoutubeHelper instance;

    private DBYoutubeHelper() {
        super(DownloadInit.globalContext, "snif_youtube.db", null, 1);
    }

    public static synchronized DBYoutubeHelper getInstance() {
        if (instance == null) {
            instance = new DBYoutubeHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE youtube (url TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void delete() {
        getWritableDatabase().delete("youtube", null, null);
    }
}
