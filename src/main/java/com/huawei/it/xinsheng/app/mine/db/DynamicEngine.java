/*
 * Caches one string per user in a SQLite table whose name is the prefix plus NickInfo.getMaskId(),
 * using DynamicDBHelper for the connection. Each public call wraps its work in openDB and closeDB,
 * which share a reference count under the instance lock, so the connection closes only when the
 * last opener releases it. setData reads the current value through getData, then updates or
 * inserts a single row keyed by a fixed _id.
 */
package com.huawei.it.xinsheng.app.mine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;

import z.td.component.utils.LogUtil;

/**
 * @功能描述 动态数据本地操作<br/>
 */
public class DynamicEngine {
    private DynamicDBHelper helper;
    private SQLiteDatabase db;
    private Context mContext;
    /**
     * Recomputed whenever the connection is reopened, so it follows the mask id current at that
     * moment.
     */
    private String nowTableName;
    private static final String DYNAMIC_DB_TABLENAME = "dynamicData_";
    /**
     * Number of openDB calls not yet matched by closeDB; every open must be paired with a close,
     * or the connection is never released.
     */
    private int openCount = 0;

    public DynamicEngine(Context context) {
        mContext = context;
        helper = new DynamicDBHelper(mContext);
        nowTableName = DYNAMIC_DB_TABLENAME + NickInfo.getMaskId();
        createTable();
    }

    /**
     * Run from the constructor so the per-user table exists before the first getData or setData.
     */
    private void createTable() {
        openDB();
        String sql = "create TABLE IF NOT EXISTS " + nowTableName + "(_id TEXT ,  data TEXT );";
        db.execSQL(sql);
        closeDB();
    }

    private void openDB() {
        synchronized (this) {
            openCount++;
            if (db == null || (db != null && !db.isOpen())) {
                db = helper.getWritableDatabase();
                // If the mask id has changed since the last close, later queries use that user's
                // table, which is created on the next line if needed.
                nowTableName = DYNAMIC_DB_TABLENAME + NickInfo.getMaskId();
                db.execSQL("create TABLE IF NOT EXISTS " + nowTableName + "(_id TEXT ,  data TEXT );");
            }
        }
    }

    private void closeDB() {
        synchronized (this) {
            openCount--;
            // The connection is closed only when the count drops to zero, so nested open/close
            // pairs (setData calling getData) keep it shared.
            if (openCount == 0 && db != null && db.isOpen()) {
                db.close();
                db = null;
            }
        }
    }

    public String getData() {
        openDB();
        String data = "";
        Cursor cursor = null;
        try {
            // Queries all rows but reads only the first; with no rows, data stays "" and "" is
            // returned, as it is when the query throws.
            cursor = db.query(nowTableName, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                data = cursor.getString(cursor.getColumnIndex("data"));
            }
        } catch (Exception e) {
            LogUtil.$_sys("---Exception---" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
            closeDB();
        }

        return data;
    }

    public void setData(String data) {
        // Called before this method's own openDB because getData opens and closes the database
        // itself. An empty result may still be a stored empty row, so an update is tried first.
        String oldData = getData();
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("data", data);
        cv.put("_id", "010203");
        // The update runs only when the old value is empty, and an insert follows only if it
        // matched no row; otherwise the row is updated. Example: on a new table getData returns
        // "", the update affects 0 rows, and the insert creates the row with _id 010203.
        if (TextUtils.isEmpty(oldData) && db.update(nowTableName, cv, "_id = ?", new String[]{"010203"}) == 0)
            db.insert(nowTableName, null, cv);
        else {
            String whereClause = "_id = ?";
            String[] whereArgs = new String[]{"010203"};
            db.update(nowTableName, cv, whereClause, whereArgs);
        }
        closeDB();
    }

}
