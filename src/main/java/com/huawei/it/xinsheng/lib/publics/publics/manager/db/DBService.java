/*
 * Opens the lib's SQLite file through one SQLiteOpenHelper and sends entity-typed calls to the
 * NICK table's NickDao. The methods that take a Class reach the DAO through dao(), and any class
 * other than Nick throws. The methods that take an entity ignore anything that is not a Nick.
 * Batch inserts, transactional updates and raw updates re-read the row with STATUS "1" and copy it
 * into NickInfo. insertOrReplace, update and delete do not. One instance is shared, and both it
 * and its DAO are created lazily under locks.
 */
package com.huawei.it.xinsheng.lib.publics.publics.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;

import java.util.Collection;
import java.util.List;

/**
 * The lib's SQLite database ("xs_lib.db") with entity-typed access. Entities: {@link Nick}.
 * After a batch write to the Nick table, {@link NickInfo} follows its current row (status "1").
 */
public class DBService {

    public static final String DB_NAME = "xs_lib.db";
    /**
     * Raising this runs onUpgrade, which drops NICK and recreates it empty, so every stored nick
     * is lost.
     */
    private static final int DB_VERSION = 1;

    /**
     * The shared instance is created by get() and guarded by the class lock that get()
     * synchronizes on.
     */
    private static DBService instance;

    private final SQLiteOpenHelper helper;
    /**
     * Created on first use and bound to the helper's writable database, so every DBService write
     * goes through that one connection.
     */
    private NickDao nickDao;

    /**
     * Building the helper opens nothing; the file is created or upgraded on the first
     * getWritableDatabase() call.
     */
    private DBService(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                NickDao.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Drops the table and then recreates it, so nicks are not carried across versions.
                NickDao.dropTable(db);
                onCreate(db);
            }
        };
    }

    /**
     * The context is read on every call but only used when no instance exists yet.
     */
    public static synchronized DBService get() {
        Context context = AppPublicsManager.getContext();
        if (instance == null || instance.helper == null) {
            instance = new DBService(context);
        }
        return instance;
    }

    /**
     * The first call opens the database, which may run onCreate or onUpgrade on the calling
     * thread.
     */
    public synchronized NickDao getNickDao() {
        if (nickDao == null) {
            nickDao = new NickDao(helper.getWritableDatabase());
        }
        return nickDao;
    }

    /**
     * Nick is the only entity mapped, so queryRaw, loadAll, deleteAll, insertInTx and updateRaw
     * throw IllegalArgumentException for any other class.
     */
    private NickDao dao(Class<?> cls) {
        if (cls == Nick.class) {
            return getNickDao();
        }
        throw new IllegalArgumentException("No table for " + cls);
    }

    /**
     * where is appended after the table alias T, so it must start with " where", for example "
     * where STATUS = ?" with "1".
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> queryRaw(Class<T> cls, String where, String... selectionArgs) {
        return (List<T>) dao(cls).queryRaw(where, selectionArgs);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> loadAll(Class<T> cls) {
        return (List<T>) dao(cls).loadAll();
    }

    public void deleteAll(Class<?> cls) {
        dao(cls).deleteAll();
    }

    /**
     * All rows go in one transaction, and NickInfo is refreshed only after it ends.
     */
    @SuppressWarnings("unchecked")
    public <T> void insertInTx(Class<T> cls, Collection<? extends T> entities) {
        dao(cls).insertInTx((Collection<Nick>) entities);
        followCurrentNick();
    }

    public void insertOrReplace(Object entity) {
        if (entity instanceof Nick) {
            getNickDao().insertOrReplace((Nick) entity);
        }
    }

    public void update(Object entity) {
        if (entity instanceof Nick) {
            getNickDao().update((Nick) entity);
        }
    }

    /**
     * Updates the given entities: lists are walked, entity classes (passed to name the table)
     * are skipped.
     */
    public void updateInTx(Object... items) {
        // This is the same database object NickDao writes to, so the update() calls inside join
        // this transaction. For example, updateInTx(Nick.class, list) skips the class and updates
        // each nick in the list.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object item : items) {
                if (item instanceof Collection) {
                    for (Object entity : (Collection<?>) item) {
                        update(entity);
                    }
                } else if (!(item instanceof Class)) {
                    update(item);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Runs after endTransaction, so NickInfo reads committed rows.
        followCurrentNick();
    }

    public int updateRaw(Class<?> cls, ContentValues values, String whereClause, String[] whereArgs) {
        int n = dao(cls).updateRaw(values, whereClause, whereArgs);
        followCurrentNick();
        return n;
    }

    /**
     * Reads the first row SQLite returns with STATUS "1". If there is none, or its mask id is null
     * or empty, the saved NickInfo is left unchanged.
     */
    private void followCurrentNick() {
        List<Nick> current = getNickDao().queryRaw(" where " + NickDao.Properties.Status.columnName + " = ?", "1");
        if (current.isEmpty() || current.get(0).getMaskId() == null || current.get(0).getMaskId().isEmpty()) {
            return;
        }
        Nick nick = current.get(0);
        NickInfo.saveNick(nick.getMaskId(), nick.getMaskName(), nick.getFaceUrl());
        // A null true name is saved as "", and any flag value other than "1" is saved as "0".
        NickInfo.saveTrueName(nick.getTrueName() == null ? "" : nick.getTrueName(), "1".equals(nick.getIsTrueName()) ? "1" : "0");
        // When the credit score is null, the scores NickInfo already holds are kept.
        if (nick.getCreditScore() != null) {
            NickInfo.saveScores(nick.getCreditScore(), nick.getFriendly_score(), "1".equals(nick.getIsPubUser()) ? "1" : "0");
        }
        NickInfo.saveAvatarBox(nick.getBigAvatarBoxUrl(), nick.getSmallAvatarBoxUrl());
    }

    /**
     * Removes the row by id only; see NickDao.delete.
     */
    public void delete(Object entity) {
        if (entity instanceof Nick) {
            getNickDao().delete((Nick) entity);
        }
    }
}
