/*
 * Holds one circle topic of a list with all values kept as strings. initData fills it from one
 * JSON object. For several fields it tries alternate key names in order and falls back to a
 * default, so replies that name the same value differently land in the same field.
 */
package com.huawei.it.xinsheng.lib.publics.cirle.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One circle topic of a list (my circle topics: result.list).
 */
public class CircleListResult implements Serializable {

    /** "1" when the topic is hidden */
    public String hide = "0";
    private String tid;
    private String title;
    private String gid;
    private String groupName;
    private String cTime;
    private String viewCount;
    private String replyCount;
    /** "1" when recommended */
    private String command;
    private String maskId;
    private String maskName;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The lowercase c in getcTime and setcTime mirrors the field name cTime.
     */
    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMaskId() {
        return maskId;
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
    }

    public String getMaskName() {
        return maskName;
    }

    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    /**
     * obj must not be null, since it is used without a check. Keys that are absent fall back to
     * the defaults below, or to "".
     */
    public void initData(JSONObject obj) {
        setTid(obj.optString("tid"));
        setTitle(obj.optString("title"));
        // Uses gid if present, else group_id, else "". For example, {"group_id":"7"} gives gid
        // "7".
        setGid(obj.optString("gid", obj.optString("group_id")));
        // Tries group_name, then groupName, then boardName, else "".
        setGroupName(obj.optString("group_name", obj.optString("groupName", obj.optString("boardName"))));
        setcTime(obj.optString("cTime"));
        // Tries viewCount, then clickNum, else "0". For example, {"clickNum":"12"} gives "12".
        setViewCount(obj.optString("viewCount", obj.optString("clickNum", "0")));
        setReplyCount(obj.optString("replyCount", obj.optString("commentNum", "0")));
        // Defaults to "0", meaning not recommended, when the key is missing.
        setCommand(obj.optString("command", "0"));
        setMaskId(obj.optString("maskId"));
        setMaskName(obj.optString("maskName"));
        // Written straight to the public field. A missing key leaves "0", so the topic stays
        // visible unless the reply says "1".
        hide = obj.optString("hide", "0");
    }
}
