/*
 * Holds one user's uid, name, isEstop flag as text, face URL and maskId; all but maskId pass
 * through VOUtil.get.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import z.td.component.bean.base.BaseBean;

public class ForbidUserBean extends BaseBean {
    private String uid;
    private String name;
    private String isEstop;
    private String faceurl;
    private String maskId;

    public String getUid() {
        return VOUtil.get(uid);
    }

    public void setUid(String uid) {
        this.uid = VOUtil.get(uid);
    }

    public String getName() {
        return VOUtil.get(name);
    }

    public void setName(String name) {
        this.name = VOUtil.get(name);
    }

    /**
     * isEstop is text, not a boolean, so read it as the string it holds.
     */
    public String getIsEstop() {
        return VOUtil.get(isEstop);
    }

    public void setIsEstop(String isEstop) {
        this.isEstop = VOUtil.get(isEstop);
    }

    public String getFaceurl() {

        return VOUtil.get(faceurl);
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = VOUtil.get(faceurl);
    }

    /**
     * maskId is stored and returned exactly as given, so a null passed to setMaskId is read back
     * as null.
     */
    public String getMaskId() {
        return maskId;
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
    }
}
