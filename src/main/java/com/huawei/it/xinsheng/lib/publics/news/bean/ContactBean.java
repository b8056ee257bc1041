/*
 * Maps a contact list reply: result.data holds one ContactData per contact. Each ContactData takes
 * part in letter-indexed search through ZSerachable. It searches on the mask name and carries a
 * sort letter and a section-start flag, which callers set through the interface.
 */
package com.huawei.it.xinsheng.lib.publics.news.bean;

import com.huawei.it.xinsheng.lib.publics.mine.listener.ZSerachable;

import java.io.Serializable;
import java.util.ArrayList;

import z.td.component.bean.base.BaseBean;

/**
 * Contact list reply (follow/index, Notify/getAdminMaskInfo): result.data holds the contacts.
 */
public class ContactBean extends BaseBean {

    /** status of a contact I follow */
    public static final String STATUS_FOLLOW = "2";
    /** status of a contact I do not follow */
    public static final String STATUS_NO_FOLLOW = "1";

    public ContactResult result;

    public static class ContactResult implements Serializable {
        public ArrayList<ContactData> data;
    }

    public static class ContactData implements Serializable, ZSerachable {
        public int uid;
        public String maskId;
        public String maskName;
        public String userName;
        public String faceurl;
        public String bigAvatarBoxUrl;
        public String isTrueName;
        /** STATUS_FOLLOW or STATUS_NO_FOLLOW */
        public String status;
        public String sortLetters;
        public boolean isFirst;

        @Override
        public String getSerachStr() {
            // Only the mask name is searched, so userName has no effect on matches; a null
            // maskName is returned as null.
            return maskName;
        }

        @Override
        public String getSortLetters() {
            return sortLetters;
        }

        @Override
        public void setSortLetters(String letters) {
            this.sortLetters = letters;
        }

        @Override
        public boolean isFirst() {
            return isFirst;
        }

        @Override
        public void setFirst(boolean isFirst) {
            this.isFirst = isFirst;
        }
    }
}
