/*
 * Sends a follow or unfollow request for a service node: the public request passes straight to
 * doRequest, which builds the parameters, picks the endpoint by the flag and hands both to
 * MineRequest with the caller's listener.
 */
package com.huawei.it.xinsheng.app.mine.protocol;

import android.content.Context;

import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.config.Constants;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;

import java.util.Map;

import org.json.JSONObject;

import z.td.component.protocol.publics.callback.IBaseCall;

/**
 * 资讯服务号——关注与取消关注接口
 */
public class NewsServiceFollowProtocolHelper {
    public static void request(Context context, boolean isSubscribe, String nodeID, IBaseCall<JSONObject> listener) {
        doRequest(context, isSubscribe, nodeID, listener);
    }

    private static void doRequest(Context context, boolean isSubscribe, String nodeID, IBaseCall<JSONObject> listener) {
        Map<String, String> map = UserInfo.getW3RunableRequisiteParams();
        // The base parameters from UserInfo are reused for both directions; only the URL chosen by
        // isSubscribe differs between follow and unfollow.
        map.put("serviceNodeId", nodeID);
        map.put("bg", "");
        String url = Constants.getSubscribesUrl(isSubscribe);
        MineRequest.reqServiceNumData(context, map, url, listener);
    }
}
