/*
 * Keeps the download records in TAttachTable and maps them to and from TAttachResult, with
 * values() for writes and read() for cursors, so both directions use the same column names.
 * insertData stamps and adds a record, and queryDataByAttachStatus lists one state.
 * updateTAttachByInfoID rewrites records found by INFO_ID and VIDEO_TYPE rather than by _id, and
 * deleteDataById removes one by row id. Each call gets the database anew through XsDBHelper.db().
 */
package com.huawei.it.xinsheng.lib.publics.publics.manager.olddb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.it.xinsheng.lib.publics.publics.bean.TAttachResult;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.database.XsDBHelper;

import java.util.ArrayList;

/**
 * Download records on the device (table TAttachTable). STATE: 0 downloading, 1 finished,
 * 2 paused. A record is known by its INFO_ID and VIDEO_TYPE.
 */
public class TAttachAdapter {

    private static final String TABLE = XsDBHelper.TABLE_ATTACH;

    /** Adds a download record (the screens that start a download do) and returns its id. */
    public static long insertData(TAttachResult attach) {
        ContentValues cv = values(attach);
        // values() leaves C_TIME out when the bean has none, so only insert fills it with the
        // current milliseconds; the bean itself keeps its null time.
        if (attach.getCTime() == null) {
            cv.put("C_TIME", String.valueOf(System.currentTimeMillis()));
        }
        long id = db().insert(TABLE, null, cv);
        // The bean learns its row id here; it is -1 when SQLite could not add the row.
        attach.setId(String.valueOf(id));
        return id;
    }

    /** The records in the given state, oldest first; never null. */
    public static ArrayList<TAttachResult> queryDataByAttachStatus(String status) {
        ArrayList<TAttachResult> list = new ArrayList<TAttachResult>();
        // STATE is an INTEGER column, so SQLite compares a text argument such as "2" as the number
        // 2; null turns into "", which equals no stored state and yields an empty list.
        Cursor c = db().query(TABLE, null, "STATE = ?", new String[]{status == null ? "" : status},
                null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Writes the record back (progress, state, size ...), found by its info id and video type. */
    public static int updateTAttachByInfoID(TAttachResult attach) {
        // Without an info id there is nothing to match, so nothing is written and 0 rows are
        // reported.
        if (attach == null || attach.getInfoID() == null) {
            return 0;
        }
        // Every row sharing this INFO_ID and VIDEO_TYPE is overwritten with the bean's values, _id
        // aside; a null C_TIME is left out of values(), so the stored time stays.
        return db().update(TABLE, values(attach), "INFO_ID = ? AND VIDEO_TYPE = ?",
                new String[]{attach.getInfoID(), String.valueOf(attach.getVideoType())});
    }

    public static int deleteDataById(String id) {
        return db().delete(TABLE, "_id = ?", new String[]{id == null ? "" : id});
    }

    private static SQLiteDatabase db() {
        return XsDBHelper.db();
    }

    private static ContentValues values(TAttachResult attach) {
        ContentValues cv = new ContentValues();
        cv.put("NAME", attach.getName());
        cv.put("EXTENSION", attach.getExtension());
        cv.put("SIZE", attach.getSize());
        cv.put("DOWNLOAD_SIZE", attach.getDownloadsize());
        cv.put("PATH", attach.getPath());
        cv.put("PIC", attach.getPic());
        cv.put("URL", attach.getUrl());
        cv.put("INFO_ID", attach.getInfoID());
        cv.put("VIDEO_TYPE", attach.getVideoType());
        cv.put("TYPE", attach.getType());
        cv.put("STATE", attach.getState());
        cv.put("NICK_ID", attach.getNickID());
        cv.put("UID", attach.getUid());
        if (attach.getCTime() != null) {
            cv.put("C_TIME", attach.getCTime());
        }
        return cv;
    }

    private static TAttachResult read(Cursor c) {
        TAttachResult attach = new TAttachResult();
        attach.setId(String.valueOf(c.getLong(c.getColumnIndexOrThrow("_id"))));
        attach.setName(str(c, "NAME"));
        attach.setExtension(str(c, "EXTENSION"));
        attach.setSize(str(c, "SIZE"));
        attach.setDownloadsize(str(c, "DOWNLOAD_SIZE"));
        attach.setPath(str(c, "PATH"));
        attach.setPic(str(c, "PIC"));
        attach.setUrl(str(c, "URL"));
        attach.setInfoID(str(c, "INFO_ID"));
        attach.setVideoType(c.getInt(c.getColumnIndexOrThrow("VIDEO_TYPE")));
        attach.setType(c.getInt(c.getColumnIndexOrThrow("TYPE")));
        attach.setState(c.getInt(c.getColumnIndexOrThrow("STATE")));
        attach.setNickID(str(c, "NICK_ID"));
        attach.setUid(str(c, "UID"));
        attach.setCTime(str(c, "C_TIME"));
        return attach;
    }

    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
