/*
 * Maps Nick objects to the NICK table through fixed column positions. createTable builds the
 * columns in COLUMNS order, readEntity reads a cursor by those same indexes, and toValues writes
 * them by column name. Single-row calls run on the shared database as they are made, and
 * insertInTx and updateInTx wrap a batch in one transaction.
 */
package com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;

import java.util.ArrayList;
import java.util.List;

/**
 * Table NICK: the user's nicks kept on the device.
 */
public class NickDao {

    public static final String TABLENAME = "NICK";

    /** A column of the table. */
    public static class Property {
        public final int ordinal;
        public final String name;
        public final String columnName;

        public Property(int ordinal, String name, String columnName) {
            this.ordinal = ordinal;
            this.name = name;
            this.columnName = columnName;
        }
    }

    public static class Properties {
        /**
         * _id is the INTEGER PRIMARY KEY AUTOINCREMENT column; every other column is created as
         * TEXT.
         */
        public static final Property Id = new Property(0, "id", "_id");
        public static final Property MaskId = new Property(1, "maskId", "MASK_ID");
        public static final Property MaskName = new Property(2, "maskName", "MASK_NAME");
        public static final Property FaceUrl = new Property(3, "faceUrl", "FACE_URL");
        public static final Property Status = new Property(4, "status", "STATUS");
        public static final Property IsTrueName = new Property(5, "isTrueName", "IS_TRUE_NAME");
        public static final Property TrueName = new Property(6, "trueName", "TRUE_NAME");
        public static final Property IsPubUser = new Property(7, "isPubUser", "IS_PUB_USER");
        public static final Property CreditScore = new Property(8, "creditScore", "CREDIT_SCORE");
        public static final Property Friendly_score = new Property(9, "friendly_score", "FRIENDLY_SCORE");
        public static final Property Used = new Property(10, "used", "USED");
        public static final Property MModel = new Property(11, "mModel", "M_MODEL");
        public static final Property MessageCount = new Property(12, "messageCount", "MESSAGE_COUNT");
        public static final Property JoinGroupId = new Property(13, "joinGroupId", "JOIN_GROUP_ID");
        public static final Property UnAuditGroupId = new Property(14, "unAuditGroupId", "UN_AUDIT_GROUP_ID");
        public static final Property BigAvatarBoxUrl = new Property(15, "bigAvatarBoxUrl", "BIG_AVATAR_BOX_URL");
        public static final Property SmallAvatarBoxUrl = new Property(16, "smallAvatarBoxUrl", "SMALL_AVATAR_BOX_URL");
        public static final Property NameCn = new Property(17, "nameCn", "NAME_CN");
    }

    /**
     * This order is the table's column order. A new column must be appended with the next ordinal
     * and added to readEntity and toValues. An existing table only gets it after DB_VERSION is
     * raised, because CREATE TABLE IF NOT EXISTS leaves an existing table as it is.
     */
    private static final Property[] COLUMNS = {
            Properties.Id, Properties.MaskId, Properties.MaskName, Properties.FaceUrl, Properties.Status,
            Properties.IsTrueName, Properties.TrueName, Properties.IsPubUser, Properties.CreditScore,
            Properties.Friendly_score, Properties.Used, Properties.MModel, Properties.MessageCount,
            Properties.JoinGroupId, Properties.UnAuditGroupId, Properties.BigAvatarBoxUrl,
            Properties.SmallAvatarBoxUrl, Properties.NameCn
    };

    private final SQLiteDatabase db;

    public NickDao(SQLiteDatabase db) {
        this.db = db;
    }

