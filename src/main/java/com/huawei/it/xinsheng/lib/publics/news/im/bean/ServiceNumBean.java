package com.huawei.it.xinsheng.lib.publics.news.im.bean;

import com.huawei.it.xinsheng.lib.publics.mine.listener.ZSerachable;

import java.io.Serializable;
import java.util.List;

import z.td.component.bean.base.BaseBean;

/**
 * Reply of the service account search URL: result.result holds the accounts.
 */
public class ServiceNumBean extends BaseBean {

    public ServiceNumPage result;

    public static class ServiceNumPage implements Serializable {
        public int total;
        public List<ServiceNumResult> result;
    }

    /**
     * One service account.
     */
    public static class ServiceNumResult implements Serializable, ZSerachable {
        public String nodeID;
        public String nodeName;
        public String nodeIcon;
        public String description;
        /** "1" followed, "0" not */
        public String isSubscribe = "0";
        /** "1" when the account cannot be unfollowed */
        public String isRequired = "0";
        /** set locally when the follow state was changed on screen */
        public boolean isStateChange;
        public String sortLetters;
        public boolean isFirst;

        @Override
        public String getSerachStr() {
            return nodeName;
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
