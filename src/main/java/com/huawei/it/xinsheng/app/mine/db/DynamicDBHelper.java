/*
 * Opens the SQLite file named by DB_Name at version 1 for the dynamic-data cache; it defines no
 * schema, so creating tables is left to callers such as DynamicEngine.
 */
package com.huawei.it.xinsheng.app.mine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @功能描述 动态数据本地缓存helper<br/><br/>
 */
public class DynamicDBHelper extends SQLiteOpenHelper {
    public static final String DB_Name = "xinsheng_dynamic_zzm.db";
    public static final int DB_Version = 1;

    /**
     * The name, factory and version arguments are ignored: every instance opens DB_Name at
     * DB_Version with no cursor factory.
     */
    public DynamicDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, DB_Name, null, DB_Version);
        init();
    }

    public DynamicDBHelper(Context context) {
        super(context, DB_Name, null, DB_Version);
        init();
    }

    private void init() {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty upgrade, so raising DB_Version would run no migration here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
