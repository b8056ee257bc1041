/*
 * Holds a circle's info and my permissions in it. Both fields start non-null, and both setters
 * turn null into a new empty value, so callers going through the setters can read getInfo and
 * getPopedoms without null checks. The nested wrapper carries one such bean under result.
 */
package com.huawei.it.xinsheng.lib.publics.cirle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import z.td.component.bean.base.BaseBean;

/**
 * A circle's details and my permissions in it, as cached by CircleInfoManager.
 */
public class CircleInfoBean implements Serializable {

    private Info info = new Info();
    private List<CirclePopedomsResult> popedoms = new ArrayList<CirclePopedomsResult>();

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        // A null argument becomes a fresh Info whose fields are all null.
        this.info = info == null ? new Info() : info;
    }

    public List<CirclePopedomsResult> getPopedoms() {
        return popedoms;
    }

    public void setPopedoms(List<CirclePopedomsResult> popedoms) {
        // A null argument becomes an empty list, so permission checks on it find nothing and
        // return false.
        this.popedoms = popedoms == null ? new ArrayList<CirclePopedomsResult>() : popedoms;
    }

    /**
     * Every field is a raw string. visitType and isAttention are compared as strings such as "1"
     * or "2", not parsed.
     */
    public static class Info implements Serializable {
        private String gid;
        private String groupName;
        private String icon;
        /** "1" when only members see it */
        private String visitType;
        /** my membership: "1" joined, "2" applied */
        private String isAttention;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getVisitType() {
            return visitType;
        }

        public void setVisitType(String visitType) {
            this.visitType = visitType;
        }

        public String getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(String isAttention) {
            this.isAttention = isAttention;
        }
    }

    /**
     * Reply of the circle info request: result is the circle.
     */
    public static class CircleInfoWarpperBean extends BaseBean {
        /**
         * May be null when the reply has no result; the getter does not substitute a default.
         */
        private CircleInfoBean result;

        public CircleInfoBean getResult() {
            return result;
        }

        public void setResult(CircleInfoBean result) {
            this.result = result;
        }
    }
}
