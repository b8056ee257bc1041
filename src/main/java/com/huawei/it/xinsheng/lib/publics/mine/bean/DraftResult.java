/*
 * Holds one saved draft as a serializable bean of plain string fields. Each field has a getter and
 * setter that store and return the value unchanged, with no checks or conversion. The type code,
 * the source flag and the millisecond save time therefore stay text, and callers must parse them
 * themselves.
 */
package com.huawei.it.xinsheng.lib.publics.mine.bean;

import java.io.Serializable;

/**
 * A local forum or circle draft (DraftAdapter).
 */
public class DraftResult implements Serializable {

    /**
     * Like every other field this id is a string, so a numeric meaning, if any, is left to the
     * reader.
     */
    private String id;
    private String uid;
    private String maskId;
    /** 0 topic, 1 reply, 4 post, 5 poll, 6 debate, 7 activity, 12 video */
    private String type;
    private String title;
    private String content;
    /** circle id of a circle draft */
    private String gid;
    /** forum id */
    private String fid;
    /** topic replied to */
    private String tid;
    /** save time in milliseconds */
    private String cTime;
    /** 1 forum, 2 circle */
    private String source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMaskId() {
        return maskId;
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * The accessors keep the lowercase c of cTime, which is the property name bean introspection
     * derives from getcTime and setcTime. Renaming only the field or only the methods would split
     * the property.
     */
    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
