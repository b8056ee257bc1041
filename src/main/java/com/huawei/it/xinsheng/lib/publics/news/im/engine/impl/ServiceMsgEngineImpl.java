/*
 * Stores service account messages in the message table and reads them back ordered by row id.
 * Every read goes through query, which turns the order word into an ORDER BY on _id, passes an SQL
 * LIMIT string, and maps each row into a new ServicePush_XMLDBBean. str turns a null node or id
 * into "", so such a call matches only rows whose value is the empty string. Every public method
 * is synchronized on the engine, and the helper is shared with the other service engines.
 */
package com.huawei.it.xinsheng.lib.publics.news.im.engine.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServicePush_XMLDBBean;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.ServiceMsgEngineAble;

import java.util.ArrayList;
import java.util.List;

public class ServiceMsgEngineImpl implements ServiceMsgEngineAble {

    private final ServiceDBHelper helper;

    public ServiceMsgEngineImpl(Context context) {
        helper = ServiceDBHelper.get(context);
    }

    @Override
    public synchronized long addMsg(ServicePush_XMLDBBean bean) {
        // Without the inner item there is nothing to store. -1 is also the value insert returns on
        // failure, so callers check only one value.
        if (bean == null || bean.bean == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("item_id", bean.bean.item_id);
        values.put("items_node", bean.bean.items_node);
        values.put("message_id", bean.bean.message_id);
        values.put("message_from", bean.bean.message_from);
        values.put("message_to", bean.bean.message_to);
        values.put("content", bean.bean.content);
        values.put("msgState", bean.msgState);
        values.put("msgType", bean.msgType);
        // cTime is the moment of storing, in milliseconds. The bean's own cTime is not written.
        values.put("cTime", System.currentTimeMillis());
        long id = helper.getWritableDatabase().insert(ServiceDBHelper.T_MSG, null, values);
        // On success the row id is written back into the caller's bean, so that bean can be passed
        // on to delMsgById or upReadState.
        if (id != -1) {
            bean._id = String.valueOf(id);
        }
        return id;
    }

    @Override
    public synchronized void delMsg(String nodeId) {
        helper.getWritableDatabase().delete(ServiceDBHelper.T_MSG, "items_node = ?", new String[]{str(nodeId)});
    }

    @Override
    public synchronized void delMsgById(String id) {
        helper.getWritableDatabase().delete(ServiceDBHelper.T_MSG, "_id = ?", new String[]{str(id)});
    }

    @Override
    public synchronized ServicePush_XMLDBBean getLatelyMsg(String nodeId) {
        // Descending order with limit "1" returns the row with the highest _id, which is the
        // message stored last.
        List<ServicePush_XMLDBBean> list = query("items_node = ?", new String[]{str(nodeId)}, "desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public synchronized List<ServicePush_XMLDBBean> getLatelyMsgs(String p, String limit, String order, String nodeId) {
        // A non-numeric p falls back to 1, and "0" or a negative page is raised to 1. A limit that
        // is non-numeric, zero or negative becomes 20.
        int page = Math.max(parse(p, 1), 1);
        int size = parse(limit, 20);
        if (size <= 0) {
            size = 20;
        }
        // The LIMIT takes the form "offset,count". For example, p "3" with limit "20" gives
        // "40,20", which is rows 41 to 60 in the chosen order.
        return query("items_node = ?", new String[]{str(nodeId)}, order, (page - 1) * size + "," + size);
    }

    @Override
    public synchronized List<ServicePush_XMLDBBean> getImageMsg(String nodeId, String order, int sent) {
        // sent 0 matches only type 'image'; any other value also matches 'image_send'. No limit is
        // set, so every match is returned.
        if (sent == 0) {
            return query("items_node = ? AND msgType = 'image'", new String[]{str(nodeId)}, order, null);
        }
        return query("items_node = ? AND msgType IN ('image', 'image_send')", new String[]{str(nodeId)}, order, null);
    }

    @Override
    public synchronized void upReadState(String id, String state) {
        ContentValues values = new ContentValues();
        values.put("msgState", state);
        helper.getWritableDatabase().update(ServiceDBHelper.T_MSG, values, "_id = ?", new String[]{str(id)});
    }

    @Override
    public synchronized void upReadAllState(String nodeId, String state) {
        ContentValues values = new ContentValues();
        values.put("msgState", state);
        helper.getWritableDatabase().update(ServiceDBHelper.T_MSG, values, "items_node = ?", new String[]{str(nodeId)});
    }

    @Override
    public synchronized int getUnreadCount(String nodeId) {
        // Only rows whose msgState is exactly '0' are counted.
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), ServiceDBHelper.T_MSG,
                "items_node = ? AND msgState = '0'", new String[]{str(nodeId)});
    }

    private List<ServicePush_XMLDBBean> query(String where, String[] args, String order, String limit) {
        // Only "asc", in any letter case, sorts oldest first. Anything else, null included, sorts
        // newest first. Ids rise with each insert, so _id order is insertion order.
        String sort = "asc".equalsIgnoreCase(order) ? "_id ASC" : "_id DESC";
        List<ServicePush_XMLDBBean> list = new ArrayList<ServicePush_XMLDBBean>();
        Cursor c = helper.getReadableDatabase().query(ServiceDBHelper.T_MSG, null, where, args, null, null, sort, limit);
        try {
            while (c.moveToNext()) {
                ServicePush_XMLDBBean bean = new ServicePush_XMLDBBean();
                bean._id = c.getString(c.getColumnIndexOrThrow("_id"));
                bean.msgState = c.getString(c.getColumnIndexOrThrow("msgState"));
                bean.msgType = c.getString(c.getColumnIndexOrThrow("msgType"));
                bean.bean.item_id = c.getString(c.getColumnIndexOrThrow("item_id"));
                bean.bean.items_node = c.getString(c.getColumnIndexOrThrow("items_node"));
                bean.bean.message_id = c.getString(c.getColumnIndexOrThrow("message_id"));
                bean.bean.message_from = c.getString(c.getColumnIndexOrThrow("message_from"));
                bean.bean.message_to = c.getString(c.getColumnIndexOrThrow("message_to"));
                bean.bean.content = c.getString(c.getColumnIndexOrThrow("content"));
                // The INTEGER cTime comes back as the text of its milliseconds.
                bean.bean.cTime = c.getString(c.getColumnIndexOrThrow("cTime"));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * SQLiteDatabase rejects null selection arguments, so null is replaced by the empty string.
     */
    private static String str(String s) {
        return s == null ? "" : s;
    }

    /**
     * The catch covers null as well as non-digit text, since parseInt fails on both.
     */
    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }
}
