// Part of the forum server stand-in (see Server.java): the {base}/mobile/{controller}/{action} endpoints.
// Each answer is computed from the request and the state; rows carry the keys the module's beans read.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Forum {

    private final Server s;

    private Forum(Server s) {
        this.s = s;
    }

    static void register(Server s) {
        Forum f = new Forum(s);
        s.route("mobile/Public/config", f::config);
        // the "Me" tab
        s.route("mobile/space/getMessageCount", f::messageCount);
        s.route("mobile/AppCommend/apps", f::apps);
        s.route("mobile/manage/contentCheckSumary", f::contentCheckSumary);
        s.route("mobile/attach/uploadAttach", f::uploadAttach);
        s.route("mobile/space/updateFace", f::updateFace);
        s.route("mobile/space/setMask", f::setMask);
        // nicknames
        s.route("mobile/space/maskList", f::maskList);
        s.route("mobile/space/addMask", f::addMask);
        s.route("mobile/space/setTrueUserName", f::setTrueUserName);
        // my content
        s.route("mobile/space/collection", f::collection);
        s.route("mobile/space/deleteCollection", f::deleteCollection);
        s.route("mobile/space/replyList", f::replyList);
        s.route("mobile/group/myGroupReply", f::myGroupReply);
        s.route("mobile/space/topicList", f::topicList);
        s.route("mobile/group/myGroupTopic", f::myGroupTopic);
        s.route("mobile/attach/topicImages", f::topicImages);
        s.route("mobile/Group/getPopedoms", f::popedoms);
        s.route("mobile/Group/addAlbum", f::addAlbum);
        s.route("mobile/Group/joinGroup", f::joinGroup);
        // friends and feed
        s.route("mobile/follow/index", f::followIndex);
        s.route("mobile/Notify/getAdminMaskInfo", f::adminMaskInfo);
        s.route("mobile/search/searchNickName", f::searchNickName);
        s.route("mobile/search/searchMask", f::searchNickName);
        s.route("mobile/follow/dofollow", f::doFollow);
        s.route("mobile/notify/spaceHead", f::spaceHead);
        s.route("mobile/follow/followUser", f::followUser);
        s.route("mobile/follow/invite", f::invite);
        s.route("mobile/notify/notifyList", f::notifyList);
        s.route("mobile/space/dynamic", f::dynamic);
        s.route("mobile/space/dynamicComment", f::dynamicComment);
        s.route("mobile/Forum/reply", f::forumReply);
        s.route("mobile/group/reply", f::groupReply);
        s.route("mobile/space/addSign", f::addSign);
        // albums
        s.route("mobile/album/index", f::albumIndex);
        s.route("mobile/album/showAlbum", f::showAlbum);
        s.route("mobile/album/upload_muti_pic", f::uploadAlbumPic);
        s.route("mobile/Album/sendFeed", f::sendFeed);
        // settings and feedback
        s.route("mobile/Public/about", f::about);
        s.route("mobile/common/suggestList", f::suggestList);
        s.route("mobile/common/suggest", f::suggest);
        s.route("mobile/common/suggestReply", f::suggestReply);
        s.route("mobile/Space/setMaskModel", f::setMaskModel);
        s.route("mobile/Public/checkVersion", f::checkVersion);
        // admin tools and medals
        s.route("mobile/Estop/findTrueUser", f::findTrueUser);
        s.route("mobile/Estop/history", f::estopHistory);
        s.route("mobile/Estop/doSetEstop", f::doSetEstop);
        s.route("mobile/Forum/getDeleteReason", f::deleteReasons);
        s.route("mobile/Forum/getKeywordList", f::keywordList);
        s.route("mobile/Forum/ignoreKeyword", f::ignoreKeyword);
        s.route("mobile/AppCommend/index", f::recommendIndex);
        s.route("mobile/AppCommend/cancel", f::recommendCancel);
        s.route("mobile/Channel/changeSort", f::changeSort);
        s.route("mobile/Notify/medalCenter", f::medalCenter);
        s.route("mobile/Notify/medalDetail", f::medalDetail);
    }

    // ---------------------------------------------------------------- helpers

    /** Page number as the callers send it (p, page, pageCurr, current or currentPage), from 1. */
    static int pageNo(Server.Req r) {
        for (String k : new String[]{"p", "page", "pageCurr", "current", "currentPage"}) {
            int v = r.intParam(k, -1);
            if (v >= 0) {
                return Math.max(v, 1);
            }
        }
        return 1;
    }

    /** Page size as the callers send it (limit, rowCount, pageSize or size); 0 means all. */
    static int pageSize(Server.Req r) {
        for (String k : new String[]{"limit", "rowCount", "pageSize", "size"}) {
            int v = r.intParam(k, -1);
            if (v > 0) {
                return v;
            }
        }
        return 0;
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String id : csv.split(",")) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }

    JSONObject maskRow(Server.Req r, JSONObject mask) {
        JSONObject owner = s.ownerOfMask(mask.getString("maskId"));
        JSONObject row = new JSONObject(true);
        row.put("maskId", mask.getString("maskId"));
        row.put("maskName", mask.getString("maskName"));
        row.put("faceurl", r.abs(mask.getString("faceUrl")));
        row.put("faceUrl", r.abs(mask.getString("faceUrl")));
        row.put("isTrueName", mask.getString("isTrueName"));
        if (owner != null) {
            row.put("uid", owner.getString("uid"));
            row.put("userName", owner.getString("userName"));
            row.put("truename", owner.getString("trueName"));
            row.put("trueName", owner.getString("trueName"));
        }
        row.put("smallAvatarBoxUrl", "");
        row.put("bigAvatarBoxUrl", "");
        return row;
    }

    JSONObject topic(String tid) {
        return Server.find(s.table("topics"), "tid", tid);
    }

    /** A topic as a list row (PersonalResult-style keys). */
    JSONObject topicRow(Server.Req r, JSONObject t) {
        JSONObject row = new JSONObject(true);
        row.put("tid", t.getString("tid"));
        row.put("id", t.getString("tid"));
        row.put("fid", t.getString("fid"));
        row.put("gid", t.getString("gid"));
        row.put("title", t.getString("title"));
        row.put("articleTitle", t.getString("title"));
        row.put("subject", t.getString("title"));
        row.put("content", t.getString("content"));
        row.put("boardName", t.getString("boardName"));
        row.put("tclassName", t.getString("tclassName"));
        row.put("maskId", t.getString("maskId"));
        JSONObject m = s.mask(t.getString("maskId"));
        row.put("maskName", m != null ? m.getString("maskName") : "");
        row.put("clickNum", t.getString("clickNum"));
        row.put("commentNum", t.getString("commentNum"));
        row.put("dingNum", t.getString("dingNum"));
        row.put("imgUrl", r.abs(t.getString("imgUrl")));
        row.put("cTime", Server.date(t.getString("cTime")));
        row.put("updateTime", Server.date(t.getString("cTime")));
        row.put("sign", "");
        row.put("source_app", t.getString("source_app"));
        return row;
    }

    // ---------------------------------------------------------------- A

    private Object messageCount(Server.Req r) {
        JSONObject u = r.requireUser();
        int comment = 0;
        int system = 0;
        JSONArray notes = s.table("notifications");
        for (int i = 0; i < notes.size(); i++) {
            JSONObject n = notes.getJSONObject(i);
            if (u.getString("uid").equals(n.getString("uid")) && !n.getBooleanValue("read")) {
                if ("comment".equals(n.getString("type"))) {
                    comment++;
                } else {
                    system++;
                }
            }
        }
        JSONObject res = new JSONObject(true);
        res.put("commentCount", comment);
        res.put("systemCount", system);
        res.put("chatCount", Services.pendingCount(s, u.getString("uid")));
        res.put("count", comment + system + Services.pendingCount(s, u.getString("uid")));
        return res;
    }

    private Object apps(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONArray mine = new JSONArray();
        JSONArray circles = s.table("circles");
        for (int i = 0; i < circles.size(); i++) {
            JSONObject c = circles.getJSONObject(i);
            if (c.getJSONArray("members").contains(u.getString("uid"))) {
                JSONObject row = new JSONObject(true);
                row.put("title", c.getString("title"));
                row.put("icon", r.abs(c.getString("icon")));
                JSONObject param = new JSONObject(true);
                param.put("type", "circle");
                param.put("data", c.getString("gid"));
                row.put("param", param);
                mine.add(row);
            }
        }
        JSONObject res = new JSONObject(true);
        res.put("myCircle", Server.page(mine, pageNo(r), pageSize(r)));
        res.put("count", mine.size());
        return res;
    }

    private Object contentCheckSumary(Server.Req r) {
        r.requireAdmin();
        JSONArray out = new JSONArray();
        JSONArray entries = s.table("contentCheck");
        JSONArray items = s.table("reviewItems");
        for (int i = 0; i < entries.size(); i++) {
            JSONObject e = entries.getJSONObject(i);
            int count = 0;
            for (int j = 0; j < items.size(); j++) {
                if (e.getString("name").equals(items.getJSONObject(j).getString("kind"))) {
                    count++;
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("name", e.getString("name"));
            row.put("url", r.abs(e.getString("url")));
            row.put("img", r.abs(e.getString("img")));
            row.put("count", String.valueOf(count));
            out.add(row);
        }
        return out;
    }

    private Object uploadAttach(Server.Req r) {
        r.requireUser();
        if (r.parts.isEmpty()) {
            throw new Server.Fail("No file uploaded");
        }
        String part = r.parts.containsKey("file") ? "file" : r.parts.keySet().iterator().next();
        Server.Content c = r.parts.get(part);
        if (c.bytes.length == 0) {
            throw new Server.Fail("Empty file");
        }
        String name = s.storeFile(r.partNames.get(part), c.type, c.bytes);
        String attachId = s.newId();
        JSONObject a = new JSONObject(true);
        a.put("id", attachId);
        a.put("name", r.partNames.get(part));
        a.put("url", "/files/" + name);
        a.put("size", String.valueOf(c.bytes.length));
        a.put("attach_type", r.param("attach_type", ""));
        s.table("attachments").add(a);
        JSONObject res = new JSONObject(true);
        res.put("attachId", attachId);
        res.put("id", attachId);
        res.put("uuid", attachId);
        res.put("url", r.abs(a.getString("url")));
        res.put("download", r.abs(a.getString("url")));
        res.put("size", a.getString("size"));
        res.put("name", a.getString("name"));
        return res;
    }

    JSONObject attachment(String id) {
        return Server.find(s.table("attachments"), "id", id);
    }

    private Object updateFace(Server.Req r) {
        JSONObject u = r.requireUser();
        String maskId = r.param("maskId");
        JSONObject mask = Server.find(u.getJSONArray("masks"), "maskId", maskId);
        if (mask == null || !u.getString("uid").equals(r.param("uid", ""))) {
            throw new Server.Fail("Not your nickname");
        }
        JSONObject a = attachment(r.param("attachId"));
        if (a == null) {
            throw new Server.Fail("Unknown picture");
        }
        mask.put("faceUrl", a.getString("url"));
        JSONObject res = new JSONObject(true);
        res.put("maskId", maskId);
        res.put("faceurl", r.abs(a.getString("url")));
        return res;
    }

    private Object setMask(Server.Req r) {
        JSONObject u = r.requireUser();
        String maskId = r.param("maskid", r.param("maskId"));
        JSONObject mask = Server.find(u.getJSONArray("masks"), "maskId", maskId);
        if (mask == null) {
            throw new Server.Fail("Not your nickname");
        }
        u.put("currentMask", maskId);
        return maskRow(r, mask);
    }

    // ---------------------------------------------------------------- B

    private Object maskList(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONArray masks = u.getJSONArray("masks");
        JSONArray out = new JSONArray();
        String current = Server.currentMask(u).getString("maskId");
        for (int i = 0; i < masks.size(); i++) {
            JSONObject m = masks.getJSONObject(i);
            JSONObject row = maskRow(r, m);
            row.put("status", current.equals(m.getString("maskId")) ? "1" : "0");
            // trueName is set only while the true name is shown; nameCn always holds it.
            row.put("trueName", "1".equals(m.getString("isTrueName")) ? u.getString("trueName") : "");
            row.put("nameCn", u.getString("trueName"));
            row.put("messageCount", String.valueOf(unreadOfMask(u, m.getString("maskId"), current)));
            row.put("joinGroupId", circlesOfMask(m.getString("maskId"), "maskMembers"));
            row.put("unAuditGroupId", circlesOfMask(m.getString("maskId"), "pendingMasks"));
            row.put("creditScore", m.getString("creditScore"));
            row.put("friendlyScore", m.getString("friendlyScore"));
            row.put("friendly_score", m.getString("friendlyScore"));
            row.put("mModel", m.getString("mModel"));
            row.put("isPubUser", m.getString("isPubUser"));
            row.put("used", m.getString("used"));
            row.put("publishUserNum", String.valueOf(masks.size()));
            out.add(row);
        }
        return out;
    }

    /** Unread notifications of u about topics of this mask; those without a topic go to the current mask. */
    private int unreadOfMask(JSONObject u, String maskId, String current) {
        int n = 0;
        JSONArray notes = s.table("notifications");
        for (int i = 0; i < notes.size(); i++) {
            JSONObject note = notes.getJSONObject(i);
            if (!u.getString("uid").equals(note.getString("uid")) || note.getBooleanValue("read")) {
                continue;
            }
            JSONObject t = Server.find(s.table("topics"), "tid", note.getString("tid"));
            if (maskId.equals(t != null ? t.getString("maskId") : current)) {
                n++;
            }
        }
        return n;
    }

    /** Comma list of the circles whose list under key holds this mask. */
    private String circlesOfMask(String maskId, String key) {
        StringBuilder out = new StringBuilder();
        JSONArray circles = s.table("circles");
        for (int i = 0; i < circles.size(); i++) {
            JSONArray masks = circles.getJSONObject(i).getJSONArray(key);
            if (masks != null && masks.contains(maskId)) {
                out.append(out.length() > 0 ? "," : "").append(circles.getJSONObject(i).getString("gid"));
            }
        }
        return out.toString();
    }

    private Object addMask(Server.Req r) {
        JSONObject u = r.requireUser();
        String name = r.param("name", "").trim();
        if (name.isEmpty()) {
            throw new Server.Fail("The nickname must not be empty");
        }
        if (name.length() > nickLimit("nickCharNum", 8)) {
            throw new Server.Fail("The nickname is too long");
        }
        int own = 0;
        for (int i = 0; i < u.getJSONArray("masks").size(); i++) {
            own += "1".equals(u.getJSONArray("masks").getJSONObject(i).getString("isPubUser")) ? 0 : 1;
        }
        if (own - 1 >= nickLimit("nickNum", 3)) {
            throw new Server.Fail("No more nicknames allowed");
        }
        JSONArray users = s.table("users");
        for (int i = 0; i < users.size(); i++) {
            if (Server.find(users.getJSONObject(i).getJSONArray("masks"), "maskName", name) != null) {
                throw new Server.Fail("This nickname is taken");
            }
        }
        JSONObject m = new JSONObject(true);
        m.put("maskId", s.newId());
        m.put("maskName", name);
        m.put("faceUrl", "");
        m.put("isTrueName", "0");
        m.put("creditScore", "0");
        m.put("friendlyScore", "0");
        m.put("mModel", "");
        m.put("isPubUser", "0");
        m.put("used", "0");
        u.getJSONArray("masks").add(m);
        u.put("currentMask", m.getString("maskId"));
        return maskRow(r, m);
    }

    /** A nick limit of the seed's config (nickNum: nicks beyond the first, nickCharNum: name length). */
    int nickLimit(String key, int def) {
        JSONObject cfg = s.db.getJSONObject("config");
        return cfg != null && cfg.getIntValue(key) > 0 ? cfg.getIntValue(key) : def;
    }

    private Object setTrueUserName(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject mask = Server.find(u.getJSONArray("masks"), "maskId", r.param("maskId"));
        String status = r.param("status", "");
        if (mask == null) {
            throw new Server.Fail("Not your nickname");
        }
        if (!"0".equals(status) && !"1".equals(status)) {
            throw new Server.Fail("Bad status");
        }
        mask.put("isTrueName", status);
        return maskRow(r, mask);
    }

    // ---------------------------------------------------------------- C

    private Object collection(Server.Req r) {
        JSONObject u = r.requireUser();
        String app = r.param("source_app", "forum");
        JSONArray all = new JSONArray();
        JSONArray cs = s.table("collections");
        for (int i = cs.size() - 1; i >= 0; i--) {
            JSONObject c = cs.getJSONObject(i);
            JSONObject t = topic(c.getString("tid"));
            if (t == null || !u.getString("uid").equals(c.getString("uid"))) {
                continue;
            }
            if (!r.param("maskId", "").isEmpty() && !r.param("maskId").equals(c.getString("maskId"))) {
                continue;
            }
            boolean circle = "group".equals(t.getString("source_app"));
            if (circle != "group".equals(app)) {
                continue;
            }
            JSONObject row = topicRow(r, t);
            row.put("collection_id", c.getString("collectionId"));
            row.put("collectionId", c.getString("collectionId"));
            row.put("collectTime", c.getString("cTime"));
            all.add(row);
        }
        int p = pageNo(r);
        JSONObject body = Server.ok(Server.page(all, p, pageSize(r)));
        body.put("count", String.valueOf(all.size()));
        body.put("currentPage", String.valueOf(p));
        return new Server.Raw(body);
    }

    private Object deleteCollection(Server.Req r) {
        JSONObject u = r.requireUser();
        List<String> ids = ids(r.param("collection_id"));
        if (ids.isEmpty()) {
            throw new Server.Fail("Nothing selected");
        }
        JSONArray cs = s.table("collections");
        int removed = 0;
        for (int i = cs.size() - 1; i >= 0; i--) {
            JSONObject c = cs.getJSONObject(i);
            if (ids.contains(c.getString("collectionId")) && u.getString("uid").equals(c.getString("uid"))) {
                cs.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            throw new Server.Fail("No such collection");
        }
        return String.valueOf(removed);
    }

    private JSONArray myReplies(Server.Req r, JSONObject u, String maskId, boolean circle) {
        JSONArray all = new JSONArray();
        JSONArray rs = s.table("replies");
        for (int i = rs.size() - 1; i >= 0; i--) {
            JSONObject re = rs.getJSONObject(i);
            JSONObject t = topic(re.getString("tid"));
            if (t == null || !u.getString("uid").equals(re.getString("uid"))
                    || circle != "group".equals(t.getString("source_app"))) {
                continue;
            }
            if (maskId != null && !maskId.isEmpty() && !maskId.equals(re.getString("maskId"))) {
                continue;
            }
            JSONObject row = topicRow(r, t);
            row.put("id", re.getString("id"));
            row.put("pid", re.getString("id"));
            row.put("replyContent", re.getString("content"));
            row.put("content", re.getString("content"));
            row.put("floor", re.getString("floor"));
            row.put("cTime", Server.date(re.getString("cTime")));
            row.put("updateTime", Server.date(re.getString("cTime")));
            row.put("maskId", re.getString("maskId"));
            row.put("topicTitle", t.getString("title"));
            all.add(row);
        }
        return all;
    }

    private Object replyList(Server.Req r) {
        JSONObject u = r.requireUser();
        return Server.page(myReplies(r, u, r.param("maskId"), false), pageNo(r), pageSize(r));
    }

    private Object myGroupReply(Server.Req r) {
        JSONObject u = r.requireUser();
        return Server.page(myReplies(r, u, r.param("maskId"), true), pageNo(r), pageSize(r));
    }

    private Object topicImages(Server.Req r) {
        String tid = r.param("tid");
        if (topic(tid) == null) {
            throw new Server.Fail("No such topic");
        }
        JSONArray all = new JSONArray();
        JSONArray imgs = s.table("topicImages");
        for (int i = 0; i < imgs.size(); i++) {
            JSONObject im = imgs.getJSONObject(i);
            if (tid.equals(im.getString("tid"))) {
                JSONObject row = new JSONObject(true);
                row.put("imageId", im.getString("attachId"));
                row.put("imageUrl", r.abs(im.getString("url")));
                row.put("imageName", im.getString("url").substring(im.getString("url").lastIndexOf('/') + 1));
                row.put("floor", im.getString("floor"));
                all.add(row);
            }
        }
        // The window is taken around the picture the caller names (the topic's first when it names none):
        // way "middle" gives the pictures from half a window before it, "after" the ones following it, "before"
        // the ones preceding it. currentIndex is the named picture's place in the topic, counted from 1.
        int at = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("imageId").equals(r.param("imageId", ""))) {
                at = i;
            }
        }
        String way = r.param("way", "middle");
        int rows = r.intParam("rowCount", 0) > 0 ? r.intParam("rowCount", 0) : all.size();
        int from = "after".equals(way) ? at + 1 : "before".equals(way) ? Math.max(0, at - rows) : Math.max(0, at - rows / 2);
        int to = "before".equals(way) ? at : Math.min(all.size(), from + rows);
        JSONArray out = new JSONArray();
        for (int i = from; i < to; i++) {
            out.add(all.get(i));
        }
        JSONObject body = Server.ok(out);
        body.put("sum", all.size());
        body.put("currentIndex", at + 1);
        return new Server.Raw(body);
    }

    // ---------------------------------------------------------------- circles

    JSONObject circle(String gid) {
        return Server.find(s.table("circles"), "gid", gid);
    }

    private Object popedoms(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject c = circle(r.param("gid"));
        if (c == null) {
            throw new Server.Fail("No such circle");
        }
        JSONArray list = new JSONArray();
        if (c.getJSONArray("members").contains(u.getString("uid"))) {
            for (String name : new String[]{"post", "reply", "upload"}) {
                JSONObject row = new JSONObject(true);
                row.put("name", name);
                row.put("popedom", name);
                row.put("value", "1");
                list.add(row);
            }
        }
        JSONObject body = Server.ok("");
        body.put("popedoms", list);
        return new Server.Raw(body);
    }

    private Object addAlbum(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject c = circle(r.param("gid"));
        String name = r.param("name", "").trim();
        if (c == null || !c.getJSONArray("members").contains(u.getString("uid"))) {
            throw new Server.Fail("Not a member of this circle");
        }
        if (name.isEmpty()) {
            throw new Server.Fail("The album name must not be empty");
        }
        JSONObject a = new JSONObject(true);
        a.put("id", s.newId());
        a.put("uid", u.getString("uid"));
        a.put("maskId", Server.currentMask(u).getString("maskId"));
        a.put("gid", c.getString("gid"));
        a.put("name", name);
        a.put("hide", r.param("hide", "0"));
        a.put("info", "");
        a.put("cTime", Server.now());
        a.put("photos", new JSONArray());
        s.table("albums").add(a);
        JSONObject res = new JSONObject(true);
        res.put("albumId", a.getString("id"));
        return res;
    }

    private Object joinGroup(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject c = circle(r.param("gid"));
        if (c == null) {
            throw new Server.Fail("No such circle");
        }
        // isAttention is the caller's present state: "0" joins, "1" quits. A mask id names the nick
        // that joins (the current nick when none is given); a circle with "audit" "1" holds the
        // nick for review.
        JSONArray members = c.getJSONArray("members");
        boolean join = !"1".equals(r.param("isAttention", "0"));
        String maskId = r.param("maskId", Server.currentMask(u).getString("maskId"));
        if (Server.find(u.getJSONArray("masks"), "maskId", maskId) == null) {
            throw new Server.Fail("Not your nickname");
        }
        boolean audit = "1".equals(c.getString("audit"));
        JSONArray masks = c.getJSONArray(audit ? "pendingMasks" : "maskMembers");
        if (masks == null) {
            masks = new JSONArray();
            c.put(audit ? "pendingMasks" : "maskMembers", masks);
        }
        masks.remove(maskId);
        if (join) {
            masks.add(maskId);
        }
        // The user stays a member while any of his nicks is in the circle.
        members.remove(u.getString("uid"));
        for (int i = 0; i < u.getJSONArray("masks").size(); i++) {
            JSONArray in = c.getJSONArray("maskMembers");
            if (in != null && in.contains(u.getJSONArray("masks").getJSONObject(i).getString("maskId"))
                    && !members.contains(u.getString("uid"))) {
                members.add(u.getString("uid"));
            }
        }
        JSONArray popedoms = new JSONArray();
        if (join && !audit) {
            for (String name : new String[]{"post", "reply", "upload"}) {
                JSONObject row = new JSONObject(true);
                row.put("name", name);
                row.put("popedom", name);
                row.put("value", "1");
                popedoms.add(row);
            }
        }
        JSONObject res = new JSONObject(true);
        res.put("gid", c.getString("gid"));
        res.put("isAttention", join && !audit ? "1" : "0");
        res.put("status", !join ? "0" : audit ? "2" : "1");
        res.put("popedoms", popedoms);
        return res;
    }

    // ---------------------------------------------------------------- D

    boolean follows(String from, String to) {
        JSONArray fs = s.table("follows");
        for (int i = 0; i < fs.size(); i++) {
            JSONObject f = fs.getJSONObject(i);
            if (from.equals(f.getString("from")) && to.equals(f.getString("to"))) {
                return true;
            }
        }
        return false;
    }

    JSONObject contactRow(Server.Req r, JSONObject mask, String myMask) {
        JSONObject row = maskRow(r, mask);
        row.put("status", follows(myMask, mask.getString("maskId")) ? "2" : "1");
        row.put("isFollow", row.getString("status"));
        row.put("invited", "0");
        return row;
    }

    private Server.Raw contacts(Server.Req r, JSONArray rows) {
        JSONObject res = new JSONObject(true);
        res.put("data", Server.page(rows, pageNo(r), pageSize(r)));
        res.put("count", rows.size());
        return new Server.Raw(Server.ok(res));
    }

    private Object followIndex(Server.Req r) {
        JSONObject u = r.requireUser();
        String me = r.param("maskId", Server.currentMask(u).getString("maskId"));
        JSONArray rows = new JSONArray();
        JSONArray fs = s.table("follows");
        for (int i = 0; i < fs.size(); i++) {
            JSONObject f = fs.getJSONObject(i);
            JSONObject m = s.mask(f.getString("to"));
            if (me.equals(f.getString("from")) && m != null) {
                rows.add(contactRow(r, m, me));
            }
        }
        return contacts(r, rows);
    }

    private Object adminMaskInfo(Server.Req r) {
        JSONObject u = r.requireUser();
        String me = Server.currentMask(u).getString("maskId");
        JSONArray rows = new JSONArray();
        JSONArray admins = s.table("admins");
        for (int i = 0; i < admins.size(); i++) {
            JSONObject m = s.mask(admins.getString(i));
            if (m != null) {
                rows.add(contactRow(r, m, me));
            }
        }
        return contacts(r, rows);
    }

    private Object searchNickName(Server.Req r) {
        JSONObject u = r.requireUser();
        String me = Server.currentMask(u).getString("maskId");
        String key = r.param("key", r.param("keyword", "")).trim().toLowerCase();
        if (key.isEmpty()) {
            throw new Server.Fail("Enter a name to search");
        }
        JSONArray rows = new JSONArray();
        JSONArray users = s.table("users");
        for (int i = 0; i < users.size(); i++) {
            JSONObject owner = users.getJSONObject(i);
            if (owner.getString("uid").equals(u.getString("uid"))) {
                continue;
            }
            JSONArray masks = owner.getJSONArray("masks");
            for (int j = 0; j < masks.size(); j++) {
                JSONObject m = masks.getJSONObject(j);
                boolean byTrueName = "1".equals(m.getString("isTrueName"))
                        && owner.getString("trueName").toLowerCase().contains(key);
                if (m.getString("maskName").toLowerCase().contains(key) || byTrueName) {
                    JSONObject row = contactRow(r, m, me);
                    row.put("nameCn", owner.getString("trueName"));
                    row.put("uid", owner.getIntValue("uid"));
                    // The latest signature of that nick, from the feed.
                    JSONObject sign = new JSONObject(true);
                    sign.put("content", "");
                    sign.put("cTime", "");
                    JSONArray feeds = s.table("feeds");
                    for (int k = 0; k < feeds.size(); k++) {
                        JSONObject f = feeds.getJSONObject(k);
                        if ("space_sign".equals(f.getString("type")) && m.getString("maskId").equals(f.getString("maskId"))) {
                            sign.put("content", f.getString("content"));
                            sign.put("cTime", f.getString("cTime"));
                        }
                    }
                    row.put("lastSign", sign);
                    rows.add(row);
                }
            }
        }
        return Server.page(rows, pageNo(r), pageSize(r));
    }

    private Object doFollow(Server.Req r) {
        JSONObject u = r.requireUser();
        String me = Server.currentMask(u).getString("maskId");
        String target = r.param("maskId");
        if (s.mask(target) == null) {
            throw new Server.Fail("No such user");
        }
        if (Server.find(u.getJSONArray("masks"), "maskId", target) != null) {
            throw new Server.Fail("You cannot follow yourself");
        }
        String type = r.param("type", "dofollow");
        JSONArray fs = s.table("follows");
        if ("unfollow".equals(type)) {
            for (int i = fs.size() - 1; i >= 0; i--) {
                JSONObject f = fs.getJSONObject(i);
                if (me.equals(f.getString("from")) && target.equals(f.getString("to"))) {
                    fs.remove(i);
                    return "1";
                }
            }
            throw new Server.Fail("Not following");
        }
        if (follows(me, target)) {
            throw new Server.Fail("Already following");
        }
        JSONObject f = new JSONObject(true);
        f.put("from", me);
        f.put("to", target);
        fs.add(f);
        return "2";
    }

    private Object spaceHead(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject m = s.mask(r.param("maskId"));
        if (m == null) {
            throw new Server.Fail("No such user");
        }
        JSONObject row = contactRow(r, m, Server.currentMask(u).getString("maskId"));
        row.put("isfollow", row.getString("status"));
        row.put("creditScore", m.getString("creditScore"));
        row.put("friendlyScore", m.getString("friendlyScore"));
        return row;
    }

    private Object followUser(Server.Req r) {
        JSONObject u = r.requireUser();
        String me = Server.currentMask(u).getString("maskId");
        String tid = r.param("tid", "");
        String key = r.param("key", "").trim().toLowerCase();
        JSONArray rows = new JSONArray();
        JSONArray fs = s.table("follows");
        for (int i = 0; i < fs.size(); i++) {
            JSONObject f = fs.getJSONObject(i);
            JSONObject m = s.mask(f.getString("to"));
            if (!me.equals(f.getString("from")) || m == null) {
                continue;
            }
            if (!key.isEmpty() && !m.getString("maskName").toLowerCase().contains(key)) {
                continue;
            }
            JSONObject row = contactRow(r, m, me);
            row.put("invited", invited(tid, m.getString("maskId")) ? "1" : "0");
            rows.add(row);
        }
        JSONObject body = Server.ok(Server.page(rows, pageNo(r), pageSize(r)));
        body.put("startTime", "");
        body.put("endTime", "");
        body.put("xTime", 0);
        return new Server.Raw(body);
    }

    private boolean invited(String tid, String maskId) {
        JSONArray inv = s.table("invites");
        for (int i = 0; i < inv.size(); i++) {
            JSONObject in = inv.getJSONObject(i);
            if (tid.equals(in.getString("tid")) && maskId.equals(in.getString("maskId"))) {
                return true;
            }
        }
        return false;
    }

    private Object invite(Server.Req r) {
        JSONObject u = r.requireUser();
        String tid = r.param("tid", "");
        String maskId = r.param("maskId");
        if (topic(tid) == null) {
            throw new Server.Fail("No such topic");
        }
        if (s.mask(maskId) == null) {
            throw new Server.Fail("No such user");
        }
        if (invited(tid, maskId)) {
            throw new Server.Fail("Already invited");
        }
        JSONObject in = new JSONObject(true);
        in.put("tid", tid);
        in.put("maskId", maskId);
        in.put("fromUid", u.getString("uid"));
        in.put("type", r.param("type", ""));
        s.table("invites").add(in);
        JSONObject owner = s.ownerOfMask(maskId);
        JSONObject note = new JSONObject(true);
        note.put("id", s.newId());
        note.put("uid", owner.getString("uid"));
        note.put("type", "system");
        note.put("fromMaskId", Server.currentMask(u).getString("maskId"));
        note.put("tid", tid);
        note.put("content", Server.currentMask(u).getString("maskName") + " invited you to " + topic(tid).getString("title"));
        note.put("cTime", Server.now());
        note.put("read", false);
        s.table("notifications").add(note);
        return "1";
    }

    private Object notifyList(Server.Req r) {
        JSONObject u = r.requireUser();
        // category names the kind of notice (comment, system); type is the kind of request (list).
        String kind = r.param("category", "");
        JSONArray rows = new JSONArray();
        JSONArray notes = s.table("notifications");
        for (int i = notes.size() - 1; i >= 0; i--) {
            JSONObject n = notes.getJSONObject(i);
            if (u.getString("uid").equals(n.getString("uid")) && !n.getBooleanValue("read")
                    && (kind.isEmpty() || kind.equals(n.getString("type")))) {
                JSONObject row = new JSONObject(true);
                row.putAll(n);
                JSONObject from = s.mask(n.getString("fromMaskId"));
                row.put("maskId", n.getString("fromMaskId"));
                row.put("maskName", from != null ? from.getString("maskName") : "");
                row.put("faceurl", from != null ? r.abs(from.getString("faceUrl")) : "");
                row.put("info", n.getString("info") != null ? n.getString("info") : n.getString("content"));
                JSONObject t = topic(n.getString("tid"));
                JSONObject source = new JSONObject(true);
                source.put("content", n.getString("comment") != null ? n.getString("comment") : "");
                source.put("sourceTitle", n.getString("title") != null ? n.getString("title") : t != null ? t.getString("title") : "");
                row.put("source", source);
                rows.add(row);
                // Only unread notices are listed, and listing reads them.
                n.put("read", true);
            }
        }
        JSONObject body = Server.ok(Server.page(rows, 1, r.intParam("limit", 0)));
        body.put("data", body.get("result"));
        body.put("version", r.param("version", "0"));
        return new Server.Raw(body);
    }

    // ---------------------------------------------------------------- G

    JSONObject album(String id) {
        return Server.find(s.table("albums"), "id", id);
    }

    private Object albumIndex(Server.Req r) {
        JSONObject u = r.requireUser();
        String maskId = r.param("maskId");
        JSONObject owner = s.ownerOfMask(maskId);
        if (owner == null) {
            throw new Server.Fail("No such user");
        }
        boolean mine = owner.getString("uid").equals(u.getString("uid"));
        JSONArray rows = new JSONArray();
        JSONArray albums = s.table("albums");
        for (int i = 0; i < albums.size(); i++) {
            JSONObject a = albums.getJSONObject(i);
            if (!maskId.equals(a.getString("maskId")) || a.getString("gid") != null) {
                continue;
            }
            if (!mine && "1".equals(a.getString("hide"))) {
                continue;
            }
            JSONArray photos = a.getJSONArray("photos");
            JSONObject row = new JSONObject(true);
            row.put("id", a.getString("id"));
            row.put("name", a.getString("name"));
            row.put("info", a.getString("info"));
            row.put("uid", a.getString("uid"));
            row.put("maskId", a.getString("maskId"));
            JSONObject m = s.mask(maskId);
            row.put("maskName", m.getString("maskName"));
            row.put("cTime", a.getString("cTime"));
            row.put("mTime", photos.isEmpty() ? a.getString("cTime") : photos.getJSONObject(photos.size() - 1).getString("cTime"));
            row.put("photoCount", String.valueOf(photos.size()));
            row.put("hide", a.getString("hide") != null ? a.getString("hide") : "0");
            row.put("status", "1");
            row.put("isDel", "0");
            row.put("size", String.valueOf(photos.size()));
            String cover = r.abs(photos.isEmpty() ? "/files/" + Server.ALBUM_COVER : photos.getJSONObject(photos.size() - 1).getString("url"));
            row.put("coverImage", cover);
            row.put("coverImageGuest", cover);
            row.put("coverImageId", photos.isEmpty() ? "" : photos.getJSONObject(photos.size() - 1).getString("attachId"));
            row.put("attachId", row.getString("coverImageId"));
            rows.add(row);
        }
        JSONObject res = new JSONObject(true);
        res.put("data", Server.page(rows, pageNo(r), pageSize(r)));
        res.put("count", rows.size());
        return new Server.Raw(Server.ok(res));
    }

    private Object showAlbum(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject a = album(r.param("albumid", r.param("albumId")));
        if (a == null) {
            throw new Server.Fail("No such album");
        }
        if (!a.getString("uid").equals(u.getString("uid")) && "1".equals(a.getString("hide"))) {
            throw new Server.Fail("This album is private");
        }
        JSONArray rows = new JSONArray();
        JSONArray photos = a.getJSONArray("photos");
        for (int i = photos.size() - 1; i >= 0; i--) {
            JSONObject ph = photos.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("id", ph.getString("id"));
            row.put("attachId", ph.getString("attachId"));
            row.put("name", ph.getString("name") != null ? ph.getString("name") : "photo_" + ph.getString("id"));
            row.put("cTime", ph.getString("cTime"));
            row.put("imgsrcL", r.abs(ph.getString("url")));
            row.put("download", r.abs(ph.getString("url")));
            row.put("size", ph.getString("size") != null ? ph.getString("size") : "");
            row.put("status", "1");
            rows.add(row);
        }
        JSONObject res = new JSONObject(true);
        res.put("data", Server.page(rows, pageNo(r), pageSize(r)));
        res.put("count", rows.size());
        return new Server.Raw(Server.ok(res));
    }

    private Object uploadAlbumPic(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject a = album(r.param("albumId"));
        if (a == null || !a.getString("uid").equals(u.getString("uid"))) {
            throw new Server.Fail("Not your album");
        }
        JSONObject up = (JSONObject) uploadAttach(r);
        JSONObject ph = new JSONObject(true);
        ph.put("id", up.getString("attachId"));
        ph.put("attachId", up.getString("attachId"));
        ph.put("url", attachment(up.getString("attachId")).getString("url"));
        ph.put("name", up.getString("name"));
        ph.put("size", up.getString("size"));
        ph.put("cTime", Server.now());
        a.getJSONArray("photos").add(ph);
        up.put("status", "1");
        return up;
    }

    private Object sendFeed(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject a = album(r.param("albumId"));
        List<String> ids = ids(r.param("ids"));
        if (a == null || !a.getString("uid").equals(u.getString("uid"))) {
            throw new Server.Fail("Not your album");
        }
        if (ids.isEmpty()) {
            throw new Server.Fail("No pictures");
        }
        JSONObject mask = Server.currentMask(u);
        JSONObject feed = new JSONObject(true);
        feed.put("id", s.newId());
        feed.put("uid", u.getString("uid"));
        feed.put("maskId", mask.getString("maskId"));
        feed.put("type", "album");
        feed.put("albumId", a.getString("id"));
        feed.put("ids", ids);
        feed.put("title", a.getString("name"));
        feed.put("content", mask.getString("maskName") + " added " + ids.size() + " picture(s) to " + a.getString("name"));
        feed.put("cTime", Server.now());
        feed.put("comments", new JSONArray());
        s.table("feeds").add(feed);
        return feed.getString("id");
    }

    // ---------------------------------------------------------------- H

    private Object about(Server.Req r) {
        // AboutUsActivity shows "result" as text.
        return s.db.getJSONObject("about").getString("content");
    }

    /** update "1" when the newest published app version is newer than the caller's versionCode. */
    private Object checkVersion(Server.Req r) {
        JSONArray versions = s.table("appVersions");
        JSONObject latest = new JSONObject(true);
        for (int i = 0; i < versions.size(); i++) {
            if (versions.getJSONObject(i).getIntValue("versionCode") >= latest.getIntValue("versionCode")) {
                latest = versions.getJSONObject(i).clone();
            }
        }
        latest.put("url", r.abs(latest.getString("url")));
        JSONObject body = Server.ok(latest);
        body.put("update", latest.getIntValue("versionCode") > r.intParam("versionCode", 0) ? "1" : "0");
        return new Server.Raw(body);
    }

    private JSONArray attachInfo(Server.Req r, JSONArray ids) {
        JSONArray out = new JSONArray();
        if (ids == null) {
            return out;
        }
        for (int i = 0; i < ids.size(); i++) {
            Object o = ids.get(i);
            JSONObject a = o instanceof JSONObject ? (JSONObject) o : attachment(String.valueOf(o));
            if (a == null) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("attachId", a.getString("id"));
            row.put("name", a.getString("name"));
            row.put("size", a.getString("size"));
            row.put("url", r.abs(a.getString("url")));
            row.put("download", r.abs(a.getString("url")));
            row.put("thumb", r.abs(a.getString("url")));
            out.add(row);
        }
        return out;
    }

    private Object suggestList(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONArray rows = new JSONArray();
        JSONArray sugs = s.table("suggestions");
        for (int i = sugs.size() - 1; i >= 0; i--) {
            JSONObject sg = sugs.getJSONObject(i);
            if (!u.getString("uid").equals(sg.getString("uid"))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("id", sg.getString("id"));
            row.put("content", sg.getString("content"));
            row.put("cTime", sg.getString("cTime"));
            row.put("isadmin", "0");
            row.put("maskName", sg.getString("maskName"));
            row.put("attachInfo", attachInfo(r, sg.getJSONArray("attachInfo")));
            JSONArray replies = new JSONArray();
            JSONArray rs = sg.getJSONArray("reply");
            for (int j = 0; j < rs.size(); j++) {
                JSONObject re = rs.getJSONObject(j).clone();
                re.put("attachInfo", attachInfo(r, re.getJSONArray("attachInfo")));
                replies.add(re);
            }
            row.put("reply", replies);
            rows.add(row);
        }
        return rows;
    }

    private JSONArray attachIds(String csv) {
        JSONArray ids = new JSONArray();
        for (String id : ids(csv)) {
            if (attachment(id) == null) {
                throw new Server.Fail("Unknown attachment " + id);
            }
            ids.add(id);
        }
        return ids;
    }

    private Object suggest(Server.Req r) {
        JSONObject u = r.requireUser();
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            throw new Server.Fail("Please enter your feedback");
        }
        JSONObject mask = Server.currentMask(u);
        JSONObject sg = new JSONObject(true);
        sg.put("id", s.newId());
        sg.put("uid", u.getString("uid"));
        sg.put("maskId", mask.getString("maskId"));
        // hidden=1: sent without the nick
        sg.put("maskName", "1".equals(r.param("hidden")) ? "" : r.param("maskName", mask.getString("maskName")));
        sg.put("content", content);
        sg.put("cTime", Server.now());
        sg.put("attachInfo", attachIds(r.param("attachId")));
        sg.put("reply", new JSONArray());
        s.table("suggestions").add(sg);
        JSONObject res = new JSONObject(true);
        res.put("suggestId", sg.getString("id"));
        return res;
    }

    private Object suggestReply(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject sg = Server.find(s.table("suggestions"), "id", r.param("suggestId"));
        String content = r.param("content", "").trim();
        if (sg == null || (!u.getString("uid").equals(sg.getString("uid")) && !u.getBooleanValue("isAdmin"))) {
            throw new Server.Fail("No such feedback");
        }
        if (content.isEmpty()) {
            throw new Server.Fail("Please enter your reply");
        }
        JSONObject re = new JSONObject(true);
        re.put("isadmin", u.getString("uid").equals(sg.getString("uid")) ? "0" : "1");
        re.put("content", content);
        re.put("cTime", Server.now());
        re.put("attachInfo", attachIds(r.param("attachId")));
        sg.getJSONArray("reply").add(re);
        JSONObject res = new JSONObject(true);
        res.put("suggestId", sg.getString("id"));
        res.put("endTime", re.getString("cTime"));
        res.put("attachInfo", attachInfo(r, re.getJSONArray("attachInfo")));
        return res;
    }

    private Object setMaskModel(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject mask = Server.find(u.getJSONArray("masks"), "maskId", r.param("maskId"));
        if (mask == null) {
            throw new Server.Fail("Not your nickname");
        }
        String model = r.param("mModel", "");
        if (model.length() > 30) {
            throw new Server.Fail("The device name is too long");
        }
        mask.put("mModel", model);
        JSONObject res = new JSONObject(true);
        res.put("maskId", mask.getString("maskId"));
        res.put("mModel", model);
        return res;
    }

    // ---------------------------------------------------------------- I

    private boolean banned(String uid) {
        long now = System.currentTimeMillis() / 1000;
        JSONArray bans = s.table("bans");
        for (int i = 0; i < bans.size(); i++) {
            JSONObject b = bans.getJSONObject(i);
            if (uid.equals(b.getString("uid")) && b.getLongValue("endTime") > now) {
                return true;
            }
        }
        return false;
    }

    private Object findTrueUser(Server.Req r) {
        r.requireAdmin();
        String key = r.param("key", "").trim().toLowerCase();
        JSONArray rows = new JSONArray();
        JSONArray users = s.table("users");
        for (int i = 0; i < users.size(); i++) {
            JSONObject owner = users.getJSONObject(i);
            boolean person = owner.getString("userName").toLowerCase().contains(key)
                    || owner.getString("trueName").toLowerCase().contains(key);
            JSONArray masks = owner.getJSONArray("masks");
            for (int j = 0; j < masks.size(); j++) {
                JSONObject m = masks.getJSONObject(j);
                // An empty search lists the nicknames that have been banned before (the recent-users tip).
                boolean match = key.isEmpty() ? Server.find(s.table("bans"), "uname", m.getString("maskName")) != null
                        : person || m.getString("maskName").toLowerCase().contains(key);
                if (match) {
                    JSONObject row = new JSONObject(true);
                    row.put("name", m.getString("maskName"));
                    row.put("uid", owner.getString("uid"));
                    row.put("isEstop", banned(owner.getString("uid")) ? "1" : "0");
                    row.put("faceurl", r.abs(m.getString("faceUrl")));
                    row.put("maskId", m.getString("maskId"));
                    rows.add(row);
                }
            }
        }
        return Server.page(rows, pageNo(r), pageSize(r));
    }

    private JSONObject banRow(JSONObject b) {
        JSONObject row = new JSONObject(true);
        for (String k : new String[]{"uid", "uname", "desc", "cTime", "endTime", "estopDay", "createDate", "ext1"}) {
            row.put(k, b.getString(k) != null ? b.getString(k) : "");
        }
        return row;
    }

    private Object estopHistory(Server.Req r) {
        r.requireAdmin();
        String uid = r.param("userid", "");
        String uname = r.param("uname", "");
        if (s.userById(uid) == null) {
            throw new Server.Fail("No such user");
        }
        JSONArray self = new JSONArray();
        JSONArray other = new JSONArray();
        JSONArray bans = s.table("bans");
        for (int i = bans.size() - 1; i >= 0; i--) {
            JSONObject b = bans.getJSONObject(i);
            if (uid.equals(b.getString("uid"))) {
                (uname.equals(b.getString("uname")) ? self : other).add(banRow(b));
            }
        }
        JSONObject res = new JSONObject(true);
        res.put("self", self);
        res.put("other", other);
        return res;
    }

    private Object doSetEstop(Server.Req r) {
        JSONObject admin = r.requireAdmin();
        JSONObject target = s.userById(r.param("userid"));
        int days = r.intParam("endTime", 0);
        String reason = r.param("estopRes", "").trim();
        if (target == null) {
            throw new Server.Fail("No such user");
        }
        if (target.getBooleanValue("isAdmin")) {
            throw new Server.Fail("An administrator cannot be banned");
        }
        if (days <= 0) {
            throw new Server.Fail("Choose how many days");
        }
        if (reason.isEmpty()) {
            throw new Server.Fail("Choose a reason");
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject b = new JSONObject(true);
        b.put("id", s.newId());
        b.put("uid", target.getString("uid"));
        b.put("uname", r.param("uname", ""));
        b.put("desc", reason);
        b.put("cTime", String.valueOf(now));
        b.put("endTime", String.valueOf(now + days * 86400L));
        b.put("estopDay", String.valueOf(days));
        b.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(now * 1000)));
        b.put("ext1", "setEstop");
        b.put("by", admin.getString("uid"));
        s.table("bans").add(b);
        return banRow(b);
    }

    private Object deleteReasons(Server.Req r) {
        r.requireUser();
        return s.table("deleteReasons");
    }

    private Object keywordList(Server.Req r) {
        r.requireAdmin();
        JSONArray rows = new JSONArray();
        JSONArray kws = s.table("keywords");
        for (int i = 0; i < kws.size(); i++) {
            if ("0".equals(kws.getJSONObject(i).getString("status"))) {
                rows.add(kws.getJSONObject(i));
            }
        }
        JSONObject res = new JSONObject(true);
        res.put("list", Server.page(rows, pageNo(r), pageSize(r)));
        res.put("count", rows.size());
        return res;
    }

    private Object ignoreKeyword(Server.Req r) {
        r.requireAdmin();
        List<String> ids = ids(r.param("idStr"));
        int changed = 0;
        JSONArray kws = s.table("keywords");
        for (int i = 0; i < kws.size(); i++) {
            JSONObject k = kws.getJSONObject(i);
            if (ids.contains(k.getString("id")) && "0".equals(k.getString("status"))) {
                k.put("status", "1");
                changed++;
            }
        }
        if (changed == 0) {
            throw new Server.Fail("Nothing to ignore");
        }
        return String.valueOf(changed);
    }

    private JSONArray sortedRecommendations() {
        List<JSONObject> list = new ArrayList<>();
        JSONArray recs = s.table("recommendations");
        for (int i = 0; i < recs.size(); i++) {
            list.add(recs.getJSONObject(i));
        }
        list.sort((a, b) -> {
            int top = b.getString("isTop").compareTo(a.getString("isTop"));
            return top != 0 ? top : Integer.compare(a.getIntValue("sort"), b.getIntValue("sort"));
        });
        return new JSONArray(new ArrayList<Object>(list));
    }

    private Object recommendIndex(Server.Req r) {
        r.requireAdmin();
        JSONArray rows = new JSONArray();
        JSONArray recs = sortedRecommendations();
        for (int i = 0; i < recs.size(); i++) {
            JSONObject row = recs.getJSONObject(i).clone();
            row.put("url", r.abs(row.getString("url")));
            row.put("imgUrl", r.abs(row.getString("imgUrl")));
            rows.add(row);
        }
        JSONObject res = new JSONObject(true);
        res.put("mobile_index_content", Server.page(rows, pageNo(r), pageSize(r)));
        res.put("count", rows.size());
        return res;
    }

    private Object recommendCancel(Server.Req r) {
        r.requireAdmin();
        JSONArray recs = s.table("recommendations");
        JSONObject rec = Server.find(recs, "id", r.param("id"));
        if (rec == null) {
            throw new Server.Fail("No such recommendation");
        }
        recs.remove(rec);
        return rec.getString("id");
    }

    private Object changeSort(Server.Req r) {
        r.requireAdmin();
        JSONObject arr;
        try {
            arr = JSONObject.parseObject(r.param("idArray", ""));
        } catch (Exception e) {
            arr = null;
        }
        if (arr == null) {
            throw new Server.Fail("Bad sort data");
        }
        JSONArray recs = s.table("recommendations");
        int sort = 1;
        for (String group : new String[]{"topData", "data"}) {
            JSONArray ids = arr.getJSONArray(group);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject rec = Server.find(recs, "id", ids.getString(i));
                if (rec == null) {
                    throw new Server.Fail("No such recommendation " + ids.getString(i));
                }
                rec.put("isTop", "topData".equals(group) ? "1" : "0");
                rec.put("sort", sort++);
            }
        }
        return "";
    }

    private JSONObject medalRow(Server.Req r, JSONObject md, String maskId) {
        JSONObject row = new JSONObject(true);
        String conferred = md.getJSONObject("owners").getString(maskId);
        row.put("medal_id", md.getString("id"));
        row.put("medal_name", md.getString("name"));
        row.put("medal_desc", md.getString("desc"));
        row.put("smallAttach", r.abs(md.getString("icon")));
        row.put("bigAttach", r.abs(md.getString("icon")));
        row.put("isGet", conferred != null ? "1" : "0");
        row.put("conferTime", conferred != null ? conferred : "");
        return row;
    }

    private Object medalCenter(Server.Req r) {
        JSONObject u = r.requireUser();
        String maskId = r.param("maskId", Server.currentMask(u).getString("maskId"));
        if (s.mask(maskId) == null) {
            throw new Server.Fail("No such user");
        }
        JSONArray groups = new JSONArray();
        JSONArray medals = s.table("medals");
        for (int i = 0; i < medals.size(); i++) {
            JSONObject md = medals.getJSONObject(i);
            JSONObject group = Server.find(groups, "name", md.getString("group"));
            if (group == null) {
                group = new JSONObject(true);
                group.put("name", md.getString("group"));
                group.put("title", md.getString("group"));
                group.put("list", new JSONArray());
                groups.add(group);
            }
            group.getJSONArray("list").add(medalRow(r, md, maskId));
        }
        return groups;
    }

    private Object medalDetail(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject md = Server.find(s.table("medals"), "id", r.param("id"));
        if (md == null) {
            throw new Server.Fail("No such medal");
        }
        return medalRow(r, md, r.param("maskId", Server.currentMask(u).getString("maskId")));
    }


    // ---------------------------------------------------------------- config, topics, feed

    private Object config(Server.Req r) {
        JSONObject res = new JSONObject(true);
        JSONObject cfg = s.db.getJSONObject("config");
        res.put("openHomePageH5", cfg != null && cfg.getString("openHomePageH5") != null ? cfg.getString("openHomePageH5") : "0");
        res.put("openCircleSquareH5", cfg != null && cfg.getString("openCircleSquareH5") != null ? cfg.getString("openCircleSquareH5") : "0");
        return res;
    }

    private JSONArray myTopics(Server.Req r, JSONObject u, String maskId, boolean circle) {
        JSONArray all = new JSONArray();
        JSONArray ts = s.table("topics");
        for (int i = ts.size() - 1; i >= 0; i--) {
            JSONObject t = ts.getJSONObject(i);
            if (!u.getString("uid").equals(t.getString("uid")) || circle != "group".equals(t.getString("source_app"))) {
                continue;
            }
            if (maskId != null && !maskId.isEmpty() && !maskId.equals(t.getString("maskId"))) {
                continue;
            }
            JSONObject row = topicRow(r, t);
            if (circle) {
                JSONObject c = circle(t.getString("gid"));
                row.put("groupName", c != null ? c.getString("title") : "");
                row.put("command", "0");
            }
            all.add(row);
        }
        return all;
    }

    /** My forum topics: maskId, p, rowCount. */
    private Object topicList(Server.Req r) {
        JSONObject u = r.requireUser();
        return Server.page(myTopics(r, u, r.param("maskId"), false), pageNo(r), pageSize(r));
    }

    /** My circle topics: p, limit; result.list. */
    private Object myGroupTopic(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONArray all = myTopics(r, u, null, true);
        JSONObject res = new JSONObject(true);
        res.put("list", Server.page(all, pageNo(r), pageSize(r)));
        res.put("count", all.size());
        return res;
    }

    /** The ActionResult type of a stored feed entry (older entries say "topic" / "album"). */
    static String feedType(JSONObject f) {
        String type = f.getString("type");
        if ("topic".equals(type)) {
            return "forum_topic";
        }
        return "album".equals(type) ? "space_photo" : type;
    }

    /** A feed entry as ActionResult reads it (comments, images and sourceContent beside it). */
    private JSONObject feedRow(Server.Req r, JSONObject f) {
        JSONObject m = s.mask(f.getString("maskId"));
        String type = feedType(f);
        JSONObject row = new JSONObject(true);
        row.put("feedId", f.getString("id"));
        row.put("type", type);
        row.put("app", type.startsWith("forum") ? "forum" : type.startsWith("group") ? "group" : "space");
        row.put("info", type.startsWith("forum") || type.startsWith("group") ? "posted a topic"
                : "space_photo".equals(type) ? "added pictures" : "updated the signature");
        row.put("maskId", f.getString("maskId"));
        row.put("maskName", m != null ? m.getString("maskName") : "");
        row.put("faceurl", m != null ? r.abs(m.getString("faceUrl")) : "");
        row.put("title", f.getString("title") != null ? f.getString("title") : "");
        row.put("content", f.getString("content"));
        row.put("ctime", f.getString("cTime"));
        row.put("targetId", f.getString("tid") != null ? f.getString("tid")
                : f.getString("albumId") != null ? f.getString("albumId") : f.getString("id"));
        JSONObject t = f.getString("tid") != null ? topic(f.getString("tid")) : null;
        row.put("fid", t != null ? t.getString("fid") : "");
        row.put("gid", f.getString("gid") != null ? f.getString("gid") : "");
        row.put("sign", "");
        row.put("allow_reply", "1");
        JSONObject source = new JSONObject(true);
        source.put("albumId", f.getString("albumId") != null ? f.getString("albumId") : "0");
        row.put("sourceContent", source);
        JSONArray images = new JSONArray();
        JSONObject a = f.getString("albumId") != null ? album(f.getString("albumId")) : null;
        for (int i = 0; a != null && i < a.getJSONArray("photos").size(); i++) {
            JSONObject ph = a.getJSONArray("photos").getJSONObject(i);
            if (f.getJSONArray("ids") == null || f.getJSONArray("ids").contains(ph.getString("attachId"))) {
                JSONObject img = new JSONObject(true);
                img.put("id", ph.getString("id"));
                img.put("url", r.abs(ph.getString("url")));
                images.add(img);
            }
        }
        row.put("images", images);
        JSONArray comments = new JSONArray();
        JSONArray cs = f.getJSONArray("comments");
        for (int i = 0; i < cs.size(); i++) {
            JSONObject c = cs.getJSONObject(i);
            JSONObject cm = s.mask(c.getString("maskId"));
            JSONObject crow = new JSONObject(true);
            crow.put("commentId", c.getString("id"));
            crow.put("maskId", c.getString("maskId"));
            crow.put("maskName", cm != null ? cm.getString("maskName") : "");
            crow.put("faceurl", cm != null ? r.abs(cm.getString("faceUrl")) : "");
            crow.put("content", c.getString("content"));
            crow.put("cTime", c.getString("cTime"));
            comments.add(crow);
        }
        row.put("comments", comments);
        row.put("replyCount", cs.size());
        return row;
    }

    /** Activity feed of me and whom I follow, newest first: actionId (older than this one), type, rowCount. */
    private Object dynamic(Server.Req r) {
        JSONObject u = r.requireUser();
        String me = Server.currentMask(u).getString("maskId");
        String before = r.param("actionId", "");
        String type = r.param("type", "");
        JSONArray rows = new JSONArray();
        JSONArray feeds = s.table("feeds");
        boolean started = before.isEmpty();
        for (int i = feeds.size() - 1; i >= 0; i--) {
            JSONObject f = feeds.getJSONObject(i);
            if (!started) {
                started = before.equals(f.getString("id"));
                continue;
            }
            if ((follows(me, f.getString("maskId")) || me.equals(f.getString("maskId")))
                    && (type.isEmpty() || type.equals(feedType(f)))) {
                rows.add(feedRow(r, f));
            }
        }
        return Server.page(rows, 1, pageSize(r));
    }

    /** The commenting mask: the one named in the request when it is the user's, else the current one. */
    private static JSONObject commenter(Server.Req r, JSONObject u) {
        JSONObject m = Server.find(u.getJSONArray("masks"), "maskId", r.param("maskId"));
        return m != null ? m : Server.currentMask(u);
    }

    /** Adds a comment to a feed entry and tells its owner; returns the comment id. */
    private String addFeedComment(Server.Req r, JSONObject u, JSONObject f) {
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            throw new Server.Fail("Please enter a comment");
        }
        JSONObject mask = commenter(r, u);
        JSONObject c = new JSONObject(true);
        c.put("id", s.newId());
        c.put("maskId", mask.getString("maskId"));
        c.put("content", content);
        c.put("cTime", Server.now());
        f.getJSONArray("comments").add(c);
        if (!u.getString("uid").equals(f.getString("uid"))) {
            JSONObject note = new JSONObject(true);
            note.put("id", s.newId());
            note.put("uid", f.getString("uid"));
            note.put("type", "comment");
            note.put("fromMaskId", mask.getString("maskId"));
            note.put("tid", f.getString("tid") != null ? f.getString("tid") : "");
            note.put("info", "commented on your post");
            note.put("content", content);
            note.put("comment", content);
            note.put("title", f.getString("title") != null && !f.getString("title").isEmpty() ? f.getString("title") : f.getString("content"));
            note.put("cTime", Server.now());
            note.put("read", false);
            s.table("notifications").add(note);
        }
        return c.getString("id");
    }

    /** The feed entry of this type whose target (topic id, or the entry itself) is targetId. */
    private JSONObject feedOf(String type, String targetId) {
        JSONArray feeds = s.table("feeds");
        for (int i = 0; targetId != null && i < feeds.size(); i++) {
            JSONObject f = feeds.getJSONObject(i);
            if (type.equals(feedType(f)) && (targetId.equals(f.getString("tid")) || targetId.equals(f.getString("id")))) {
                return f;
            }
        }
        throw new Server.Fail("No such activity");
    }

    /** Reply to a forum topic from the feed (JSON body: tid, content, maskId): also a reply of the topic. */
    private Object forumReply(Server.Req r) {
        JSONObject u = r.requireUser();
        String tid = r.param("tid");
        if (topic(tid) == null) {
            throw new Server.Fail("No such topic");
        }
        String pid = addFeedComment(r, u, feedOf("forum_topic", tid));
        storeReply(r, u, tid, pid);
        JSONObject res = new JSONObject(true);
        res.put("pid", pid);
        return res;
    }

    /** Reply to a circle topic from the feed (JSON body: tid, content, maskId): also a reply of the topic. */
    private Object groupReply(Server.Req r) {
        JSONObject u = r.requireUser();
        String tid = r.param("tid");
        String pid = addFeedComment(r, u, feedOf("group_topic", tid));
        if (topic(tid) != null) {
            storeReply(r, u, tid, pid);
        }
        JSONObject res = new JSONObject(true);
        res.put("id", pid);
        return res;
    }

    /** A reply of the topic, on the floor after its last one, as the reply lists read it. */
    private void storeReply(Server.Req r, JSONObject u, String tid, String pid) {
        int floor = 1;
        JSONArray rs = s.table("replies");
        for (int i = 0; i < rs.size(); i++) {
            if (tid.equals(rs.getJSONObject(i).getString("tid"))) {
                floor = Math.max(floor, rs.getJSONObject(i).getIntValue("floor"));
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("id", pid);
        reply.put("tid", tid);
        reply.put("maskId", commenter(r, u).getString("maskId"));
        reply.put("uid", u.getString("uid"));
        reply.put("content", r.param("content").trim());
        reply.put("floor", String.valueOf(floor + 1));
        reply.put("cTime", Server.now());
        rs.add(reply);
    }

    /** Comment on a space entry of the feed (JSON body: app, type, targetId, content, maskId). */
    private Object dynamicComment(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONObject f = feedOf(r.param("type", "space_sign"), r.param("targetId"));
        JSONObject res = new JSONObject(true);
        JSONObject m = new JSONObject(true);
        m.put("id", addFeedComment(r, u, f));
        res.put("mResult", m);
        return res;
    }

    /** A new signature (form: content): a space_sign entry of the feed. */
    private Object addSign(Server.Req r) {
        JSONObject u = r.requireUser();
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            throw new Server.Fail("Please enter a signature");
        }
        JSONObject mask = Server.currentMask(u);
        JSONObject feed = new JSONObject(true);
        feed.put("id", s.newId());
        feed.put("uid", u.getString("uid"));
        feed.put("maskId", mask.getString("maskId"));
        feed.put("type", "space_sign");
        feed.put("title", "");
        feed.put("content", content);
        feed.put("cTime", Server.now());
        feed.put("comments", new JSONArray());
        s.table("feeds").add(feed);
        return feed.getString("id");
    }

}