    public static void createTable(SQLiteDatabase db) {
        // The loop starts at 1 because _id is declared here with its key clause.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 1; i < COLUMNS.length; i++) {
            sb.append(", \"").append(COLUMNS[i].columnName).append("\" TEXT");
        }
        sb.append(")");
        db.execSQL(sb.toString());
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS \"" + TABLENAME + "\"");
    }

    /** Rows matching a raw " where ..." clause (may be empty). */
    public List<Nick> queryRaw(String where, String... selectionArgs) {
        List<Nick> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM \"" + TABLENAME + "\" T " + (where == null ? "" : where), selectionArgs);
        try {
            while (c.moveToNext()) {
                list.add(readEntity(c));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            c.close();
        }
        return list;
    }

    public List<Nick> loadAll() {
        return queryRaw("");
    }

    /**
     * The id is left out so SQLite assigns it, and the new row id is then set on nick.
     */
    public long insert(Nick nick) {
        long id = db.insert(TABLENAME, null, toValues(nick, false));
        nick.setId(id);
        return id;
    }

    /** Inserts, or replaces the row with the same id. */
    public long insertOrReplace(Nick nick) {
        // With an id, the row with that _id is replaced in every column; without one, a new row is
        // added.
        long id = db.replace(TABLENAME, null, toValues(nick, nick.getId() != null));
        nick.setId(id);
        return id;
    }

    public void insertInTx(Iterable<Nick> nicks) {
        // One transaction: an exception skips setTransactionSuccessful, so endTransaction rolls
        // back the whole batch.
        db.beginTransaction();
        try {
            for (Nick nick : nicks) {
                insert(nick);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates the row of nick: by id, or by mask id when the entity was not read from the table.
     */
    public void update(Nick nick) {
        // With an id, one row is matched. With only a mask id, every row with that MASK_ID is
        // rewritten. With neither, nothing is changed.
        if (nick.getId() != null) {
            db.update(TABLENAME, toValues(nick, false), "_id = ?", new String[]{String.valueOf(nick.getId())});
        } else if (nick.getMaskId() != null) {
            db.update(TABLENAME, toValues(nick, false), Properties.MaskId.columnName + " = ?", new String[]{nick.getMaskId()});
        }
    }

    public void updateInTx(Iterable<Nick> nicks) {
        db.beginTransaction();
        try {
            for (Nick nick : nicks) {
                update(nick);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * whereClause is plain SQL with ? placeholders filled from whereArgs; the result is the number
     * of rows changed.
     */
    public int updateRaw(ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(TABLENAME, values, whereClause, whereArgs);
    }

    public void delete(Nick nick) {
        // An entity with no id is not deleted.
        if (nick.getId() != null) {
            db.delete(TABLENAME, "_id = ?", new String[]{String.valueOf(nick.getId())});
        }
    }

    public void deleteAll() {
        // A null where clause removes every row.
        db.delete(TABLENAME, null, null);
    }

    private static Nick readEntity(Cursor c) {
        Nick nick = new Nick();
        // _id is checked for SQL NULL so id stays null instead of becoming 0.
        nick.setId(c.isNull(0) ? null : c.getLong(0));
        nick.setMaskId(c.getString(1));
        nick.setMaskName(c.getString(2));
        nick.setFaceUrl(c.getString(3));
        nick.setStatus(c.getString(4));
        nick.setIsTrueName(c.getString(5));
        nick.setTrueName(c.getString(6));
        nick.setIsPubUser(c.getString(7));
        nick.setCreditScore(c.getString(8));
        nick.setFriendly_score(c.getString(9));
        nick.setUsed(c.getString(10));
        nick.setMModel(c.getString(11));
        nick.setMessageCount(c.getString(12));
        nick.setJoinGroupId(c.getString(13));
        nick.setUnAuditGroupId(c.getString(14));
        nick.setBigAvatarBoxUrl(c.getString(15));
        nick.setSmallAvatarBoxUrl(c.getString(16));
        nick.setNameCn(c.getString(17));
        return nick;
    }

    /**
     * withId is true only from insertOrReplace. Null fields are stored as SQL NULL, so an update
     * clears columns the entity leaves unset.
     */
    private static ContentValues toValues(Nick nick, boolean withId) {
        ContentValues cv = new ContentValues();
        if (withId && nick.getId() != null) {
            cv.put(Properties.Id.columnName, nick.getId());
        }
        cv.put(Properties.MaskId.columnName, nick.getMaskId());
        cv.put(Properties.MaskName.columnName, nick.getMaskName());
        cv.put(Properties.FaceUrl.columnName, nick.getFaceUrl());
        cv.put(Properties.Status.columnName, nick.getStatus());
        cv.put(Properties.IsTrueName.columnName, nick.getIsTrueName());
        cv.put(Properties.TrueName.columnName, nick.getTrueName());
        cv.put(Properties.IsPubUser.columnName, nick.getIsPubUser());
        cv.put(Properties.CreditScore.columnName, nick.getCreditScore());
        cv.put(Properties.Friendly_score.columnName, nick.getFriendly_score());
        cv.put(Properties.Used.columnName, nick.getUsed());
        cv.put(Properties.MModel.columnName, nick.getMModel());
        cv.put(Properties.MessageCount.columnName, nick.getMessageCount());
        cv.put(Properties.JoinGroupId.columnName, nick.getJoinGroupId());
        cv.put(Properties.UnAuditGroupId.columnName, nick.getUnAuditGroupId());
        cv.put(Properties.BigAvatarBoxUrl.columnName, nick.getBigAvatarBoxUrl());
        cv.put(Properties.SmallAvatarBoxUrl.columnName, nick.getSmallAvatarBoxUrl());
        cv.put(Properties.NameCn.columnName, nick.getNameCn());
        return cv;
    }
}
