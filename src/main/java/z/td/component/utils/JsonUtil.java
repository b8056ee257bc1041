/*
 * Parses JSON text with fastjson and turns null or ill-formed input into null, logging the parser
 * message at debug level. Untyped objects come back as fastjson objects, untyped arrays as
 * org.json arrays, and typed results through fastjson's mapping onto the given class.
 */
package z.td.component.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * JSON parsing helpers (fastjson); every parse gives null when the text does not fit.
 */
public final class JsonUtil {

    private static final String TAG = "JsonUtil";

    private JsonUtil() {
    }

    /** The text as a fastjson object, or null when it is no JSON object. */
    public static JSONObject parseObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            Object parsed = JSON.parse(text);
            // Valid JSON of another kind, such as an array or a number, also gives null.
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (RuntimeException e) {
            LogUtil.d(TAG, "parseObject: " + e.getMessage());
            return null;
        }
    }

    /** The text as an org.json array, or null when it is no JSON array. */
    public static JSONArray parseArray(String text) {
        if (text == null) {
            return null;
        }
        try {
            Object parsed = JSON.parse(text);
            // fastjson checks the shape first; only then is the text parsed again by org.json,
            // whose JSONException is caught with fastjson's errors.
            if (!(parsed instanceof com.alibaba.fastjson.JSONArray)) {
                return null;
            }
            return new JSONArray(text.trim());
        } catch (RuntimeException | JSONException e) {
            LogUtil.d(TAG, "parseArray: " + e.getMessage());
            return null;
        }
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        // Blank text such as "  " gives null before any parsing, while the untyped overloads hand
        // it to the parser.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            // A mismatch with clazz raises a fastjson runtime exception, which is logged with the
            // class's simple name and becomes null.
            return JSON.parseObject(text, clazz);
        } catch (RuntimeException e) {
            LogUtil.d(TAG, "parseObject " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            // One element that does not fit clazz fails the whole call, giving null rather than a
            // partial list.
            return JSON.parseArray(text, clazz);
        } catch (RuntimeException e) {
            LogUtil.d(TAG, "parseArray " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
