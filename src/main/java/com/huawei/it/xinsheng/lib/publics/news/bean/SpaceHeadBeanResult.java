/*
 * Holds the identity, avatar url and follow state shown on a space's head card, as plain
 * getter/setter properties of a BaseBean subclass.
 */
package com.huawei.it.xinsheng.lib.publics.news.bean;

import z.td.component.bean.base.BaseBean;

public class SpaceHeadBeanResult extends BaseBean {

    /**
     * Unlike the string fields beside it, uid is an int, so it reads 0 when never set.
     */
    private int uid;
    private String maskId;
    private String maskName;
    private String faceurl;
    /** SpaceHeadBean.STATUS_FOLLOW or STATUS_NO_FOLLOW */
    private String isfollow;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }
}
