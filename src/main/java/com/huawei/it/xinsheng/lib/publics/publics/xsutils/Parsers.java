/*
 * Turns org.json server replies into the lib's beans. One static method maps an array of nick
 * objects into Nick beans and counts those flagged as public users. The other maps a picture reply
 * into a LargeImageResultObject. Both skip array entries that are not JSON objects and keep no
 * state, so calls need no order.
 */
package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import com.huawei.it.xinsheng.lib.publics.publics.bean.TNickListResultObject;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.LargeImageObject;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.LargeImageResultObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the lib's server replies.
 */
public class Parsers {

    /**
     * The nick list of space/maskList ("result" array). Each item's keys are the Nick field
     * names (maskId, maskName, faceUrl, status, isTrueName, trueName, nameCn, isPubUser,
     * creditScore, friendly_score, used, mModel, messageCount, joinGroupId, unAuditGroupId,
     * bigAvatarBoxUrl, smallAvatarBoxUrl). publishUserNum counts the public-account nicks.
     */
    public static TNickListResultObject getAllTNickListObj(JSONArray array) {
        List<Nick> list = new ArrayList<>();
        int publishUserNum = 0;
        // A null array still yields a result: an empty list with a count of 0, never null.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than
                // array.length().
                if (o == null) {
                    continue;
                }
                Nick nick = new Nick();
                nick.setMaskId(o.optString("maskId"));
                nick.setMaskName(o.optString("maskName"));
                nick.setFaceUrl(o.optString("faceUrl"));
                // Status-like and score fields default to "0" when the key is absent; the other
                // fields take optString's plain default.
                nick.setStatus(o.optString("status", "0"));
                nick.setIsTrueName(o.optString("isTrueName", "0"));
                nick.setTrueName(o.optString("trueName"));
                nick.setNameCn(o.optString("nameCn"));
                nick.setIsPubUser(o.optString("isPubUser", "0"));
                nick.setCreditScore(o.optString("creditScore", "0"));
                nick.setFriendly_score(o.optString("friendly_score", "0"));
                nick.setUsed(o.optString("used"));
                nick.setMModel(o.optString("mModel"));
                nick.setMessageCount(o.optString("messageCount", "0"));
                nick.setJoinGroupId(o.optString("joinGroupId"));
                nick.setUnAuditGroupId(o.optString("unAuditGroupId"));
                nick.setBigAvatarBoxUrl(o.optString("bigAvatarBoxUrl"));
                nick.setSmallAvatarBoxUrl(o.optString("smallAvatarBoxUrl"));
                // Only the exact string "1" counts; with items whose isPubUser is "1", "0" and
                // absent, publishUserNum ends at 1.
                if ("1".equals(nick.getIsPubUser())) {
                    publishUserNum++;
                }
                list.add(nick);
            }
        }
        return new TNickListResultObject(list, publishUserNum);
    }

    /**
     * The pictures of attach/topicImages: {"sum", "currentIndex", "result": [{"imageId",
     * "imageUrl", "imageName"}]}; null when the reply holds no list.
     */
    public static LargeImageResultObject getLargeImageResultObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A reply without a "result" array gives null rather than an empty object, so callers must
        // check for null.
        JSONArray array = json.optJSONArray("result");
        if (array == null) {
            return null;
        }
        LargeImageResultObject obj = new LargeImageResultObject();
        // The fallback counts every array entry, including ones skipped below; three entries with
        // one string give sum 3 but only 2 images.
        obj.setSum(json.optInt("sum", array.length()));
        // When the reply has no currentIndex, the index falls back to 1.
        obj.setCurrentIndex(json.optInt("currentIndex", 1));
        ArrayList<LargeImageObject> images = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            LargeImageObject image = new LargeImageObject();
            image.setImageId(o.optString("imageId"));
            image.setImageUrl(o.optString("imageUrl"));
            image.setImageName(o.optString("imageName"));
            images.add(image);
        }
        obj.setLargeImageInfos(images);
        return obj;
    }
}
