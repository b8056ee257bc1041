/*
 * Opens the SQLite file that the three service engines share, with one table each for account
 * details, messages and the per-mask notify switches. Every engine constructor calls get, so the
 * engines of one application share a single helper and its connections. onCreate builds all three
 * tables; onUpgrade drops them and runs onCreate again, so any change of DB_VERSION discards every
 * stored row.
 */
package com.huawei.it.xinsheng.lib.publics.news.im.engine.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite database of the service account engines.
 */
public class ServiceDBHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "xs_service.db";
    static final int DB_VERSION = 1;

    static final String T_INFO = "service_info";
    static final String T_MSG = "service_msg";
    static final String T_STATUS = "service_status";

    private static ServiceDBHelper instance;

    private final Context appContext;

    /** One helper per application (a new application, as in tests, gets its own). */
    public static synchronized ServiceDBHelper get(Context context) {
        // The application context is used when there is one. The cached helper is compared by
        // identity, so a different application context gets a new helper in place of the old one.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The method is synchronized, so two threads calling get at once cannot each build their
        // own helper.
        if (instance == null || instance.appContext != app) {
            instance = new ServiceDBHelper(app);
        }
        return instance;
    }

    private ServiceDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on items_node allows one row per account, which is what the
        // update-then-insert in ServiceInfoEngineImpl relies on.
        db.execSQL("CREATE TABLE " + T_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " items_node TEXT UNIQUE, nodename TEXT, nodedes TEXT, nodeicon TEXT, nodeMenu TEXT)");
        db.execSQL("CREATE TABLE " + T_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " item_id TEXT, items_node TEXT, message_id TEXT, message_from TEXT, message_to TEXT,"
                + " content TEXT, msgState TEXT, msgType TEXT, cTime INTEGER)");
        // Every message query, delete and count filters by items_node, so this index serves all of
        // them.
        db.execSQL("CREATE INDEX idx_service_msg_node ON " + T_MSG + " (items_node)");
        // The UNIQUE pair gives each node at most one row of switches per mask.
        db.execSQL("CREATE TABLE " + T_STATUS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " items_node TEXT, maskId TEXT, msgnotifyFlag TEXT, UNIQUE (items_node, maskId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops come before onCreate because CREATE TABLE and CREATE INDEX fail when the
        // objects already exist.
        db.execSQL("DROP TABLE IF EXISTS " + T_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + T_MSG);
        db.execSQL("DROP TABLE IF EXISTS " + T_STATUS);
        onCreate(db);
    }
}
