/*
 * Keeps the current nick's fields under keys that all start with "nick_", in the same session
 * preferences as UserInfo, reading and writing through UserInfo's package helpers. Getters return
 * fixed defaults (mostly "" or "0") when there is no Context or no value. clear() removes only
 * keys with that prefix, so the user's own session entries survive, while UserInfo.clear() wipes
 * this file, nick keys included. Device labels are stored one per nick, keyed by mask id.
 */
package com.huawei.it.xinsheng.lib.publics.publics.config;

import android.content.SharedPreferences;
import android.os.Build;

/**
 * The nick (mask) the user currently writes under, kept in the session preferences
 * "xs_session" next to {@link UserInfo}.
 */
public class NickInfo {

    /**
     * Every key of this class must keep the "nick_" prefix, or clear() will leave it behind.
     */
    public static final String KEY_MASK_ID = "nick_mask_id";
    public static final String KEY_MASK_NAME = "nick_mask_name";
    public static final String KEY_MASK_ICON = "nick_face_url";
    public static final String KEY_TRUE_NAME = "nick_true_name";
    public static final String KEY_IS_TRUE_NAME = "nick_is_true_name";
    public static final String KEY_IS_PUB_USER = "nick_is_pub_user";
    public static final String KEY_CREDIT_SCORE = "nick_credit_score";
    public static final String KEY_FRIENDLY_SCORE = "nick_friendly_score";
    public static final String KEY_BIG_AVATAR_BOX = "nick_big_avatar_box_url";
    public static final String KEY_SMALL_AVATAR_BOX = "nick_small_avatar_box_url";
    public static final String KEY_NICK_NUM = "nick_num";
    public static final String KEY_NICK_CHAR_NUM = "nick_char_num";
    /**
     * Completed with a mask id, for example "12" gives "nick_model_12"; a null maskId gives
     * "nick_model_null" through string concatenation.
     */
    private static final String KEY_MODEL_PREFIX = "nick_model_";

    /**
     * Returns defValue when there is no Context, as well as when the key is unset.
     */
    private static String get(String key, String defValue) {
        return UserInfo.getString(key, defValue);
    }

    /**
     * Reads straight from the session file, because UserInfo has no int helper; defValue is
     * returned without a Context or value.
     */
    private static int getInt(String key, int defValue) {
        SharedPreferences sp = UserInfo.prefs();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static String getMaskId() {
        return get(KEY_MASK_ID, "");
    }

    public static String getMaskName() {
        return get(KEY_MASK_NAME, "");
    }

    public static String getMaskIcon() {
        return get(KEY_MASK_ICON, "");
    }

    public static String getTrueName() {
        return get(KEY_TRUE_NAME, "");
    }

    /** "1" when the true name is shown beside the nick. */
    public static String isTrueName() {
        return get(KEY_IS_TRUE_NAME, "0");
    }

    /** "1" for a public (official) account. */
    public static String isPubUser() {
        return get(KEY_IS_PUB_USER, "0");
    }

    /**
     * No fixed default here; each caller passes the one it needs.
     */
    public static String getMaskCreditScore(String defValue) {
        return get(KEY_CREDIT_SCORE, defValue);
    }

    public static String getMaskFriendlyScore() {
        return get(KEY_FRIENDLY_SCORE, "0");
    }

    public static String getBigAvatarBoxUrl() {
        return get(KEY_BIG_AVATAR_BOX, "");
    }

    public static String getSmallAvatarBoxUrl() {
        return get(KEY_SMALL_AVATAR_BOX, "");
    }

    /** How many nicks the user may own. */
    public static int getNickNum(int defValue) {
        return getInt(KEY_NICK_NUM, defValue);
    }

    /** Longest nick name allowed, in characters. */
    public static int getNickCharNum(int defValue) {
        return getInt(KEY_NICK_CHAR_NUM, defValue);
    }

    /** Device label of a nick; the device model when none was set. */
    public static String getMModel(String maskId) {
        // An unset label reads as Build.MODEL rather than empty; a label saved as "" is returned
        // as "" instead of the model.
        return get(KEY_MODEL_PREFIX + maskId, Build.MODEL);
    }

    public static void saveMModel(String maskId, String model) {
        UserInfo.putString(KEY_MODEL_PREFIX + maskId, model);
    }

    /** Stores the current nick (used on sign-in and when the user switches nick). */
    public static void saveNick(String maskId, String maskName, String faceUrl) {
        // Id, name and icon go into one editor and one commit, so they change together. True name,
        // scores and avatar boxes are not touched and keep earlier values until saved again.
        SharedPreferences sp = UserInfo.prefs();
        if (sp != null) {
            sp.edit().putString(KEY_MASK_ID, maskId)
                    .putString(KEY_MASK_NAME, maskName)
                    .putString(KEY_MASK_ICON, faceUrl)
                    .commit();
        }
    }

    public static void saveMaskIcon(String faceUrl) {
        UserInfo.putString(KEY_MASK_ICON, faceUrl);
    }

    /**
     * Two separate putString calls, so each value is committed by its own write.
     */
    public static void saveTrueName(String trueName, String isTrueName) {
        UserInfo.putString(KEY_TRUE_NAME, trueName);
        UserInfo.putString(KEY_IS_TRUE_NAME, isTrueName);
    }

    public static void saveScores(String creditScore, String friendlyScore, String isPubUser) {
        UserInfo.putString(KEY_CREDIT_SCORE, creditScore);
        UserInfo.putString(KEY_FRIENDLY_SCORE, friendlyScore);
        UserInfo.putString(KEY_IS_PUB_USER, isPubUser);
    }

    public static void saveAvatarBox(String bigUrl, String smallUrl) {
        UserInfo.putString(KEY_BIG_AVATAR_BOX, bigUrl);
        UserInfo.putString(KEY_SMALL_AVATAR_BOX, smallUrl);
    }

    /**
     * Stored as ints, the type getInt reads back; both limits are committed together.
     */
    public static void saveNickLimits(int nickNum, int nickCharNum) {
        SharedPreferences sp = UserInfo.prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_NICK_NUM, nickNum).putInt(KEY_NICK_CHAR_NUM, nickCharNum).commit();
        }
    }

    /** Forgets the nick part of the session. */
    public static void clear() {
        // Removals are queued on the editor and take effect only at commit, after the loop over
        // the key set from getAll() has finished.
        SharedPreferences sp = UserInfo.prefs();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            for (String key : sp.getAll().keySet()) {
                if (key.startsWith("nick_")) {
                    editor.remove(key);
                }
            }
            editor.commit();
        }
    }
}
