/*
 * Plain value holder for one comment floor, with no behaviour beyond its accessors. Each getter
 * and setter passes its value through VOUtil.get, and the two ids are ints while every other value
 * is text.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import z.td.component.bean.base.BaseBean;

public class FloorBean extends BaseBean {
    private String content;// 评论内容
    /**
     * floorId and infoId are int and start at 0, so a 0 read back cannot be told apart from an id
     * that was never set.
     */
    private int floorId;// 楼层ID
    /**
     * Kept as the text received; no date parsing happens in this class.
     */
    private String createDate;// 发表时间
    private String commentUser;// 评论人姓名
    private String maskId;// 评论人userId(用于展示头像)
    /**
     * Stored as a string, not a boolean, so callers compare its text value.
     */
    private String nickImg;// 评论人是否有头像挂件
    private int infoId;
    /**
     * Stored and returned through VOUtil.get like the other fields.
     */
    private String paperUid;

    public String getContent() {
        return VOUtil.get(content);
    }

    public void setContent(String content) {
        this.content = VOUtil.get(content);
    }

    public String getCommentUser() {
        return VOUtil.get(commentUser);
    }

    public void setCommentUser(String commentUser) {
        this.commentUser = VOUtil.get(commentUser);
    }

    public int getFloorId() {
        return VOUtil.get(floorId);
    }

    public void setFloorId(int floorId) {
        this.floorId = VOUtil.get(floorId);
    }

    public String getMaskId() {
        return VOUtil.get(maskId);
    }

    public void setMaskId(String maskId) {
        this.maskId = VOUtil.get(maskId);
    }

    public String getNickImg() {
        return VOUtil.get(nickImg);
    }

    public void setNickImg(String nickImg) {
        this.nickImg = VOUtil.get(nickImg);
    }

    public int getInfoId() {
        return VOUtil.get(infoId);
    }

    public void setInfoId(int infoId) {
        this.infoId = VOUtil.get(infoId);
    }

    public String getPaperUid() {
        return VOUtil.get(paperUid);
    }

    public void setPaperUid(String paperUid) {
        this.paperUid = VOUtil.get(paperUid);
    }

    public String getCreateDate() {
        return VOUtil.get(createDate);
    }

    public void setCreateDate(String createDate) {
        this.createDate = VOUtil.get(createDate);
    }


}
