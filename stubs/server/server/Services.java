// Part of the forum server stand-in (see Server.java): the service-account server ({base}/svc/..), the IM
// transport ({base}/im/..) and the plain web pages ({base}/h5/..).
//
// svc: POST JSON bodies (the user's requisite params plus the callers' fields), session from the sid
//   parameter or the xs_sid cookie.
//   /svc/search      {serviceNoName?, pageCurr (from 0), pageSize} -> {"code":1,"result":{"result":[account..],"total":n}}
//                    account = {nodeID, nodeName, nodeIcon, description, isSubscribe "1"/"0", isRequired, statusDesCn}
//   /svc/subscribes  {serviceNodeId, subscribe "1" (default) or "0"} -> {"code":1,"status":"success","isSubscribe":..}
//                    (/svc/unsubscribes is the same with subscribe "0")
//   /svc/history     ?nodeId=&currPage= (from 0)&pageSize= -> {"code":1,"items":[{"payload":"<ServiceMSGPayload JSON>"}..]}
// im: POST /im/send with {"sid":..,"cmdType":n,"to":receiver mask (chat),"params":{..}} (or "cmdParams");
//   reply {"code":1,"result":"<text>"}. "sid" (body or query) is a session id or the sender's mask id.
//   cmdType 3: chat message; params.message = the sent ChatMsgBean JSON, params.w3Name = "xinsheng_<maskId>" or
//              the receiver's true name (used when "to" is missing). Queued for the receiving mask.
//   cmdType 4: service-account command; params nodeId, code (#hx_getMenu, #hx_clickMenu, #hx_input), content.
//              result = the menu JSON array (#hx_getMenu, "" when the account has none) or the account's answer as
//              a ServiceMSGPayload JSON string (a menu item's "answer", when it has one, exactly as written).
//   other cmdTypes (e.g. 2, nick changed) are acknowledged.
//   GET /im/poll?sid=<session or mask id> -> {"code":1,"result":[{"id","type":"chat","from":maskId,"to":maskId,
//              "message":"<ChatMsgBean JSON>","time"}..]} and empties that mask's queue (a session reads the
//              queue of its current mask).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Services {

    private final Server s;

    private Services(Server s) {
        this.s = s;
    }

    static void register(Server s) {
        Services v = new Services(s);
        s.route("svc/search", v::search);
        s.route("svc/subscribes", v::subscribes);
        s.route("svc/unsubscribes", v::unsubscribes);
        s.route("svc/history", v::history);
        s.route("Service/MEAPRESTServlet", v::saved);
        s.route("im/send", v::send);
        s.route("im/poll", v::poll);
        // Web pages the module opens through forum-style URLs.
        s.route("mobile/Donation/MyDonationList", v::page);
        s.route("mobile/AdminH5/searchData", v::page);
        s.route("newmanage/system/attendTo", v::page);
    }

    /** The chat messages waiting for a mask. */
    private static synchronized List<JSONObject> inbox(Server s, String maskId) {
        List<JSONObject> box = s.imQueues.get(maskId);
        if (box == null) {
            box = new ArrayList<>();
            s.imQueues.put(maskId, box);
        }
        return box;
    }

    /** Chat messages waiting for any of the user's masks. */
    static int pendingCount(Server s, String uid) {
        JSONObject u = s.userById(uid);
        int n = 0;
        JSONArray masks = u.getJSONArray("masks");
        for (int i = 0; i < masks.size(); i++) {
            List<JSONObject> box = inbox(s, masks.getJSONObject(i).getString("maskId"));
            synchronized (Services.class) {
                n += box.size();
            }
        }
        return n;
    }

    /** The mask an IM call speaks for: the session's current mask, or the mask id given as sid. */
    private JSONObject imMask(Server.Req r) {
        JSONObject u = r.user();
        if (u == null && r.json != null && r.json.getString("sid") != null) {
            String sid = r.json.getString("sid");
            synchronized (s.sessions) {
                String uid = s.sessions.get(sid);
                u = uid == null ? null : s.userById(uid);
            }
            if (u == null) {
                return s.mask(sid);
            }
        }
        if (u != null) {
            return Server.currentMask(u);
        }
        JSONObject m = s.mask(r.sid());
        if (m == null) {
            throw new Server.Fail(-1, "Please sign in first");
        }
        return m;
    }

    // ---------------------------------------------------------------- svc

    private JSONObject account(Server.Req r, JSONObject svc, String uid) {
        JSONObject row = new JSONObject(true);
        row.put("nodeID", svc.getString("nodeId"));
        row.put("nodeName", svc.getString("name"));
        row.put("nodeIcon", r.abs(svc.getString("icon")));
        row.put("description", svc.getString("desc"));
        row.put("isSubscribe", svc.getJSONArray("subscribers").contains(uid) ? "1" : "0");
        row.put("isRequired", "0");
        row.put("statusDesCn", "");
        return row;
    }

    private Object search(Server.Req r) {
        JSONObject u = r.requireUser();
        String key = r.param("serviceNoName", "").trim().toLowerCase();
        JSONArray all = new JSONArray();
        JSONArray svcs = s.table("services");
        for (int i = 0; i < svcs.size(); i++) {
            JSONObject svc = svcs.getJSONObject(i);
            if (key.isEmpty() || svc.getString("name").toLowerCase().contains(key)) {
                all.add(account(r, svc, u.getString("uid")));
            }
        }
        JSONObject res = new JSONObject(true);
        res.put("result", Server.page(all, zeroBasedPage(r, "pageCurr"), Forum.pageSize(r)));
        res.put("total", all.size());
        return res;
    }

    /** The page of callers that count pages from 0 (the page protocol's default start), as 1-based. */
    private static int zeroBasedPage(Server.Req r, String key) {
        return Math.max(0, r.intParam(key, 0)) + 1;
    }

    private Object saved(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONArray all = new JSONArray();
        JSONArray svcs = s.table("services");
        for (int i = 0; i < svcs.size(); i++) {
            JSONObject svc = svcs.getJSONObject(i);
            if (svc.getJSONArray("subscribers").contains(u.getString("uid"))) {
                all.add(account(r, svc, u.getString("uid")));
            }
        }
        JSONObject res = new JSONObject(true);
        res.put("result", Server.page(all, Forum.pageNo(r), Forum.pageSize(r)));
        res.put("total", all.size());
        return res;
    }

    private Object subscribes(Server.Req r) {
        String flag = r.param("subscribe", "1");
        return subscribe(r, "1".equals(flag) || "true".equalsIgnoreCase(flag));
    }

    private Object unsubscribes(Server.Req r) {
        return subscribe(r, false);
    }

    private Object subscribe(Server.Req r, boolean on) {
        JSONObject u = r.requireUser();
        JSONObject svc = Server.find(s.table("services"), "nodeId", r.param("serviceNodeId"));
        if (svc == null) {
            throw new Server.Fail("No such service account");
        }
        JSONArray subs = svc.getJSONArray("subscribers");
        subs.remove(u.getString("uid"));
        if (on) {
            subs.add(u.getString("uid"));
        }
        JSONObject res = new JSONObject(true);
        res.put("status", "success");
        res.put("isSubscribe", on ? "1" : "0");
        return res;
    }

    private Object history(Server.Req r) {
        r.requireUser();
        JSONObject svc = Server.find(s.table("services"), "nodeId", r.param("nodeId"));
        if (svc == null) {
            throw new Server.Fail("No such service account");
        }
        JSONArray hist = svc.getJSONArray("history");
        JSONArray newestFirst = new JSONArray();
        for (int i = hist.size() - 1; i >= 0; i--) {
            JSONObject item = new JSONObject(true);
            item.put("payload", JSON.toJSONString(hist.getJSONObject(i)));
            newestFirst.add(item);
        }
        int p = zeroBasedPage(r, "currPage");
        JSONObject body = Server.ok("");
        body.put("items", Server.page(newestFirst, p, Forum.pageSize(r)));
        body.put("total", newestFirst.size());
        return new Server.Raw(body);
    }

    // ---------------------------------------------------------------- im

    private Object send(Server.Req r) {
        if (r.json == null) {
            throw new Server.Fail("JSON body expected");
        }
        JSONObject me = imMask(r);
        if (me == null) {
            throw new Server.Fail(-1, "Please sign in first");
        }
        int type = r.json.getIntValue("cmdType");
        JSONObject params = r.json.getJSONObject("params");
        if (params == null) {
            params = r.json.getJSONObject("cmdParams");
        }
        if (params == null) {
            params = new JSONObject();
        }
        if (type == 3) {
            return chat(me, r.json.getString("to"), params);
        } else if (type == 4) {
            return serviceCommand(s.ownerOfMask(me.getString("maskId")), params);
        }
        return "";
    }

    private Object chat(JSONObject me, String to, JSONObject params) {
        String message = params.getString("message");
        String w3Name = params.getString("w3Name");
        if (w3Name == null) {
            w3Name = "";
        }
        if (message == null || message.isEmpty() || ((to == null || to.isEmpty()) && w3Name.isEmpty())) {
            throw new Server.Fail("message and receiver are needed");
        }
        JSONObject target = null;
        String targetMask = null;
        if (to != null && !to.isEmpty()) {
            targetMask = to;
            target = s.ownerOfMask(to);
        } else if (w3Name.startsWith("xinsheng_")) {
            targetMask = w3Name.substring("xinsheng_".length());
            target = s.ownerOfMask(targetMask);
        } else {
            JSONArray users = s.table("users");
            for (int i = 0; i < users.size(); i++) {
                JSONObject cand = users.getJSONObject(i);
                if (w3Name.equals(cand.getString("trueName")) || w3Name.equals(cand.getString("userName"))) {
                    target = cand;
                    targetMask = Server.currentMask(cand).getString("maskId");
                }
            }
        }
        if (target == null) {
            throw new Server.Fail("No such receiver");
        }
        JSONObject sent;
        try {
            sent = JSON.parseObject(message);
        } catch (RuntimeException e) {
            sent = null;
        }
        JSONObject item = new JSONObject(true);
        item.put("id", s.newId());
        item.put("type", "chat");
        item.put("from", me.getString("maskId"));
        item.put("to", targetMask);
        item.put("message", message);
        item.put("time", String.valueOf(System.currentTimeMillis()));
        if (sent == null) {
            throw new Server.Fail("Bad message");
        }
        List<JSONObject> box = inbox(s, targetMask);
        synchronized (Services.class) {
            box.add(item);
        }
        return item.getString("id");
    }

    private Object serviceCommand(JSONObject u, JSONObject params) {
        JSONObject svc = Server.find(s.table("services"), "nodeId", params.getString("nodeId"));
        if (svc == null) {
            throw new Server.Fail("No such service account");
        }
        String code = params.getString("code");
        String content = params.getString("content");
        if ("#hx_getMenu".equals(code)) {
            JSONArray menu = svc.getJSONArray("menu");
            if (menu == null || menu.isEmpty()) {
                return "";
            }
            return JSON.toJSONString(menuView(menu));
        } else if ("#hx_clickMenu".equals(code)) {
            JSONObject item = findMenu(svc.getJSONArray("menu"), content);
            if (item == null) {
                throw new Server.Fail("No such menu item");
            }
            if (item.containsKey("answer")) {
                return item.getString("answer");
            }
            return reply(svc, item.getString("reply"));
        } else if ("#hx_input".equals(code)) {
            if (content == null || content.trim().isEmpty()) {
                throw new Server.Fail("Empty input");
            }
            JSONObject in = new JSONObject(true);
            in.put("MsgType", "text_send");
            in.put("Content", content.length() > 200 ? "[" + content.length() + " characters]" : content);
            in.put("CreateTime", String.valueOf(System.currentTimeMillis()));
            svc.getJSONArray("history").add(in);
            String text = content.length() > 200 ? "your picture" : content;
            return reply(svc, svc.getString("inputReply").replace("{text}", text));
        }
        throw new Server.Fail("Unknown command " + code);
    }

    private static JSONArray menuView(JSONArray menu) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < menu.size(); i++) {
            JSONObject m = menu.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("id", m.getString("id"));
            row.put("name", m.getString("name"));
            if (m.getJSONArray("children") != null) {
                row.put("children", menuView(m.getJSONArray("children")));
            }
            out.add(row);
        }
        return out;
    }

    private static JSONObject findMenu(JSONArray menu, String id) {
        if (menu == null) {
            return null;
        }
        for (int i = 0; i < menu.size(); i++) {
            JSONObject m = menu.getJSONObject(i);
            if (m.getString("id").equals(id)) {
                return m;
            }
            JSONObject child = findMenu(m.getJSONArray("children"), id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static String reply(JSONObject svc, String text) {
        JSONObject payload = new JSONObject(true);
        payload.put("MsgType", "text");
        payload.put("Content", text);
        payload.put("CreateTime", String.valueOf(System.currentTimeMillis()));
        svc.getJSONArray("history").add(payload);
        return JSON.toJSONString(payload);
    }

    private Object poll(Server.Req r) {
        List<JSONObject> box = inbox(s, imMask(r).getString("maskId"));
        JSONArray out = new JSONArray();
        synchronized (Services.class) {
            out.addAll(box);
            box.clear();
        }
        return out;
    }

    // ---------------------------------------------------------------- h5

    private Object page(Server.Req r) {
        return h5Page(s, r);
    }

    static Server.Content h5Page(Server s, Server.Req r) {
        String sub = r.path.startsWith("h5") ? (r.path.length() > 3 ? r.path.substring(3) : "") : r.path;
        String title = sub.isEmpty() ? "Home" : sub;
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        JSONObject u = r.user();
        if (u != null) {
            html.append("<p>Signed in as ").append(esc(Server.currentMask(u).getString("maskName"))).append("</p>");
        } else {
            html.append("<p>Visitor</p>");
        }
        if (sub.startsWith("about")) {
            html.append("<p>").append(esc(s.db.getJSONObject("about").getString("content"))).append("</p>");
        }
        html.append("</body></html>");
        return new Server.Content("text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
