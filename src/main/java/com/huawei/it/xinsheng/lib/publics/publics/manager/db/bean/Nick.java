/*
 * Holds one nick as a plain bean. Its stored fields are all strings plus the row id, which NickDao
 * writes to and reads from the NICK columns. Its transient fields carry list-display state that is
 * neither written to the table nor serialized.
 */
package com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean;

import java.io.Serializable;

/**
 * One nick (mask) of the signed-in user, as the server lists it and the local NICK table keeps
 * it. status "1" marks the nick in use.
 */
public class Nick implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the entity is inserted or read from the table; NickDao writes the new row id back
     * here.
     */
    private Long id;
    private String maskId;
    private String maskName;
    private String faceUrl;
    /**
     * DBService.followCurrentNick treats the first row with "1" here as the current nick.
     */
    private String status;
    private String isTrueName;
    private String trueName;
    /**
     * Only "1" is passed on to NickInfo as "1"; any other value, null included, becomes "0".
     */
    private String isPubUser;
    /**
     * When this is null, DBService does not overwrite the scores NickInfo already has.
     */
    private String creditScore;
    private String friendly_score;
    private String used;
    private String mModel;
    private String messageCount;
    private String joinGroupId;
    private String unAuditGroupId;
    private String bigAvatarBoxUrl;
    private String smallAvatarBoxUrl;
    private String nameCn;

    /** 1 when this row starts a group (real-name, public, nick) in a list; not stored. */
    public transient int isNickClassHead;
    /**
     * Set only through setPosition7Count; both fields stay 0 until then.
     */
    private transient int position;
    private transient int count;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsTrueName() {
        return isTrueName;
    }

    public void setIsTrueName(String isTrueName) {
        this.isTrueName = isTrueName;
    }

    /** True when the true name is shown with this nick ("1"). */
    public boolean isTrueName() {
        // Null or any value other than "1" gives false.
        return "1".equals(isTrueName);
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIsPubUser() {
        return isPubUser;
    }

    public void setIsPubUser(String isPubUser) {
        this.isPubUser = isPubUser;
    }

    public String getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(String creditScore) {
        this.creditScore = creditScore;
    }

    public String getFriendly_score() {
        return friendly_score;
    }

    public void setFriendly_score(String friendly_score) {
        this.friendly_score = friendly_score;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getMModel() {
        return mModel;
    }

    public void setMModel(String mModel) {
        this.mModel = mModel;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getJoinGroupId() {
        return joinGroupId;
    }

    public void setJoinGroupId(String joinGroupId) {
        this.joinGroupId = joinGroupId;
    }

    public String getUnAuditGroupId() {
        return unAuditGroupId;
    }

    public void setUnAuditGroupId(String unAuditGroupId) {
        this.unAuditGroupId = unAuditGroupId;
    }

    public String getBigAvatarBoxUrl() {
        return bigAvatarBoxUrl;
    }

    public void setBigAvatarBoxUrl(String bigAvatarBoxUrl) {
        this.bigAvatarBoxUrl = bigAvatarBoxUrl;
    }

    public String getSmallAvatarBoxUrl() {
        return smallAvatarBoxUrl;
    }

    public void setSmallAvatarBoxUrl(String smallAvatarBoxUrl) {
        this.smallAvatarBoxUrl = smallAvatarBoxUrl;
    }

    /** The user's name in Chinese (the true name shown with real-name nicks). */
    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    /** Index of this nick in the list shown and the list's size; not stored. */
    public void setPosition7Count(int position, int count) {
        // Nothing here checks that position is below count.
        this.position = position;
        this.count = count;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }
}
