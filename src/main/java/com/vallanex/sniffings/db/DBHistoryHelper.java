package com.vallanex.sniffings.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.smtt.sdk.WebView;
import com.vallanex.sniffings.utils.DownloadInit;

/** The browsing history. */
public class DBHistoryHelper extends SQLiteOpenHelper {
    private static DBHistoryHelper instance;

    private DBHistoryHelper() {
        super(DownloadInit.globalContext, "snif_history.db", null, 1);
    }

    public static synchronized DBHistoryHelper getInstance() {
        if (instance == null) {
            instance = new DBHistoryHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void addHistory(WebView view, String url) {
        ContentValues values = new ContentValues();
        values.put("title", view == null ? url : view.getTitle());
        values.put("url", url);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("history", null, values);
    }
}
