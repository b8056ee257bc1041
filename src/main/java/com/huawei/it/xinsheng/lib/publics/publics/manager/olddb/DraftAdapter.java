/*
 * Stores and reads forum and circle drafts in DraftTable of the shared database that XsDBHelper
 * opens, reaching it through db() on each call. insertData writes one draft and gives the bean its
 * new row id. queryAllData reads back the drafts of one user, mask and source, newest first, and
 * deleteDataById removes one draft by that id. Null arguments become empty strings before they are
 * bound.
 */
package com.huawei.it.xinsheng.lib.publics.publics.manager.olddb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.it.xinsheng.lib.publics.mine.bean.DraftResult;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.database.XsDBHelper;

import java.util.ArrayList;

/**
 * Forum and circle drafts on the device (table DraftTable), per user and mask. SOURCE tells the
 * two apart: "0" forum, "1" circle.
 */
public class DraftAdapter {

    private static final String TABLE = XsDBHelper.TABLE_DRAFT;

    /** Saves a draft (the editors of the forum and circle screens do) and returns its id. */
    public static long insertData(DraftResult draft) {
        ContentValues cv = new ContentValues();
        cv.put("UID", draft.getUid());
        cv.put("MASK_ID", draft.getMaskId());
        cv.put("TYPE", draft.getType());
        cv.put("TITLE", draft.getTitle());
        cv.put("CONTENT", draft.getContent());
        cv.put("GID", draft.getGid());
        cv.put("FID", draft.getFid());
        cv.put("TID", draft.getTid());
        // A draft with no time is stamped with the current milliseconds as text, which the numeric
        // sort in queryAllData later casts back.
        cv.put("C_TIME", draft.getcTime() != null ? draft.getcTime() : String.valueOf(System.currentTimeMillis()));
        cv.put("SOURCE", draft.getSource());
        long id = db().insert(TABLE, null, cv);
        // The bean takes the new row id so that deleteDataById can later remove it;
        // SQLiteDatabase.insert gives -1 when the row could not be written, and that -1 is stored
        // and returned too.
        draft.setId(String.valueOf(id));
        return id;
    }

    /** The drafts of user uid under maskId from source, newest first. */
    public static ArrayList<DraftResult> queryAllData(String uid, String maskId, String source) {
        ArrayList<DraftResult> list = new ArrayList<DraftResult>();
        Cursor c = db().query(TABLE, null, "UID = ? AND MASK_ID = ? AND SOURCE = ?",
                new String[]{nn(uid), nn(maskId), nn(source)}, null, null, "CAST(C_TIME AS INTEGER) DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                DraftResult draft = new DraftResult();
                draft.setId(String.valueOf(c.getLong(c.getColumnIndexOrThrow("_id"))));
                draft.setUid(str(c, "UID"));
                draft.setMaskId(str(c, "MASK_ID"));
                draft.setType(str(c, "TYPE"));
                draft.setTitle(str(c, "TITLE"));
                draft.setContent(str(c, "CONTENT"));
                draft.setGid(str(c, "GID"));
                draft.setFid(str(c, "FID"));
                draft.setTid(str(c, "TID"));
                draft.setcTime(str(c, "C_TIME"));
                draft.setSource(str(c, "SOURCE"));
                list.add(draft);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static int deleteDataById(String id) {
        return db().delete(TABLE, "_id = ?", new String[]{nn(id)});
    }

    private static SQLiteDatabase db() {
        return XsDBHelper.db();
    }

    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * Android rejects null bind arguments, so null becomes "": a null id then matches no row, and
     * a null uid, mask or source matches only rows stored with that column empty.
     */
    private static String nn(String s) {
        return s == null ? "" : s;
    }
}
