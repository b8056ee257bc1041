package com.huawei.it.xinsheng.lib.publics.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import z.td.component.protocol.publics.callback.IBaseCall;
import z.td.component.protocol.publics.protocol.impl.okhttp.OkhttpReqManager;

/**
 * Plain requests to the forum server. Replies come back on the main thread as IBaseCall describes:
 * onRequestPre, then onResponse with the body (a ZBaseCallImpl turns a reply whose "code" is not 1
 * into onErrorResponse, any other into the asked type for onResponseClass), then onRequestAfter; a
 * failed connection or an HTTP error status goes to onErrorResponse.
 */
public class Requester {

    public static final int ERROR_PARSE = -2;

    /** GET url; the body as a JSONObject. */
    public static void reqJson(Context context, String url, IBaseCall<JSONObject> listener) {
        req(context, url, JSONObject.class, listener);
    }

    /** POST url with params as a form; the body as a JSONObject. */
    public static void reqJson(Context context, String url, Map<String, String> params, IBaseCall<JSONObject> listener) {
        send(OkhttpReqManager.METHOD_POST, url, params, JSONObject.class, listener);
    }

    /** GET url; the body as cls (String, JSONObject or a bean read by fastjson). */
    public static <T> void req(Context context, String url, Class<T> cls, IBaseCall<T> listener) {
        send(OkhttpReqManager.METHOD_GET, url, null, cls, listener);
    }

    /** POST url with params as a form; the body as cls. */
    public static <T> void req(Context context, String url, Map<String, String> params, Class<T> cls, IBaseCall<T> listener) {
        send(OkhttpReqManager.METHOD_POST, url, params, cls, listener);
    }

    private static <T> void send(int method, String url, Map<String, String> params, final Class<T> cls,
                                 final IBaseCall<T> listener) {
        if (listener != null) {
            if (listener.getResponseClazz() == null) {
                listener.setResponseClazz(cls);
            }
            listener.onRequestPre();
        }
        OkhttpReqManager.getInstance().request(method, url, null, null, params, new OkhttpReqManager.ReqCallback() {
            @Override
            public void onSuccess(String body) {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onResponse(body);
                } finally {
                    listener.onRequestAfter();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    try {
                        listener.onErrorResponse(code, msg == null ? "" : msg);
                    } finally {
                        listener.onRequestAfter();
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T parse(String body, Class<T> cls) throws JSONException {
        if (cls == String.class) {
            return (T) body;
        }
        if (cls == JSONObject.class) {
            return (T) new JSONObject(body);
        }
        return JSON.parseObject(body, cls);
    }
}
