/*
 * Volley JSON request that sends JSON Accept and Content-Type headers, plus an SSO cookie unless
 * isSetCookie returns false. It parses the UTF-8 response as an object or, failing that, as an
 * array wrapped under key "z". On any parse failure it returns an error carrying the raw body
 * text.
 */
package com.huawei.it.xinsheng.app.mine.http.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.huawei.it.xinsheng.lib.mjet2.MjetUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.td.component.utils.JsonUtil;
import z.td.component.utils.LogUtil;

// 自定义的网络请求，实现请求头 和 json解析打印日志
public class JsonRequestWithCookie extends JsonObjectRequest {

    private Context context;

    public JsonRequestWithCookie(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Context context) {
        super( method, url, jsonRequest, listener, errorListener);
        this.context = context;
    }

    /**
     * Default true; ZJSONObjectProtocol overrides this in its anonymous subclass to forward its
     * own setting.
     */
    public boolean isSetCookie() {
        return true;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is returned, so Volley's default headers are replaced rather than extended.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Accept", "application/json");
        map.put("Content-Type", "application/json;charset=UTF-8");
        if (isSetCookie()) {
            map.put("Cookie", MjetUtil.getSSOCookie(context));
        }
        return map;
    }

    /**
     * Key under which a top-level array response is wrapped, so listeners always receive a
     * JSONObject.
     */
    public static final String PARSEARRAYNAME = "z";

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        com.alibaba.fastjson.JSONObject result = null;
        JSONArray resultArray = null;
        JSONObject jsonObject = null;
        Response<JSONObject> responses = null;

        try {
            // The body is decoded as UTF-8 whatever charset the response headers declare.
            String jsonString = new String(response.data, "UTF-8");
            result = JsonUtil.parseObject(jsonString);
            // When parseObject yields null, the text is tried as an array; for example the body
            // [1,2] becomes {"z":[1,2]}.
            if (result == null) {
                resultArray = JsonUtil.parseArray(jsonString);
                if (resultArray != null) {
                    jsonObject = new JSONObject();
                    jsonObject.put(PARSEARRAYNAME, resultArray);
                } else {
                    // If neither parser succeeds, the org.json constructor throws on invalid text,
                    // which leads to the catch below.
                    jsonObject = new JSONObject(jsonString);
                }

            } else {
                jsonObject = new JSONObject(jsonString);
            }

            responses = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            LogUtil.$_sys("---Exception---" + e.getMessage());
            try {
                // The error message is the raw response text; if even decoding fails, the error
                // wraps the NetworkResponse itself.
                responses = Response.error(new VolleyError(new String(response.data, "UTF-8")));
            } catch (UnsupportedEncodingException e1) {
                LogUtil.$_sys("---Exception---" + e1.getMessage());
                responses = Response.error(new VolleyError(response));
            }

        }
        return responses;
    }
}
