/*
 * Holds one post row from the server and turns it into a navigation intent. initData overwrites
 * every parsed field from a JSON row, resetting missing keys to their defaults. checked is a local
 * selection flag that initData never touches. open reads sign, circleCard, sync_type and the ids
 * to pick one of three detail screens, then hands the intent to ActivitySkipUtils. The class is
 * Serializable, so whole rows can be put into an Intent or Bundle.
 */
package com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean;

import android.content.Context;
import android.content.Intent;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One row of the personal lists (my topics, replies, collections, history): a forum or circle post
 * with its counters. initData reads a row of the server's JSON using the field names as keys.
 */
public class PersonalResult implements Serializable {

    /**
     * Fixed stream version; changing it makes rows serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String tid = "";
    private String fid = "";
    private String pid = "";
    private String title = "";
    private String boardName = "";
    private String url = "";
    private int viewCount;
    private int replyCount;
    private String sign = "";
    /**
     * Defaults to "0", the same fallback initData uses, while the other strings default to "".
     */
    private String hide = "0";
    private String collection_id = "";
    /**
     * Only the exact value "2" matters: open then adds card_type 11 for the forum screen.
     */
    private String sync_type = "";
    private String tclassName = "";
    private String group_name = "";
    private String gid = "";
    private String maskId = "";
    private String name = "";
    private String createTime = "";
    private String updateTime = "";
    private String videoId = "";
    private String cTime = "";
    private String tTime = "";
    private boolean recommend;
    /**
     * Decides the circle branch in open, but only when sign does not contain "89".
     */
    private boolean circleCard;
    /**
     * Not part of the JSON; it is kept across initData calls and changed only by setChecked and
     * toggleChecked.
     */
    private boolean checked;

    /**
     * A null row returns at once and keeps the previous values; any other row replaces every
     * parsed field, so a key absent from the row resets that field rather than keeping its old
     * value.
     */
    public void initData(JSONObject obj) {
        if (obj == null) {
            return;
        }
        tid = obj.optString("tid", "");
        fid = obj.optString("fid", "");
        pid = obj.optString("pid", "");
        title = obj.optString("title", "");
        boardName = obj.optString("boardName", "");
        url = obj.optString("url", "");
        // These two JSON keys differ from the field names: views come from clickNum and replies
        // from commentNum, and a missing or non-numeric value gives 0.
        viewCount = obj.optInt("clickNum", 0);
        replyCount = obj.optInt("commentNum", 0);
        sign = obj.optString("sign", "");
        hide = obj.optString("hide", "0");
        collection_id = obj.optString("collection_id", "");
        sync_type = obj.optString("sync_type", "");
        tclassName = obj.optString("tclassName", "");
        group_name = obj.optString("group_name", "");
        gid = obj.optString("gid", "");
        maskId = obj.optString("maskId", "");
        name = obj.optString("name", "");
        createTime = obj.optString("createTime", "");
        updateTime = obj.optString("updateTime", "");
        videoId = obj.optString("videoId", "");
        cTime = obj.optString("cTime", "");
        tTime = obj.optString("tTime", "");
        // Accepts either encoding: {"recommend":1} gives optString "1" and so true,
        // {"recommend":true} passes through optBoolean, while {"recommend":0} fails both and gives
        // false.
        recommend = "1".equals(obj.optString("recommend")) || obj.optBoolean("recommend", false);
        // A row is a circle post when source_app is "group" or circleCard is true; for example,
        // source_app "forum" with no circleCard key gives false and so the forum thread screen.
        circleCard = "group".equals(obj.optString("source_app")) || obj.optBoolean("circleCard", false);
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getHide() {
        return hide;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getSync_type() {
        return sync_type;
    }

    public void setSync_type(String sync_type) {
        this.sync_type = sync_type;
    }

    public String getTclassName() {
        return tclassName;
    }

    public void setTclassName(String tclassName) {
        this.tclassName = tclassName;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMaskId() {
        return maskId;
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isCircleCard() {
        return circleCard;
    }

    public void setCircleCard(boolean circleCard) {
        this.circleCard = circleCard;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /** Time of the row as the server formats it, e.g. "2024-01-02 10:20:30". */
    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    /** Watched position of a video, as text. */
    public String gettTime() {
        return tTime;
    }

    public void settTime(String tTime) {
        this.tTime = tTime;
    }

    /**
     * Flips the selection; calling it twice restores the original value.
     */
    public void toggleChecked() {
        checked = !checked;
    }

    /**
     * Opens the post in its module's detail screen: a question (sign containing "89"), a circle
     * post or a forum thread.
     */
    public boolean open(Context context) {
        Intent intent;
        // contains, not equals: a sign of "189" or "89,1" also opens the question screen, and this
        // branch wins over circleCard. The null check covers a sign set to null through setSign.
        if (sign != null && sign.contains("89")) {
            intent = ActivitySkipUtils.getAnswerDetailIntent(context);
            intent.putExtra("fid", fid);
            intent.putExtra("class_name", tclassName);
        } else if (circleCard) {
            // The circle screen is identified by group name and gid; fid, board name and class
            // name are not passed.
            intent = ActivitySkipUtils.getCircleDetailIntent(context);
            intent.putExtra("circle_name", group_name);
            intent.putExtra("circle_id", gid);
        } else {
            intent = ActivitySkipUtils.getCardDetailIntent(context);
            intent.putExtra("fid", fid);
            intent.putExtra("board_name", boardName);
            intent.putExtra("class_name", tclassName);
            // For sync_type "" or "1", no card_type extra is added and the detail screen uses its
            // own default.
            if ("2".equals(sync_type)) {
                intent.putExtra("card_type", 11);
            }
        }
        // Added after the branches, so every one of the three screens receives the tid.
        intent.putExtra("card_tid", tid);
        // The result is whatever ActivitySkipUtils.start reports for this intent.
        return ActivitySkipUtils.start(context, intent);
    }
}
