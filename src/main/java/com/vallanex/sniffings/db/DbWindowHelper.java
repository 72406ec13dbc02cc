package com.vallanex.sniffings.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallanex.sniffings.utils.DownloadInit;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The open browser windows, in the order of their ids. */
public class DbWindowHelper extends SQLiteOpenHelper {
    private static DbWindowHelper instance;

    private DbWindowHelper() {
        super(DownloadInit.globalContext, "snif_window.db", null, 1);
    }

    public static synchronized DbWindowHelper getInstance() {
        if (instance == null) {
            instance = new DbWindowHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE window (id INTEGER PRIMARY KEY, url TEXT, title TEXT, logo BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void deleteData() {
        getWritableDatabase().delete("window", null, null);
    }

    public synchronized void deleteDataById(int id) {
        getWritableDatabase().delete("window", "id = ?", new String[]{String.valueOf(id)});
    }

    /** The largest id, 0 when there is no window. */
    public synchronized int getMaxId() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(id) FROM window", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public synchronized void addDataOrUpdate(BrowWindowInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("url", info.getUrl());
        values.put("title", info.getTitle());
        if (info.getLogo() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            info.getLogo().compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put("logo", out.toByteArray());
        } else {
            values.putNull("logo");
        }
        getWritableDatabase().insertWithOnConflict("window", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<BrowWindowInfo> getAll() {
        return query(null, null);
    }

    public synchronized BrowWindowInfo getDataById(int id) {
        List<BrowWindowInfo> list = query("id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<BrowWindowInfo> query(String where, String[] args) {
        List<BrowWindowInfo> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("window", new String[]{"id", "url", "title", "logo"},
                where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                BrowWindowInfo info = new BrowWindowInfo();
                info.setId(cursor.getInt(0));
                info.setUrl(cursor.getString(1));
                info.setTitle(cursor.getString(2));
                byte[] logo = cursor.getBlob(3);
                if (logo != null) {
                    info.setLogo(BitmapFactory.decodeByteArray(logo, 0, logo.length));
                }
                list.add(info);
            }
        }
        return list;
    }
}
