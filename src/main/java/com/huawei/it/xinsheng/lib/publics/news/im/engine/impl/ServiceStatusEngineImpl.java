/*
 * Keeps one notify switch per pair of node and mask in the status table. updateServiceInfoByNodeId
 * writes the flag by updating first and inserting when no row matched. getServiceMsgNotify looks
 * up the flag under the mask that NickInfo currently reports and returns true unless a stored "0"
 * says otherwise.
 */
package com.huawei.it.xinsheng.lib.publics.news.im.engine.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceStatus_DBBean;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.ServiceStatusEngineAble;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;

public class ServiceStatusEngineImpl implements ServiceStatusEngineAble {

    private final ServiceDBHelper helper;

    public ServiceStatusEngineImpl(Context context) {
        helper = ServiceDBHelper.get(context);
    }

    @Override
    public synchronized void updateServiceInfoByNodeId(ServiceStatus_DBBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.items_node)) {
            return;
        }
        // A null mask is stored as "", the same key the reader uses when NickInfo has no mask, so
        // both sides find the same row.
        String maskId = bean.maskId == null ? "" : bean.maskId;
        ContentValues values = new ContentValues();
        values.put("msgnotifyFlag", bean.msgnotifyFlag);
        SQLiteDatabase db = helper.getWritableDatabase();
        // When no row exists for the pair, update returns 0 and the insert below creates it.
        int rows = db.update(ServiceDBHelper.T_STATUS, values, "items_node = ? AND maskId = ?",
                new String[]{bean.items_node, maskId});
        if (rows == 0) {
            values.put("items_node", bean.items_node);
            values.put("maskId", maskId);
            db.insert(ServiceDBHelper.T_STATUS, null, values);
        }
    }

    @Override
    public synchronized boolean getServiceMsgNotify(String nodeId) {
        if (nodeId == null) {
            return true;
        }
        String maskId = NickInfo.getMaskId();
        Cursor c = helper.getReadableDatabase().query(ServiceDBHelper.T_STATUS, new String[]{"msgnotifyFlag"},
                "items_node = ? AND maskId = ?", new String[]{nodeId, maskId == null ? "" : maskId},
                null, null, null);
        try {
            // With no row the result is true. With a row it is false only when the flag is exactly
            // "0", so "1" or null both notify.
            return !c.moveToFirst() || !"0".equals(c.getString(0));
        } finally {
            c.close();
        }
    }
}
