// Stand-in for the app's sign-in module, which cannot be had here: signs a user of the server stand-in's seed
// in (POST {server}/login, form user=<name>) and stores the session where the lib's UserInfo / NickInfo read it
// (SharedPreferences "xs_session"); signOut clears it. Both calls block: run them off the main thread in the
// app (tests may call them directly).
package com.huawei.it.xinsheng.stub.login;

import android.app.Application;
import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.SettingInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SignInStandIn {

    private SignInStandIn() {
    }

    /** Signs userName in; returns false when the server refuses (unknown user) or cannot be reached. */
    public static boolean signIn(Context context, String userName) {
        ensureContext(context);
        try {
            String body = "user=" + URLEncoder.encode(userName, "UTF-8");
            JSONObject reply = new JSONObject(request("POST", SettingInfo.getServerUrl() + "/login", body));
            if (reply.optInt("code") != 1) {
                return false;
            }
            JSONObject s = reply.getJSONObject("result");
            UserInfo.clear();
            UserInfo.saveLogin(s.optInt("uid"), s.optString("userName"), s.optString("sid"),
                    s.optInt("userType", 1), s.optBoolean("isAdmin"));
            UserInfo.saveConnectAccount(s.optString("userName"), "");
            UserInfo.putOpenAdminSwitch(s.optBoolean("openAdminSwitch"));
            UserInfo.setUserGid(s.optString("gid"));
            NickInfo.saveNick(s.optString("maskId"), s.optString("maskName"), s.optString("faceUrl"));
            NickInfo.saveTrueName(s.optString("trueName"), s.optString("isTrueName", "0"));
            NickInfo.saveScores(s.optString("creditScore"), s.optString("friendlyScore"), s.optString("isPubUser", "0"));
            NickInfo.saveNickLimits(s.optInt("nickNum", 3), s.optInt("nickCharNum", 8));
            if (s.optString("mModel").length() > 0) {
                NickInfo.saveMModel(s.optString("maskId"), s.optString("mModel"));
            }
            // The current nick also goes into the lib's Nick table (status "1"), which screens read.
            Nick nick = new Nick();
            nick.setMaskId(s.optString("maskId"));
            nick.setMaskName(s.optString("maskName"));
            nick.setFaceUrl(s.optString("faceUrl"));
            nick.setMModel(s.optString("mModel"));
            nick.setStatus("1");
            DBService.get().deleteAll(Nick.class);
            DBService.get().insertOrReplace(nick);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Ends the session on the server (best effort) and forgets it locally. */
    public static void signOut(Context context) {
        ensureContext(context);
        String sid = UserInfo.getSid();
        if (sid != null && sid.length() > 0) {
            try {
                request("GET", SettingInfo.getServerUrl() + "/logout?sid=" + URLEncoder.encode(sid, "UTF-8"), null);
            } catch (Exception e) {
                // Signed out locally all the same.
            }
        }
        UserInfo.clear();
    }

    private static void ensureContext(Context context) {
        if (AppPublicsManager.getContext() == null && context != null
                && context.getApplicationContext() instanceof Application) {
            AppPublicsManager.get().init((Application) context.getApplicationContext());
        }
    }

    private static String request(String method, String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while (in != null && (n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
