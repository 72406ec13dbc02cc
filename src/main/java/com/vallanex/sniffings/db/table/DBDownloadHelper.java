package com.vallanex.sniffings.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.utils.DataParseTools;
import com.vallanex.sniffings.utils.DownloadInit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The download tasks: one row per taskId, the task itself kept as JSON. */
public class DBDownloadHelper extends SQLiteOpenHelper {
    private static DBDownloadHelper instance;

    private DBDownloadHelper() {
        super(DownloadInit.globalContext, "snif_download.db", null, 1);
    }

    public static synchronized DBDownloadHelper getInstance() {
        if (instance == null) {
            instance = new DBDownloadHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download (task_id TEXT PRIMARY KEY, status TEXT, update_ms INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the task under its taskId, stamping its update time and, for plain files, its progress. */
    public synchronized void addOrUpdate(DownloadInfo info) {
        if (!info.isM3U8() && info.getFileSize() > 0) {
            info.setProgress((int) Math.min(100, info.getTotalDownloaded() * 100 / info.getFileSize()));
        }
        info.setUpdateTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.ROOT).format(new Date()));
        ContentValues values = new ContentValues();
        values.put("task_id", info.getTaskId());
        values.put("status", info.getStatus());
        values.put("update_ms", System.currentTimeMillis());
        values.put("json", DataParseTools.gson.toJson(info));
        getWritableDatabase().insertWithOnConflict("download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized DownloadInfo getDataById(String taskId) {
        List<DownloadInfo> list = query("task_id = ?", taskId);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void deleteById(String taskId) {
        getWritableDatabase().delete("download", "task_id = ?", new String[]{taskId});
    }

    public synchronized List<DownloadInfo> getCompleteData() {
        return query("status = ?", "complete");
    }

    /** Every unfinished task. */
    public synchronized List<DownloadInfo> getDownloadData() {
        return query("status != ?", "complete");
    }

    /** The tasks that are moving now. */
    public synchronized List<DownloadInfo> getDownloadingData() {
        return query("status NOT IN (?, ?, ?)", "complete", "pause", "error");
    }

    private List<DownloadInfo> query(String where, String... args) {
        List<DownloadInfo> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("download", new String[]{"json"}, where, args,
                null, null, "update_ms DESC")) {
            while (cursor.moveToNext()) {
                list.add(DataParseTools.gson.fromJson(cursor.getString(0), DownloadInfo.class));
            }
        }
        return list;
    }
}
