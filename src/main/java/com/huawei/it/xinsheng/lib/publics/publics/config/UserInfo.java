/*
 * Holds the signed-in user's session in the "xs_session" preferences. The package helpers prefs,
 * getString and putString are shared with NickInfo, so both classes write the same file. Without a
 * Context every getter returns its default, which reads as a signed-out visitor, and every writer
 * does nothing. saveLogin writes the core fields in one commit, while connect account, donation
 * flag, gid and admin switch have their own setters. clear() wipes the whole file, nick keys
 * included.
 */
package com.huawei.it.xinsheng.lib.publics.publics.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user, kept in SharedPreferences "xs_session" (written by the sign-in module,
 * cleared on sign-out). Without a session the app runs as a visitor.
 */
public class UserInfo {

    public static final String PREFS = "xs_session";

    /**
     * Keys in the session file; NickInfo's keys share the same file under the "nick_" prefix.
     */
    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_UID = "uid";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_SID = "sid";
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_IS_ADMIN = "is_admin";
    public static final String KEY_CONNECT_ACCOUNT = "connect_account";
    public static final String KEY_XMPP_DOMAIN = "xmpp_domain";
    public static final String KEY_GID = "gid";
    public static final String KEY_ALLOW_DONATION = "allow_donation";
    public static final String KEY_OPEN_ADMIN_SWITCH = "open_admin_switch";

    /** user_type of a visitor. */
    public static final int TYPE_VISITOR = 0;

    /**
     * Null until AppPublicsManager has a Context; every reader falls back to its default and every
     * writer skips the write.
     */
    static SharedPreferences prefs() {
        Context context = AppPublicsManager.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    public static boolean isLogin() {
        SharedPreferences sp = prefs();
        return sp != null && sp.getBoolean(KEY_IS_LOGIN, false);
    }

    /**
     * Visitor when signed out, or signed in with user_type 0 or unset: is_login true with type 1
     * gives false, is_login true with no type gives true.
     */
    public static boolean isVisitor() {
        return !isLogin() || getUserType(TYPE_VISITOR) == TYPE_VISITOR;
    }

    public static int getUserId() {
        return getUserId(0);
    }

    /**
     * uid is stored as an int by saveLogin; defValue comes back without a Context or value.
     */
    public static int getUserId(int defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(KEY_UID, defValue);
    }

    public static String getUserName() {
        return getString(KEY_USER_NAME, "");
    }

    /** The session id the server gave at sign-in. */
    public static String getSid() {
        return getString(KEY_SID, "");
    }

    /** Key that signs requests: the session id. */
    public static String getUserKey() {
        // Returns exactly the same value as getSid().
        return getSid();
    }

    /** 0 visitor, 1 employee, other values other account kinds. */
    public static int getUserType() {
        return getUserType(TYPE_VISITOR);
    }

    public static int getUserType(int defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(KEY_USER_TYPE, defValue);
    }

    public static boolean isAdmin(boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(KEY_IS_ADMIN, defValue);
    }

    public static boolean isAllowDOnation() {
        SharedPreferences sp = prefs();
        // False when there is no Context or the flag was never saved.
        return sp != null && sp.getBoolean(KEY_ALLOW_DONATION, false);
    }

    /** Account used by the chat and service-account servers; the user name when none was given. */
    public static String getConnectAccount() {
        // An empty stored account falls back to the user name; if both are empty the result is "".
        String account = getString(KEY_CONNECT_ACCOUNT, "");
        return account.length() == 0 ? getUserName() : account;
    }

    public static String getXMPPDomain() {
        // Defaults to "xinsheng" when no domain was saved.
        return getString(KEY_XMPP_DOMAIN, "xinsheng");
    }

    public static boolean getOpenAdminSwitch() {
        SharedPreferences sp = prefs();
        return sp != null && sp.getBoolean(KEY_OPEN_ADMIN_SWITCH, false);
    }

    public static void putOpenAdminSwitch(boolean open) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_OPEN_ADMIN_SWITCH, open).commit();
        }
    }

    public static String getUserGid() {
        // The null default tells "never set" apart from a stored "".
        return getString(KEY_GID, null);
    }

    public static void setUserGid(String gid) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // Null removes the key, so getUserGid() reports null again.
            if (gid == null) {
                sp.edit().remove(KEY_GID).commit();
            } else {
                sp.edit().putString(KEY_GID, gid).commit();
            }
        }
    }

    /**
     * Parameters the service-account server needs with each request: account, uid, session id and
     * current mask id.
     */
    public static Map<String, String> getW3RunableRequisiteParams() {
        // A new map on each call; uid is the formatted int, "0" when unset, and maskId is read
        // from NickInfo in the same file.
        Map<String, String> map = new HashMap<>();
        map.put("w3Account", getConnectAccount());
        map.put("uid", String.valueOf(getUserId()));
        map.put("sid", getSid());
        map.put("maskId", NickInfo.getMaskId());
        return map;
    }

    /** Stores a signed-in session (used by the sign-in module). */
    public static void saveLogin(int uid, String userName, String sid, int userType, boolean isAdmin) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // All six fields go into one editor and one commit, so is_login, uid and sid change
            // together.
            sp.edit().putBoolean(KEY_IS_LOGIN, true)
                    .putInt(KEY_UID, uid)
                    .putString(KEY_USER_NAME, userName)
                    .putString(KEY_SID, sid)
                    .putInt(KEY_USER_TYPE, userType)
                    .putBoolean(KEY_IS_ADMIN, isAdmin)
                    .commit();
        }
    }

    public static void saveConnectAccount(String account, String xmppDomain) {
        putString(KEY_CONNECT_ACCOUNT, account);
        putString(KEY_XMPP_DOMAIN, xmppDomain);
    }

    public static void saveAllowDonation(boolean allow) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_ALLOW_DONATION, allow).commit();
        }
    }

    /** Forgets the session: user and nick. */
    public static void clear() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // Removes every key in the file, including NickInfo's "nick_" keys and the settings
            // stored here.
            sp.edit().clear().commit();
        }
    }

    /**
     * Sign-out: clears the session (and with clearData the local caches of the user), then runs
     * done on the main thread.
     */
    public static void doSomeOnLogout(Context context, boolean clearData, Runnable done) {
        // Runs synchronously on the calling thread: session cleared first, then the database named
        // by DBService.DB_NAME deleted only when clearData is true and context is non-null, then
        // done. Without an app Context the clear does nothing, yet done still runs.
        clear();
        if (clearData && context != null) {
            context.deleteDatabase(com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService.DB_NAME);
        }
        if (done != null) {
            done.run();
        }
    }
}
