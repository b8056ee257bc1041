/*
 * Holds one comment entry from an e-journal detail's comment-reply list, along with the floor
 * replies nested under it. Every field is private and is read or written through an accessor that
 * passes the value through VOUtil.get, except setUrl, which stores its argument as given.
 * Identifiers such as the article, category, comment and sort ids are ints. Counts and flags such
 * as the like count, the anonymity flag and the avatar-box flag are kept as strings. Instances are
 * the element type of PaperReplyRequestBean's result list.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import java.util.List;

import z.td.component.bean.base.BaseBean;

/**
 * Description : 电子月刊详情评论回复列表item javabean
 */

public class PaperReplyItemBean extends BaseBean {

    /**
     * Has no field comment of its own and is handled like the other int fields; it holds Java's
     * default 0 until setSign is called.
     */
    private int sign;
    /**
     * 所属情境
     */
    private String maskName;
    /**
     * 标题
     */
    private String title;
    /**
     * 手机类型
     */
    private String deviceType;
    /**
     * 小绿书id
     */
    private int sortId;
    /**
     * 头像
     */
    private String nickImg;
    /**
     * 点赞数
     */
    private String commentBravo;
    /**
     * 情境id
     */
    private String maskId;
    /**
     * 文章id
     */
    private int infoId;
    /**
     * 评论内容
     */
    private String comment;
    /**
     * 创建时间
     */
    private String createDate;
    /**
     * 用户id
     */
    private int trueUserName;
    /**
     * 分类id
     */
    private int cateId;
    /**
     * 评论id
     */
    private int commentId;
    /**
     * 汇聚展示图
     */
    private String avatarFaceUrl;
    /**
     * 是否有汇聚图 1有 0无
     */
    private String hasAvatarBox;
    /**
     * 是否匿名 1是 0不是
     */
    private String isOpen;
    /**
     * 汇聚图地址
     */
    private String faceurl;
    /**
     * 汇聚小图
     */
    private String appSmallAvatarBoxUrl;
    /**
     * 汇聚大图
     */
    private String appBigAvatarBoxUrl;
    /**
     * 跳转链接
     */
    private String url;
    /**
     * 楼层回复列表
     */
    private List<FloorBean> floorList;

    /**
     * Reads go through VOUtil.get, so whatever VOUtil.get does to a value applies on the way out
     * even though setUrl stores its argument unchanged.
     */
    public String getUrl() {
        return VOUtil.get(url);
    }

    /**
     * Unlike every other setter in this class, the argument is stored as given, without passing
     * through VOUtil.get.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getSign() {
        return VOUtil.get(sign);
    }

    public void setSign(int sign) {
        this.sign = VOUtil.get(sign);
    }

    public String getMaskName() {
        return VOUtil.get(maskName);
    }

    public String getMaskId() {
        return VOUtil.get(maskId);
    }

    public void setMaskId(String maskId) {
        this.maskId = VOUtil.get(maskId);
    }

    public void setMaskName(String maskName) {
        this.maskName = VOUtil.get(maskName);
    }

    public String getTitle() {
        return VOUtil.get(title);
    }

    public void setTitle(String title) {
        this.title = VOUtil.get(title);
    }

    public String getDeviceType() {
        return VOUtil.get(deviceType);
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = VOUtil.get(deviceType);
    }

    public int getSortId() {
        return VOUtil.get(sortId);
    }

    public void setSortId(int sortId) {
        this.sortId = VOUtil.get(sortId);
    }

    public String getNickImg() {
        return VOUtil.get(nickImg);
    }

    public void setNickImg(String nickImg) {
        this.nickImg = VOUtil.get(nickImg);
    }

    /**
     * The like count is a String, not a number, so callers that need arithmetic must parse it
     * themselves, e.g. "12" to 12.
     */
    public String getCommentBravo() {
        return VOUtil.get(commentBravo);
    }

    public void setCommentBravo(String commentBravo) {
        this.commentBravo = VOUtil.get(commentBravo);
    }

    public int getInfoId() {
        return VOUtil.get(infoId);
    }

    public void setInfoId(int infoId) {
        this.infoId = VOUtil.get(infoId);
    }

    public String getComment() {
        return VOUtil.get(comment);
    }

    public void setComment(String comment) {
        this.comment = VOUtil.get(comment);
    }

    public String getCreateDate() {
        return VOUtil.get(createDate);
    }

    public void setCreateDate(String createDate) {
        this.createDate = VOUtil.get(createDate);
    }

    public int getTrueUserName() {
        return VOUtil.get(trueUserName);
    }

    public void setTrueUserName(int trueUserName) {
        this.trueUserName = VOUtil.get(trueUserName);
    }

    public int getCateId() {
        return VOUtil.get(cateId);
    }

    public void setCateId(int cateId) {
        this.cateId = VOUtil.get(cateId);
    }

    public int getCommentId() {
        return VOUtil.get(commentId);
    }

    public void setCommentId(int commentId) {
        this.commentId = VOUtil.get(commentId);
    }

    /**
     * The anonymity flag is a String holding "1" or "0" per its field comment, so test it with
     * equals, e.g. "1".equals(getIsOpen()), rather than by parsing.
     */
    public String getIsOpen() {
        return VOUtil.get(isOpen);
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = VOUtil.get(isOpen);
    }

    /**
     * Uses the same string-flag convention as getIsOpen: "1" means a box image exists and "0"
     * means none, while the image addresses themselves are in faceurl and the avatar-box url
     * fields.
     */
    public String getHasAvatarBox() {
        return VOUtil.get(hasAvatarBox);
    }

    public void setHasAvatarBox(String hasAvatarBox) {
        this.hasAvatarBox = VOUtil.get(hasAvatarBox);
    }

    public String getAvatarFaceUrl() {
        return VOUtil.get(avatarFaceUrl);
    }

    public void setAvatarFaceUrl(String avatarFaceUrl) {
        this.avatarFaceUrl = VOUtil.get(avatarFaceUrl);
    }

    public String getFaceurl() {
        return VOUtil.get(faceurl);
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = VOUtil.get(faceurl);
    }

    public String getAppSmallAvatarBoxUrl() {
        return VOUtil.get(appSmallAvatarBoxUrl);
    }

    public void setAppSmallAvatarBoxUrl(String appSmallAvatarBoxUrl) {
        this.appSmallAvatarBoxUrl = VOUtil.get(appSmallAvatarBoxUrl);
    }

    public String getAppBigAvatarBoxUrl() {
        return VOUtil.get(appBigAvatarBoxUrl);
    }

    public void setAppBigAvatarBoxUrl(String appBigAvatarBoxUrl) {
        this.appBigAvatarBoxUrl = VOUtil.get(appBigAvatarBoxUrl);
    }

    /**
     * Nothing in this class initializes floorList, so it holds no list until setFloorList is
     * called.
     */
    public List<FloorBean> getFloorList() {
        return VOUtil.get(floorList);
    }

    public void setFloorList(List<FloorBean> floorList) {
        this.floorList = VOUtil.get(floorList);
    }
}
