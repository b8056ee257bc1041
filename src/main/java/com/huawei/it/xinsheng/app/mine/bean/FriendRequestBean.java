/*
 * Holds a friend-list reply: code and desc, start and end times as text, an xTime value, and the
 * FriendBean list in result. Each accessor passes its value through VOUtil.get, including the list
 * one.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import java.util.List;

import z.td.component.bean.base.BaseBean;

public class FriendRequestBean extends BaseBean {
    /**
     *  "code": "1",
     * "desc": "注释",
     * startTime: "1530327427.049",
     * endTime: "1530327427.049",
     * xTime: "0.305",
     * "result": ["xxxxxx"] // 交给 FriendBean.java
     */
    private String code;

    private String desc;

    private String startTime;
    private String endTime;
    /**
     * A boxed Float, so unlike a primitive float it is null until set.
     */
    private Float xTime;

    private List<FriendBean> result;


    public String getCode() {
        return VOUtil.get(code);
    }

    public void setCode(String code) {
        this.code = VOUtil.get(code);
    }

    public void setDesc(String desc) {
        this.desc = VOUtil.get(desc);
    }

    public String getDesc() {
        return VOUtil.get(desc);
    }

    public String getStartTime() {
        return VOUtil.get(startTime);
    }

    public void setStartTime(String startTime) {
        this.startTime = VOUtil.get(startTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = VOUtil.get(endTime);
    }

    public String getEndTime() {
        return VOUtil.get(endTime);
    }

    /**
     * The lowercase x after get keeps the bean property named xTime.
     */
    public Float getxTime() {
        return VOUtil.get(xTime);
    }

    public void setxTime(Float xTime) {
        this.xTime = VOUtil.get(xTime);
    }

    /**
     * Items are FriendBean entries, one per friend in the reply.
     */
    public List<FriendBean> getResult() {
        return VOUtil.get(result);
    }

    public void setResult(List<FriendBean> result) {
        this.result = VOUtil.get(result);
    }

}
