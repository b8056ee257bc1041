/*
 * Holds one friend entry used for sorting and searching: avatar and frame URLs, maskId and name,
 * an invited marker, and the sort letter, first-in-group flag and search text. The overridden
 * methods return maskName as the search string and expose sortLetters and isFirst. Those two are
 * also public fields, so reading or writing either way touches the same value.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.mine.listener.ZSerachable;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import z.td.component.bean.base.BaseBean;

public class FriendBean extends BaseBean implements ZSerachable{

    /**
     *
     * {
     * "faceurl": "...",
     * "maskId": "...",
     * "maskName": "...",
     * "searchContent": "",
     * "isFirst": true //哪一个拼音的标识第一个
     * }
     */


    private String bigAvatarBoxUrl;

    private String faceurl;

    public String sortLetters;//显示数据拼音的首字母

    private String maskId;
    private String maskName;
    private String smallAvatarBoxUrl;
    /**
     * Text marker, passed through VOUtil.get like the other private fields.
     */
    private String invited;
    /**
     * Starts as "" and has no accessor, so it is read and written as a field.
     */
    public String searchContent="";
    public boolean isFirst;
    public String getMaskId() {
        return VOUtil.get(maskId);
    }

    public void setMaskId(String maskId) {
        this.maskId = VOUtil.get(maskId);
    }

    public String getFaceurl() {
        return VOUtil.get(faceurl);
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = VOUtil.get(faceurl);
    }

    public void setMaskName(String maskName) {
        this.maskName = VOUtil.get(maskName);
    }

    public String getMaskName() {
        return VOUtil.get(maskName);
    }

    public String getBigAvatarBoxUrl() {
        return VOUtil.get(bigAvatarBoxUrl);
    }

    @Override
    public String getSerachStr() {
        // Returns the raw maskName field rather than the VOUtil.get result that getMaskName gives.
        return maskName;
    }

    public void setBigAvatarBoxUrl(String bigAvatarBoxUrl) {
        this.bigAvatarBoxUrl = VOUtil.get(bigAvatarBoxUrl);
    }
    /**
     * Reads the same public sortLetters field that setSortLetters writes; it is null until set.
     */
    @Override
    public String getSortLetters() {
        return sortLetters;
    }

    public String getSmallAvatarBoxUrl() {
        return VOUtil.get(smallAvatarBoxUrl);
    }

    public void setSmallAvatarBoxUrl(String smallAvatarBoxUrl) {
        this.smallAvatarBoxUrl = VOUtil.get(smallAvatarBoxUrl);
    }

    public String getInvited() {
        return VOUtil.get(invited);
    }

    public void setInvited(String invited) {
        this.invited = VOUtil.get(invited);
    }

    @Override
    public void setSortLetters(String letters) {
        this.sortLetters=letters;
    }

    /**
     * Backed by the public isFirst field, which defaults to false.
     */
    @Override
    public boolean isFirst() {
        return isFirst;
    }

    @Override
    public void setFirst(boolean isFrist){
        this.isFirst=isFrist;
    }
}
