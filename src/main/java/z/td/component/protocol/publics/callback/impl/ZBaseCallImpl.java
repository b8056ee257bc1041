package z.td.component.protocol.publics.callback.impl;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import z.td.component.protocol.publics.callback.IBaseCall;
import z.td.component.utils.LogUtil;

/**
 * Default callback. The servers answer {"code":1,"desc":"","result":...}: a reply whose "code" is
 * present and not 1 goes to onErrorResponse(code, desc); any other reply is turned into the
 * response class and handed whole to onResponseClass: a String gets the raw text, an org.json
 * JSONObject or JSONArray the parsed text, any other class a fastjson bean of the whole reply.
 * Without a response class the type argument of the subclass is used (new
 * ZBaseCallImpl&lt;JSONObject&gt;() {...}), else the raw text.
 */
public class ZBaseCallImpl<T> implements IBaseCall<T> {

    private static final String TAG = "ZBaseCallImpl";

    private Class<T> responseClazz;

    public ZBaseCallImpl() {
    }

    public ZBaseCallImpl(Class<T> responseClazz) {
        this.responseClazz = responseClazz;
    }

    @Override
    public void setResponseClazz(Class<T> clazz) {
        this.responseClazz = clazz;
    }

    @Override
    public Class<T> getResponseClazz() {
        return responseClazz;
    }

    @Override
    public void onRequestPre() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(String response) {
        String text = response == null ? "" : response.trim();
        JSONObject json = null;
        if (text.startsWith("{")) {
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                json = null;
            }
        }
        if (json != null && json.has("code")) {
            int code = json.optInt("code", 1);
            if (code != 1) {
                String desc = json.optString("desc", "");
                if (desc.length() == 0) {
                    desc = json.optString("errorInfo", json.optString("msg", ""));
                }
                onErrorResponse(code, desc);
                return;
            }
        }
        Class<?> clazz = responseClazz != null ? responseClazz : guessResponseClazz();
        Object result;
        try {
            if (clazz == null || clazz == String.class || clazz == Object.class || clazz == CharSequence.class) {
                result = response == null ? "" : response;
            } else if (clazz == JSONObject.class) {
                result = json != null ? json : new JSONObject(text);
            } else if (clazz == JSONArray.class) {
                result = new JSONArray(text);
            } else {
                result = JSON.parseObject(text, clazz);
            }
        } catch (JSONException | RuntimeException e) {
            LogUtil.e(TAG, "parse " + clazz + " failed: " + e);
            result = null;
        }
        if (result == null) {
            onErrorResponse(ERROR_PARSE, "data parse failed");
            return;
        }
        onResponseClass((T) result);
    }

    /**
     * The class given as type argument to ZBaseCallImpl (or ZPageCallImpl) by the subclass chain.
     */
    private Class<?> guessResponseClazz() {
        Class<?> c = getClass();
        while (c != null && c != ZBaseCallImpl.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) type;
                Type raw = pt.getRawType();
                if ((raw == ZBaseCallImpl.class || raw == ZPageCallImpl.class)
                        && pt.getActualTypeArguments().length > 0) {
                    Type arg = pt.getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                    if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
                        return (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                    return null;
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    @Override
    public void onResponseClass(T response) {
    }

    @Override
    public void onErrorResponse(int code, String msg) {
        LogUtil.e(TAG, "error " + code + " : " + msg);
    }

    @Override
    public void onRequestAfter() {
    }
}
