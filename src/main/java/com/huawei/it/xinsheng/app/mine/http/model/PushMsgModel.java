/*
 * Fetches the notification list for the current mask id from the mobile/notify/notifyList url,
 * using the protocol that BaseModel supplies. The parsed items are kept in result, and the raw
 * reply, or an error reply built from the message, is passed on through onMessageResponse.
 * getNotifyList only sets things up and calls loadData, so result is filled later, when the reply
 * arrives.
 */
package com.huawei.it.xinsheng.app.mine.http.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.huawei.it.xinsheng.lib.publics.news.bean.PushMsgBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlController;
import com.huawei.it.xinsheng.lib.publics.video.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.utils.LogUtil;

public class PushMsgModel extends BaseModel {
    /**
     * Starts empty, and a reply replaces it only when code is "1" and data is a non-empty array,
     * so an empty or failed reply keeps the earlier list.
     */
    public List<PushMsgBean> result = new ArrayList<PushMsgBean>();

    public PushMsgModel(Context context) {
        super(context);
    }

    public void getNotifyList(final int version, String category, String type) {

        // Asks for up to 10000 items in one call, with version sent as a decimal string.
        String url = UrlController.getPHPUrlByFormat("mobile", "notify", "notifyList", new String[]{"version", version + "", "limit", "10000", "category", category, "type", type, "maskId", NickInfo.getMaskId()});

        IProtNetAble<String> protocol = getProtocol(mContext, url);
        protocol.setListener(new ZBaseCallImpl<String>() {
            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                try {
                    // Errors reach the listeners in the server's reply shape, as successes do.
                    onMessageResponse(url, buildErrorJSON(msg).toString(), 0);
                } catch (JSONException e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }
            }

            @Override
            public void onResponseClass(@NonNull final String response) {
                super.onResponseClass(response);
                try {
                    JSONObject dataObject = new JSONObject(response);
                    // optString also turns a numeric code 1 into "1"; a missing code becomes "-1"
                    // and does not count as success.
                    String code = dataObject.optString("code", "-1");

                    if (code.equals("1")) {
                        JSONArray apps = dataObject.optJSONArray("data");
                        if (apps != null && apps.length() > 0) {
                            result = JSON.parseArray(apps.toString(), PushMsgBean.class);
                        }
                    }

                    // Reached for any code, so listeners see failure replies too; only a reply
                    // that is not a JSON object, or whose data fails to parse, skips this call and
                    // is logged below.
                    onMessageResponse(url, response, 0);
                } catch (Exception e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }
            }
        });

        protocol.loadData();
    }

}
