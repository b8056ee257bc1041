/*
 * Holds one comment row built from a JSON object. The constructor records the row's position, then
 * initData copies each field out of the object. The getters for sortId and cateId return "-1" for
 * a null or empty value. isOpen is "-1" before initData runs and stays "-1" when the row has no
 * isOpen key, so callers get "-1" in place of a blank for these three.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class CommentaryResult {

    private String commentId;
    private String createDate;
    private String comment;
    private String deviceType;
    private String sortId;
    private String infoId;
    private String title;
    private String cateId;
    /**
     * Set only by the constructor and setCurrentIndex; initData leaves it unchanged.
     */
    private String currentIndex;

    public String getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(String currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a row read from {} by initData reports
     * "-1" here instead of an empty string.
     */
    public String getSortId() {
        if (TextUtils.isEmpty(sortId)) {
            return "-1";
        }
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getTitle() {
        return title;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCateId() {
        if (TextUtils.isEmpty(cateId)) {
            return "-1";
        }
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * Public and read directly. It holds "-1" until initData runs, and initData keeps "-1" when
     * the row has no isOpen key.
     */
    public String isOpen = "-1";

    public CommentaryResult(String currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * rowObj must not be null. For an absent key, optString gives "", which getSortId and
     * getCateId then turn into "-1"; for example, a row of {"commentId":"5"} yields sortId "-1".
     */
    public void initData(JSONObject rowObj) {

        setCommentId(rowObj.optString("commentId"));
        setComment(rowObj.optString("comment"));
        setCreateDate(rowObj.optString("createDate"));
        setDeviceType(rowObj.optString("deviceType"));
        setSortId(rowObj.optString("sortId"));
        setInfoId(rowObj.optString("infoId"));
        setTitle(rowObj.optString("title"));
        setCateId(rowObj.optString("cateId"));
        isOpen = rowObj.optString("isOpen", "-1");
    }

}
