/*
 * Holds one stored paper draft as plain fields with a getter and setter for each. No accessor
 * checks or converts its value. An unset int field reads 0 and an unset String field reads null.
 * Note that sortId 0 means an article draft, because only 6 means a comment.
 */
package com.huawei.it.xinsheng.lib.publics.paper.bean;

import java.io.Serializable;

/**
 * A local paper draft, a row of table PaperDraftTable (XsDBManager).
 */
public class PaperDraftResult implements Serializable {

    private int id;
    private int uid;
    /** 6 a comment, else an article draft kept as a web page */
    private int sortId;
    /** milliseconds */
    private String createDate;
    /** 0 comment on a paper card, 1 on a comment */
    private int draftFrom;
    private String draftTitle;
    private String comment;
    /** the page that opens the draft */
    private String orders;
    private String cateId;
    private String pageId;
    private int unionId;
    private String infoId;
    private String userId;
    private String commentId;

    /**
     * The accessors below read and write the fields as given. Dates and ids stay text, exactly as
     * the caller sets them.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getDraftFrom() {
        return draftFrom;
    }

    public void setDraftFrom(int draftFrom) {
        this.draftFrom = draftFrom;
    }

    public String getDraftTitle() {
        return draftTitle;
    }

    public void setDraftTitle(String draftTitle) {
        this.draftTitle = draftTitle;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getUnionId() {
        return unionId;
    }

    public void setUnionId(int unionId) {
        this.unionId = unionId;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
