/*
 * Keeps one process-wide key/value cache on SQLite. getCacheDb lazily creates a single
 * SqliteDataEngine. That helper stores each key as one row of a table, holding the key's text
 * value and the time it was saved. All reads and writes go through synchronized methods of that
 * single instance, so callers on different threads take turns.
 */
package z.td.zpublic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import z.td.zpublic.db.engine.ZDataEngineAble;

/**
 * The framework's local data stores on SQLite. getCacheDb is the request cache (z_cache.db),
 * which "clear cache" empties.
 */
public final class DbEngine {

    public static final String CACHE_DB_NAME = "z_cache.db";

    /**
     * Created on the first getCacheDb call and kept for the life of the process; getCacheDb's
     * class lock guards its creation.
     */
    private static SqliteDataEngine cacheDb;

    private DbEngine() {
    }

    public static synchronized ZDataEngineAble getCacheDb(Context context) {
        if (cacheDb == null) {
            // The application context is preferred so the kept engine does not hold an activity;
            // the given context is used when that is null.
            cacheDb = new SqliteDataEngine(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context, CACHE_DB_NAME);
        }
        return cacheDb;
    }

    private static final class SqliteDataEngine extends SQLiteOpenHelper implements ZDataEngineAble {

        private static final int VERSION = 1;
        private static final String TABLE = "z_data";
        private static final String COL_KEY = "z_key";
        private static final String COL_VALUE = "z_value";
        private static final String COL_TIME = "z_time";

        SqliteDataEngine(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The key is the primary key, which lets addData's replace rule overwrite an earlier
            // row.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_KEY + " TEXT PRIMARY KEY, "
                    + COL_VALUE + " TEXT, " + COL_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table with all cached rows and recreates it empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }

        @Override
        public synchronized void addData(String key, String value) {
            if (key == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(COL_KEY, key);
            values.put(COL_VALUE, value);
            values.put(COL_TIME, System.currentTimeMillis());
            // Adding a key again replaces its row, so both the value and its saved time are
            // refreshed.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public synchronized String getData(String key) {
            if (key == null) {
                return null;
            }
            Cursor c = getReadableDatabase().query(TABLE, new String[]{COL_VALUE}, COL_KEY + " = ?",
                    new String[]{key}, null, null, null);
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        }

        @Override
        public synchronized long getDataTime(String key) {
            if (key == null) {
                return -1;
            }
            Cursor c = getReadableDatabase().query(TABLE, new String[]{COL_TIME}, COL_KEY + " = ?",
                    new String[]{key}, null, null, null);
            try {
                // -1 marks a missing row, as it does for a null key above.
                return c.moveToFirst() ? c.getLong(0) : -1;
            } finally {
                c.close();
            }
        }

        @Override
        public synchronized void delData(String key) {
            if (key != null) {
                getWritableDatabase().delete(TABLE, COL_KEY + " = ?", new String[]{key});
            }
        }

        @Override
        public synchronized void delAllData() {
            getWritableDatabase().delete(TABLE, null, null);
        }
    }
}
