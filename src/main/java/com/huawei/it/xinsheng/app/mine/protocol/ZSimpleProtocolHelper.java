/*
 * Wraps one-off requests to a URL given by the caller. Each method builds an anonymous protocol
 * that returns that URL and its parameters, attaches the listener and calls LoadNet directly. The
 * two JSON variants turn off paged requests and link listener and protocol both ways, while the
 * string variant only sets the listener on the protocol.
 */
package com.huawei.it.xinsheng.app.mine.protocol;

import android.content.Context;

import com.huawei.it.xinsheng.app.mine.http.ZJSONObjectProtocol;
import com.huawei.it.xinsheng.app.mine.http.ZStringProtocol;
import com.huawei.it.xinsheng.app.mine.interfaces.ZJSONObjectNetRequestListenerImpl;
import com.huawei.it.xinsheng.app.mine.interfaces.ZStringNewRequestListenerImpl;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;

import java.util.Map;

import org.json.JSONObject;

public class ZSimpleProtocolHelper {
    /**
     * Sends null parameters and returns 0 from getRequestMethod. The POST variant below does not
     * override the method and keeps the base class default. No cookie override here, so the base
     * class setting applies.
     */
    public static void ZSimpleNetJSONRequest(Context context,final String url,ZJSONObjectNetRequestListenerImpl listener){
      ZJSONObjectProtocol protocol = new ZJSONObjectProtocol(context) {
            @Override
            protected String getUrl() {
                return url;
            }

            @Override
            public JSONObject getJSONobjectParams() {
                return null;
            }

            @Override
            public boolean isOpenLimitRequest() {
                return false;
            }

            @Override
            public int getRequestMethod() {
                return 0;
            }
        };
        protocol.setListener(listener);
        listener.setZJSONObjectProtocol(protocol);
        protocol.LoadNet();
    }
    /**
     * The caller's JSON object is returned as the parameters, with no base request parameters
     * added, and the cookie is sent only for non-visitors.
     */
    public static void ZSimpleNetJSONPostRequest(Context context,final String url,final JSONObject params,ZJSONObjectNetRequestListenerImpl listener){
        ZJSONObjectProtocol protocol = new ZJSONObjectProtocol(context) {
            @Override
            protected String getUrl() {
                return url;
            }

            @Override
            public boolean isSetCookie() {
                return !UserInfo.isVisitor();
            }


            @Override
            public JSONObject getJSONobjectParams() {
                return params;
            }

            @Override
            public boolean isOpenLimitRequest() {
                return false;
            }

        };
        protocol.setListener(listener);
        listener.setZJSONObjectProtocol(protocol);
        protocol.LoadNet();
    }
    /**
     * The parameter map is returned as passed, with no base parameters and no cookie override.
     * Unlike the JSON helpers, the listener is never given a reference to the protocol.
     */
    public static void ZSimpleNetStringPostRequest(Context context,final String url,final Map<String,String> params,ZStringNewRequestListenerImpl listener){
        ZStringProtocol protocol = new ZStringProtocol(context) {
            @Override
            protected String getUrl() {
                return url;
            }


            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };
        protocol.setListener(listener);
        protocol.LoadNet();
    }


}
