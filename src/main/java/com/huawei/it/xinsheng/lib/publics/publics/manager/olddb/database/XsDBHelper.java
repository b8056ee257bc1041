/*
 * Opens the shared SQLite file and creates its three tables on first use. Callers reach it through
 * get(), or through db(), which passes the application context, and receive one helper per
 * application context. Calling getWritableDatabase on that helper is what triggers onCreate, or
 * onUpgrade once DB_VERSION is raised.
 */
package com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;

/**
 * The older local database "xinsheng.db": chat history (ChatDAO), forum and circle drafts
 * (DraftAdapter), download records (TAttachAdapter) and the tables XsDBManager maps from bean
 * classes (paper drafts).
 */
public class XsDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "xinsheng.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_CHAT = "ChatTable";
    public static final String TABLE_DRAFT = "DraftTable";
    public static final String TABLE_ATTACH = "TAttachTable";

    private static XsDBHelper instance;

    private final Context appContext;

    private XsDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    /** The helper of the running application (a new one when the application changed). */
    public static synchronized XsDBHelper get(Context context) {
        Context app = context != null ? context.getApplicationContext() : AppPublicsManager.getContext();
        if (app == null) {
            app = context;
        }
        // Contexts are compared by identity, so a different application context replaces the
        // helper while the same one keeps the cached helper; synchronized stops two first callers
        // from each building one.
        if (instance == null || instance.appContext != app) {
            instance = new XsDBHelper(app);
        }
        return instance;
    }

    public static SQLiteDatabase db() {
        return get(AppPublicsManager.getContext()).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this again after its drops and leaves tables that
        // already exist untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHAT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "MASK_ID TEXT, MASK_NAME TEXT, FACE_URL TEXT, MY_MASK_ID TEXT, IS_TRUE_NAME TEXT, "
                + "MY_IS_TRUE_NAME TEXT, MSG_TYPE TEXT, CONTENT TEXT, CREATE_TIME TEXT, PIC_LINK TEXT, "
                + "VOICE_LENGTH TEXT, STREAM_PIC TEXT, STREAM_VOICE_CHAT TEXT, DIRECTION INTEGER, "
                + "STATUS INTEGER, CONTENT_TYPE INTEGER, AUDIO_STATUS INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DRAFT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "UID TEXT, MASK_ID TEXT, TYPE TEXT, TITLE TEXT, CONTENT TEXT, GID TEXT, FID TEXT, TID TEXT, "
                + "C_TIME TEXT, SOURCE TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ATTACH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "NAME TEXT, EXTENSION TEXT, SIZE TEXT, DOWNLOAD_SIZE TEXT, PATH TEXT, PIC TEXT, URL TEXT, "
                + "INFO_ID TEXT, VIDEO_TYPE INTEGER, TYPE INTEGER, STATE INTEGER, NICK_ID TEXT, UID TEXT, "
                + "C_TIME TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION wipes the chat history, drafts and download records, since the three
        // tables are dropped and made again empty. Tables that XsDBManager maps are not named
        // here, so they are left as they are.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DRAFT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ATTACH);
        onCreate(db);
    }
}
