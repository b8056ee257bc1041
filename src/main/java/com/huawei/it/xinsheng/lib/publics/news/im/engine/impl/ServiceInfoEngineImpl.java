/*
 * Caches service account details in the info table, one row per node id. addServiceInfo merges
 * rather than replaces: it writes only the bean's non-null fields onto an existing row and inserts
 * a new row when none matched. getServiceInfoByNodeID reads that row back into a new bean. Both
 * methods are synchronized on the engine, and the database helper is shared with the other service
 * engines.
 */
package com.huawei.it.xinsheng.lib.publics.news.im.engine.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceInfo_DBBean;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.ServiceInfoEngineAble;

public class ServiceInfoEngineImpl implements ServiceInfoEngineAble {

    private final ServiceDBHelper helper;

    public ServiceInfoEngineImpl(Context context) {
        helper = ServiceDBHelper.get(context);
    }

    @Override
    public synchronized void addServiceInfo(ServiceInfo_DBBean bean) {
        // With no node id there is no key to match or store, so the call does nothing.
        if (bean == null || TextUtils.isEmpty(bean.items_node)) {
            return;
        }
        ContentValues values = new ContentValues();
        putIfNotNull(values, "nodename", bean.nodename);
        putIfNotNull(values, "nodedes", bean.nodedes);
        putIfNotNull(values, "nodeicon", bean.nodeicon);
        putIfNotNull(values, "nodeMenu", bean.nodeMenu);
        SQLiteDatabase db = helper.getWritableDatabase();
        // update returns the number of rows it changed, so 0 means the node has no row yet. With
        // no non-null field there is nothing to update, so existing counts the rows instead. For
        // example, {items_node "a", nodename "N"} on an existing row changes only nodename and
        // keeps the other columns; with no row, update returns 0 and the insert below runs.
        int rows = values.size() == 0 ? existing(db, bean.items_node)
                : db.update(ServiceDBHelper.T_INFO, values, "items_node = ?", new String[]{bean.items_node});
        if (rows == 0) {
            // The node is added only for the insert, since the update selects its row through the
            // where clause.
            values.put("items_node", bean.items_node);
            db.insert(ServiceDBHelper.T_INFO, null, values);
        }
    }

    private int existing(SQLiteDatabase db, String node) {
        Cursor c = db.query(ServiceDBHelper.T_INFO, new String[]{"_id"}, "items_node = ?", new String[]{node},
                null, null, null);
        try {
            // Because items_node is UNIQUE, the count is 0 or 1.
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static void putIfNotNull(ContentValues values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    @Override
    public synchronized ServiceInfo_DBBean getServiceInfoByNodeID(String nodeId) {
        // A null id returns null without querying the database.
        if (nodeId == null) {
            return null;
        }
        Cursor c = helper.getReadableDatabase().query(ServiceDBHelper.T_INFO, null, "items_node = ?",
                new String[]{nodeId}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ServiceInfo_DBBean bean = new ServiceInfo_DBBean();
            // getString reads the INTEGER _id as its decimal text.
            bean._id = c.getString(c.getColumnIndexOrThrow("_id"));
            bean.items_node = c.getString(c.getColumnIndexOrThrow("items_node"));
            bean.nodename = c.getString(c.getColumnIndexOrThrow("nodename"));
            bean.nodedes = c.getString(c.getColumnIndexOrThrow("nodedes"));
            bean.nodeicon = c.getString(c.getColumnIndexOrThrow("nodeicon"));
            bean.nodeMenu = c.getString(c.getColumnIndexOrThrow("nodeMenu"));
            return bean;
        } finally {
            c.close();
        }
    }
}
