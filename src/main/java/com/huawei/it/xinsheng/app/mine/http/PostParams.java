/*
 * Builds the string form-field maps sent when posting a suggestion or adding to an existing one.
 * Both public methods delegate to one private builder, which creates a fresh timestamped key on
 * each call; the add variant then appends the suggestion id.
 */
package com.huawei.it.xinsheng.app.mine.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;

import java.util.HashMap;
import java.util.Map;

import md5.MD5;

public class PostParams {


    public static Map<String, String> getRequestPostSuggestionMap(Context context, int orguid, String userKey,
                                                                  int userType, String versionCode,
                                                                  String content, String maskId, String maskName, String attachId) {
        // The map comes straight from the builder and is a new HashMap, so callers may add to it.
        Map<String, String> map = getStringMap(context, orguid, userType, versionCode, content, maskId, maskName, attachId);
        return map;
    }

    @NonNull
    private static Map<String, String> getStringMap(Context context, int orguid, int userType, String versionCode,
                                                    String content, String maskId, String maskName, String attachId) {
        Map<String, String> map = new HashMap<>();
        // One millisecond string feeds both the readable key text and the hashed input, so the two
        // parts always agree; each call yields a different key.
        String mills = String.valueOf(System.currentTimeMillis());
        String str_md5 = mills + "mobile";
        // The key is the stored UserInfo key, "_", the millis, "_", then the MD5 of the millis
        // followed by "mobile".
        String url1 = UserInfo.getUserKey() + "_" + mills + "_"
                + MD5.ToMD5(str_md5);
        map.put("userType", String.valueOf(userType));
        map.put("uid", String.valueOf(orguid));
        map.put("userKey", url1);
        map.put("versionCode", versionCode);
        // device is fixed to "4" for every request.
        map.put("device", "4");
        map.put("maskId", maskId);
        map.put("maskName", maskName);
        map.put("content", content);
        map.put("attachId", attachId);
        return map;
    }


    public static Map<String, String> getRequestPostAddSuggestionMap(Context context, int orguid, String userKey,
                                                                     int userType, String versionCode,
                                                                     String content, String maskId, String maskName, String attachId, String sugId) {
        Map<String, String> map = getStringMap(context, orguid, userType, versionCode, content, maskId, maskName, attachId);
        // Put after the shared fields, so suggestId is the only field that differs from the post
        // map; a null sugId is still stored, since HashMap accepts null values.
        map.put("suggestId", sugId);
        return map;
    }
}
