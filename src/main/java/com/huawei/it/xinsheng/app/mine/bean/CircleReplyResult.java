package com.huawei.it.xinsheng.app.mine.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One of my circle replies (group/myGroupReply): the topic replied to.
 */
public class CircleReplyResult implements Serializable {

    private String tid;
    private String title;
    private String group_id;
    private String group_name;
    private String cTime;
    private String viewCount;
    private String replyCount;
    /** "1" when the topic is hidden */
    private String hide;
    /** "1" for a circle card */
    private String type;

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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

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

    public String getHide() {
        return hide;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCircleCard() {
        return "1".equals(type);
    }

    public void initData(JSONObject obj) {
        setTid(obj.optString("tid"));
        setTitle(obj.optString("title"));
        setGroup_id(obj.optString("group_id", obj.optString("gid")));
        setGroup_name(obj.optString("group_name", obj.optString("groupName", obj.optString("boardName"))));
        setcTime(obj.optString("cTime"));
        setViewCount(obj.optString("viewCount", obj.optString("clickNum", "0")));
        setReplyCount(obj.optString("replyCount", obj.optString("commentNum", "0")));
        setHide(obj.optString("hide", "0"));
        setType(obj.optString("type", "0"));
    }
}
