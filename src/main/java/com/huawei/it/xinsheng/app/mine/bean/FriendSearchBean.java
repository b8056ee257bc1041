/*
 * Holds a friend search reply: a public result list of FriendSearchResult. Each entry describes
 * one matched user with names, ids, avatar URL, follow state and a LastSign record of content and
 * cTime. Both nested classes are static, so they can be built without an outer instance, and their
 * accessors pass values through VOUtil.get. Two string constants carry status values.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import java.util.List;

import z.td.component.bean.base.BaseBean;

public class FriendSearchBean extends BaseBean {

    /**
     * Held as strings, so compare them with equals rather than ==, for example
     * STATUS_FOLLOW.equals(value).
     */
    public static String STATUS_FOLLOW="2";
    public static String STATUS_NO_FOLLOW="1";




    /**
     * Public with no accessor; null until assigned.
     */
    public List<FriendSearchResult> result;


    /**
     * One matched user. uid is its only int field and reads 0 until set.
     */
    public static class FriendSearchResult extends BaseBean {
        private String faceurl;
        /**
         * Follow state as text, not a boolean.
         */
        private String isFollow;
        private String maskId;
        private String maskName;
        private String nameCn;
        private String truename;
        private int uid;
        private String userName;
        /**
         * isTrueName is text and is kept apart from truename and nameCn.
         */
        private String isTrueName;

        public String getFaceurl() {
            return VOUtil.get(faceurl);
        }

        public void setFaceurl(String faceurl) {
            this.faceurl = VOUtil.get(faceurl);
        }

        public String getIsFollow() {
            return VOUtil.get(isFollow);
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = VOUtil.get(isFollow);
        }

        public String getMaskId() {
            return VOUtil.get(maskId);
        }

        public void setMaskId(String maskId) {
            this.maskId = VOUtil.get(maskId);
        }

        public String getMaskName() {
            return VOUtil.get(maskName);
        }

        public void setMaskName(String maskName) {
            this.maskName = VOUtil.get(maskName);
        }

        public String getNameCn() {
            return VOUtil.get(nameCn);
        }

        public void setNameCn(String nameCn) {
            this.nameCn = VOUtil.get(nameCn);
        }

        public String getTruename() {
            return VOUtil.get(truename);
        }

        public void setTruename(String truename) {
            this.truename = VOUtil.get(truename);
        }

        public int getUid() {
            return VOUtil.get(uid);
        }

        public void setUid(int uid) {
            this.uid = VOUtil.get(uid);
        }

        public String getUserName() {
            return VOUtil.get(userName);
        }

        public void setUserName(String userName) {
            this.userName = VOUtil.get(userName);
        }

        public String getIsTrueName() {
            return VOUtil.get(isTrueName);
        }

        public void setIsTrueName(String isTrueName) {
            this.isTrueName = VOUtil.get(isTrueName);
        }


        /**
         * Nested record that is null until setLastSign gives it a LastSign instance.
         */
        private LastSign lastSign;
        public LastSign getLastSign() {
            return VOUtil.get(lastSign);
        }

        public void setLastSign(LastSign lastSign) {
            this.lastSign = VOUtil.get(lastSign);
        }
    }





    /**
     * Holds content and cTime as text; getcTime keeps the lowercase c so bean naming yields the
     * property cTime.
     */
    public static class LastSign extends BaseBean {
        private String content;
        private String cTime;

        public String getcTime() {
            return VOUtil.get(cTime);
        }

        public void setcTime(String cTime) {
            this.cTime = VOUtil.get(cTime);
        }

        public String getContent() {
            return VOUtil.get(content);
        }

        public void setContent(String content) {
            this.content = VOUtil.get(content);
        }
    }
}
