/*
 * Holds one ban record: uid, uname, desc, cTime, endTime, ext1, estopDay, createDate, and a type
 * with its typeTitle. Every value is text except type, which is an int, and each accessor passes
 * its value through VOUtil.get.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import z.td.component.bean.base.BaseBean;

public class ForbidRecordBean extends BaseBean {
    private String uid;
    private String uname;
    private String desc;
    /**
     * Under Java bean naming, getcTime and setcTime map to a property named cTime, while getCTime
     * would map to CTime. Renaming these accessors therefore changes the property name.
     */
    private String cTime;
    private String endTime;
    private String ext1;
    private String estopDay;
    private String createDate;

    /**
     * 后台给出的类型
     * "type": "1",
     * "typeTitle": "SPAM"
     */

    private int type;
    /**
     * Stored separately from type; nothing here keeps the two in step.
     */
    private String typeTitle;

    public String getUid() {
        return VOUtil.get(uid);
    }

    public void setUid(String uid) {
        this.uid = VOUtil.get(uid);
    }

    public String getUname() {
        return VOUtil.get(uname);
    }

    public void setUname(String uname) {
        this.uname = VOUtil.get(uname);
    }

    public String getDesc() {
        return VOUtil.get(desc);
    }

    public void setDesc(String desc) {
        this.desc = VOUtil.get(desc);
    }

    public String getcTime() {
        return VOUtil.get(cTime);
    }

    public void setcTime(String cTime) {
        this.cTime = VOUtil.get(cTime);
    }

    public String getEndTime() {
        return VOUtil.get(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = VOUtil.get(endTime);
    }

    public String getExt1() {
        return VOUtil.get(ext1);
    }

    public void setExt1(String ext1) {
        this.ext1 = VOUtil.get(ext1);
    }

    public String getEstopDay() {
        return VOUtil.get(estopDay);
    }

    public void setEstopDay(String estopDay) {
        this.estopDay = VOUtil.get(estopDay);
    }

    public String getCreateDate() {
        return VOUtil.get(createDate);
    }

    public void setCreateDate(String createDate) {
        this.createDate = VOUtil.get(createDate);
    }

    /**
     * An int field, so a type that was never set reads as 0.
     */
    public int getType() {
        return VOUtil.get(type);
    }

    public void setType(int type) {
        this.type = VOUtil.get(type);
    }

    public String getTypeTitle() {
        return VOUtil.get(typeTitle);
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = VOUtil.get(typeTitle);
    }
}
