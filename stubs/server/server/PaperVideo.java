// Part of the forum server stand-in (see Server.java): the paper ({base}/paper/..) and video ({base}/video/..)
// endpoints, routed by action. Paper lists reply {"code":1,"count":n,"current":p,"currentPage":p,"result":[..]},
// video lists add "totalCount".
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class PaperVideo {

    private final Server s;

    private PaperVideo(Server s) {
        this.s = s;
    }

    static void register(Server s) {
        PaperVideo pv = new PaperVideo(s);
        s.route("paper/myCommentList", pv::myCommentList);
        s.route("paper/getCollection", pv::getCollection);
        s.route("paper/deleteCollection", pv::deleteCollection);
        s.route("video/doSelectCollectionList", pv::videoCollections);
        s.route("video/doCancelMyCollection", pv::cancelVideoCollection);
    }

    /** The paper endpoints name the user by userId (the user name) or by the session. */
    private JSONObject paperUser(Server.Req r) {
        JSONObject u = r.requireUser();
        String userId = r.param("userId", "");
        if (!userId.isEmpty() && !userId.equals(u.getString("userName")) && !userId.equals(u.getString("uid"))) {
            throw new Server.Fail("User does not match the session");
        }
        return u;
    }

    private JSONObject paper(String infoId) {
        return Server.find(s.table("papers"), "infoId", infoId);
    }

    private static Server.Raw pageReply(JSONArray all, int p, int size) {
        JSONObject body = Server.ok(Server.page(all, p, size));
        body.put("count", all.size());
        body.put("current", p);
        body.put("currentPage", String.valueOf(p));
        body.put("totalCount", String.valueOf(all.size()));
        return new Server.Raw(body);
    }

    private Object myCommentList(Server.Req r) {
        JSONObject u = paperUser(r);
        String nickId = r.param("nickId", "");
        String sortId = r.param("sortId", "");
        JSONArray all = new JSONArray();
        JSONArray cs = s.table("paperComments");
        for (int i = cs.size() - 1; i >= 0; i--) {
            JSONObject c = cs.getJSONObject(i);
            JSONObject p = paper(c.getString("infoId"));
            if (p == null || !u.getString("uid").equals(c.getString("uid"))) {
                continue;
            }
            if (!nickId.isEmpty() && !nickId.equals(c.getString("maskId"))) {
                continue;
            }
            if (!sortId.isEmpty() && !sortId.equals(p.getString("sortId"))) {
                continue;
            }
            JSONObject mask = s.mask(c.getString("maskId"));
            JSONObject row = new JSONObject(true);
            row.put("commentId", c.getIntValue("commentId"));
            row.put("infoId", p.getIntValue("infoId"));
            row.put("sortId", p.getIntValue("sortId"));
            row.put("cateId", p.getIntValue("cateId"));
            row.put("title", p.getString("title"));
            row.put("comment", c.getString("comment"));
            row.put("createDate", c.getString("createDate"));
            row.put("deviceType", c.getString("deviceType"));
            row.put("isOpen", p.getString("isOpen"));
            row.put("maskId", c.getString("maskId"));
            row.put("maskName", mask != null ? mask.getString("maskName") : "");
            row.put("faceurl", mask != null ? r.abs(mask.getString("faceUrl")) : "");
            row.put("avatarFaceUrl", row.getString("faceurl"));
            row.put("nickImg", "");
            row.put("hasAvatarBox", "0");
            row.put("trueUserName", mask != null ? mask.getIntValue("isTrueName") : 0);
            row.put("commentBravo", "0");
            row.put("sign", 0);
            row.put("url", r.base() + "/h5/paper/" + p.getString("infoId"));
            row.put("floorList", new JSONArray());
            all.add(row);
        }
        return pageReply(all, Forum.pageNo(r), Forum.pageSize(r) > 0 ? Forum.pageSize(r) : 10);
    }

    private Object getCollection(Server.Req r) {
        JSONObject u = paperUser(r);
        JSONArray all = new JSONArray();
        JSONArray cs = s.table("paperCollections");
        for (int i = cs.size() - 1; i >= 0; i--) {
            JSONObject c = cs.getJSONObject(i);
            JSONObject p = paper(c.getString("infoId"));
            if (p == null || !u.getString("uid").equals(c.getString("uid"))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("collectionId", c.getString("collectionId"));
            row.put("infoId", p.getString("infoId"));
            row.put("sortId", p.getString("sortId"));
            row.put("cateId", p.getString("cateId"));
            row.put("title", p.getString("title"));
            row.put("summary", p.getString("summary"));
            row.put("imgUrl", r.abs(p.getString("imgUrl")));
            row.put("clickNum", p.getString("clickNum"));
            row.put("commentNum", p.getString("commentNum"));
            row.put("dingNum", p.getString("dingNum"));
            row.put("isOpen", p.getString("isOpen"));
            row.put("url", r.base() + "/h5/paper/" + p.getString("infoId"));
            all.add(row);
        }
        return pageReply(all, Forum.pageNo(r), Forum.pageSize(r) > 0 ? Forum.pageSize(r) : 10);
    }

    private Object deleteCollection(Server.Req r) {
        JSONObject u = paperUser(r);
        List<String> ids = Forum.ids(r.param("collectionId"));
        if (ids.isEmpty()) {
            throw new Server.Fail("Nothing selected");
        }
        int removed = removeWhere(s.table("paperCollections"), "collectionId", ids, u.getString("uid"));
        if (removed == 0) {
            throw new Server.Fail("No such collection");
        }
        return String.valueOf(removed);
    }

    private Object videoCollections(Server.Req r) {
        JSONObject u = r.requireUser();
        JSONArray all = new JSONArray();
        JSONArray cs = s.table("videoCollections");
        for (int i = cs.size() - 1; i >= 0; i--) {
            JSONObject c = cs.getJSONObject(i);
            JSONObject v = Server.find(s.table("videos"), "infoId", c.getString("infoId"));
            if (v == null || !u.getString("uid").equals(c.getString("uid"))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            for (String k : v.keySet()) {
                row.put(k, v.getString(k));
            }
            row.put("preImg", r.abs(v.getString("preImg")));
            row.put("smallImgId", r.abs(v.getString("preImg")));
            row.put("playUrlHtml", r.abs(v.getString("playUrlHtml")));
            row.put("myCollectionDate", c.getString("myCollectionDate"));
            JSONObject m = Server.currentMask(u);
            row.put("nickId", m.getString("maskId"));
            row.put("nickName", m.getString("maskName"));
            all.add(row);
        }
        int size = r.intParam("size", 10);
        return pageReply(all, Math.max(1, r.intParam("currentPage", 1)), size);
    }

    private Object cancelVideoCollection(Server.Req r) {
        JSONObject u = r.requireUser();
        List<String> ids = Forum.ids(r.param("infoId"));
        if (ids.isEmpty()) {
            throw new Server.Fail("Nothing selected");
        }
        int removed = removeWhere(s.table("videoCollections"), "infoId", ids, u.getString("uid"));
        if (removed == 0) {
            throw new Server.Fail("No such collection");
        }
        return String.valueOf(removed);
    }

    static int removeWhere(JSONArray table, String key, List<String> ids, String uid) {
        int removed = 0;
        for (int i = table.size() - 1; i >= 0; i--) {
            JSONObject row = table.getJSONObject(i);
            if (ids.contains(row.getString(key)) && uid.equals(row.getString("uid"))) {
                table.remove(i);
                removed++;
            }
        }
        return removed;
    }
}
