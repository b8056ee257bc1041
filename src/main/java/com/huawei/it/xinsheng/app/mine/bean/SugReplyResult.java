/*
 * Holds one reply record in a feedback thread: its text, creation time, attachment list and an
 * isadmin flag, all accessed through VOUtil.get. It implements Serializable so it can be passed
 * where Java serialization is used.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 盒子反馈回复记录.
 */
public class SugReplyResult implements Serializable {
    /**
     * 附件
     */
    private ArrayList<SugAttachInfo> attachInfo;
    /**
     * 0：盒子主人  1：管理员
     */
    private String isadmin;
    /**
     * 该回复内容
     */
    private String content;
    /**
     * 回复创建时间
     */
    private String cTime;

    /**
     * isadmin is a String, with "0" marking the box owner and "1" an administrator per its field
     * comment, so compare it with equals.
     */
    public String getIsadmin() {
        return VOUtil.get(isadmin);
    }

    public void setIsadmin(String isadmin) {
        this.isadmin = VOUtil.get(isadmin);
    }

    public String getContent() {
        return VOUtil.get(content);
    }

    public void setContent(String content) {
        this.content = VOUtil.get(content);
    }

    public String getcTime() {
        return VOUtil.get(cTime);
    }

    public void setcTime(String cTime) {
        this.cTime = VOUtil.get(cTime);
    }

    public ArrayList<SugAttachInfo> getAttachInfo() {
        return VOUtil.get(attachInfo);
    }

    public void setAttachInfo(ArrayList<SugAttachInfo> attachInfo) {
        this.attachInfo = VOUtil.get(attachInfo);
    }
}
