package com.huawei.it.xinsheng.lib.publics.publics.viewedGrayscale;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what the user has viewed under the current nick, so lists can grey out read items and
 * the history screens can list them. The records live in table HISTORY of "xs_history.db": one
 * row per kind (see HistoryType), mask and item, holding the item's list row as JSON.
 */
public class InsertHistoryDaoUtils {

    public static final String DB_NAME = "xs_history.db";
    public static final String TABLE = "HISTORY";
    public static final String COL_ID = "_id";
    public static final String COL_TYPE = "TYPE";
    public static final String COL_MASK_ID = "MASK_ID";
    public static final String COL_ITEM_ID = "ITEM_ID";
    public static final String COL_CONTENT = "CONTENT";
    public static final String COL_VIEW_TIME = "VIEW_TIME";
    private static final int DB_VERSION = 1;

    private static final InsertHistoryDaoUtils INSTANCE = new InsertHistoryDaoUtils();

    private String maskId;
    private SQLiteOpenHelper helper;
    private Context helperContext;

    public static InsertHistoryDaoUtils getInsertHistoryDaoUtils() {
        return INSTANCE;
    }

    /** Follows a nick switch: later records go under the new current nick. */
    public void changeMaskId(Context context) {
        maskId = NickInfo.getMaskId();
    }

    public String getMaskId() {
        return maskId == null ? NickInfo.getMaskId() : maskId;
    }

    private synchronized SQLiteDatabase db() {
        Context context = AppPublicsManager.getContext();
        if (context == null) {
            return null;
        }
        if (helper == null || helperContext != context) {
            helperContext = context;
            helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + COL_TYPE + " TEXT, " + COL_MASK_ID + " TEXT, " + COL_ITEM_ID + " TEXT, "
                            + COL_CONTENT + " TEXT, " + COL_VIEW_TIME + " INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Records item itemId of the given kind as viewed now under the current nick; an earlier
     * record of the same item is replaced, so it moves to the top.
     */
    public synchronized void insertHistory(String type, String itemId, String content) {
        SQLiteDatabase db = db();
        if (db == null || itemId == null) {
            return;
        }
        String mask = getMaskId();
        db.delete(TABLE, COL_TYPE + " = ? AND " + COL_MASK_ID + " = ? AND " + COL_ITEM_ID + " = ?",
                new String[]{type, mask, itemId});
        ContentValues cv = new ContentValues();
        cv.put(COL_TYPE, type);
        cv.put(COL_MASK_ID, mask);
        cv.put(COL_ITEM_ID, itemId);
        cv.put(COL_CONTENT, content);
        cv.put(COL_VIEW_TIME, System.currentTimeMillis());
        db.insert(TABLE, null, cv);
    }

    /** The stored rows of a kind under maskId, most recently viewed first. */
    public synchronized List<String> queryHistories(String type, String maskId) {
        List<String> list = new ArrayList<String>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        Cursor c = db.query(TABLE, new String[]{COL_CONTENT}, COL_TYPE + " = ? AND " + COL_MASK_ID + " = ?",
                new String[]{type, maskId == null ? "" : maskId}, null, null, COL_VIEW_TIME + " DESC, " + COL_ID + " DESC");
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Removes the records of the given items of a kind under maskId. */
    public synchronized void deleteHistories(String type, String maskId, List<String> itemIds) {
        SQLiteDatabase db = db();
        if (db == null || itemIds == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (String itemId : itemIds) {
                db.delete(TABLE, COL_TYPE + " = ? AND " + COL_MASK_ID + " = ? AND " + COL_ITEM_ID + " = ?",
                        new String[]{type, maskId == null ? "" : maskId, itemId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Keeps only the newest max records of a kind under maskId. */
    public synchronized void trim(String type, String maskId, int max) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        String mask = maskId == null ? "" : maskId;
        db.execSQL("DELETE FROM " + TABLE + " WHERE " + COL_TYPE + " = ? AND " + COL_MASK_ID + " = ? AND " + COL_ID
                        + " NOT IN (SELECT " + COL_ID + " FROM " + TABLE + " WHERE " + COL_TYPE + " = ? AND " + COL_MASK_ID
                        + " = ? ORDER BY " + COL_VIEW_TIME + " DESC, " + COL_ID + " DESC LIMIT " + max + ")",
                new Object[]{type, mask, type, mask});
    }
}
