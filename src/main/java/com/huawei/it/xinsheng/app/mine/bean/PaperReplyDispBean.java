/*
 * Holds one display row of a reply: url, title, name and time text, the numeric sortId, infoId,
 * cateId and commentId, nickImg, and praise and comment counts plus avatar and frame values. The
 * only constructor takes holderType, so it is fixed at creation, though setHolderType can change
 * it later. Every accessor except setUrl passes values through VOUtil.get. setUrl stores its
 * argument as given, while getUrl still passes it through.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import z.td.component.bean.base.BaseBean;

public class PaperReplyDispBean extends BaseBean {
    /**
     * {
     *        "nickImg": "...",
     *        "url": "...",
     *        "title": "...",
     *        "name": "...",
     *        "time": "...",
     *        "sortId": 3237,
     *        "cateId": 10000014,
     *        "commentId": 8400228
     *    }
     */

    /**
     * praiseNum：点赞数
     * commentNum：评论数
     * hasAvatarBox 是否有头像框
     * avatarFaceUrl 头像框地址
     * faceurl 头像
     * appSmallAvatarBoxUrl 头像框下载地址 (文件名)
     * appBigAvatarBoxUrl 大头像框下载地址(文件名)
     *
     */

    private String url;
    private String title;
    private String name;
    private String time;
    /**
     * The four ids are int, so they start at 0; the sample reply shows sortId, cateId and
     * commentId as JSON numbers.
     */
    private int sortId;
    private int infoId;
    private int cateId;
    private int commentId;
    private String nickImg;
    /**
     * No range is checked; any int given to the constructor or setter is kept.
     */
    private int holderType;

    public String getUrl() {
        return VOUtil.get(url);
    }

    /**
     * Stores url unchanged, so only the read side passes it through VOUtil.get.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * There is no no-argument constructor, so every instance is made with an explicit holderType.
     */
    public PaperReplyDispBean(int holderType) {
        this.holderType = holderType;
    }

    public int getHolderType() {
        return VOUtil.get(holderType);
    }

    public void setHolderType(int holderType) {
        this.holderType = VOUtil.get(holderType);
    }

    public String getNickImg() {
        return VOUtil.get(nickImg);
    }

    public void setNickImg(String nickImg) {
        this.nickImg = VOUtil.get(nickImg);
    }

    public String getTitle() {
        return VOUtil.get(title);
    }

    public void setTitle(String title) {
        this.title = VOUtil.get(title);
    }

    public String getName() {
        return VOUtil.get(name);
    }

    public void setName(String name) {
        this.name = VOUtil.get(name);
    }

    public String getTime() {
        return VOUtil.get(time);
    }

    public void setTime(String time) {
        this.time = VOUtil.get(time);
    }

    public int getSortId() {
        return VOUtil.get(sortId);
    }

    public void setSortId(int sortId) {
        this.sortId = VOUtil.get(sortId);
    }

    public int getInfoId() {
        return VOUtil.get(infoId);
    }

    public void setInfoId(int infoId) {
        this.infoId = VOUtil.get(infoId);
    }

    public int getCateId() {
        return VOUtil.get(cateId);
    }

    /**
     * setCommentId sits before setCateId, but each setter writes only its own field, so the order
     * of calls does not matter.
     */
    public void setCommentId(int commentId) {
        this.commentId = VOUtil.get(commentId);
    }


    public void setCateId(int cateId) {
        this.cateId = VOUtil.get(cateId);
    }

    public int getCommentId() {
        return VOUtil.get(commentId);
    }

    //点赞数
    private String praiseNum;
    //评论数
    private String commentNum;
    //是否有头像挂件
    private String hasAvatarBox;
    //头像挂件
    private String avatarFaceUrl;
    //头像, 与头像框底下挂件有关
    private String faceurl;
    //头像挂件小图
    private String appSmallAvatarBoxUrl;
    //头像挂件大图
    private String appBigAvatarBoxUrl;

    /**
     * praiseNum and commentNum are text, so parse them before any arithmetic.
     */
    public String getPraiseNum() {
        return VOUtil.get(praiseNum);
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = VOUtil.get(praiseNum);
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = VOUtil.get(commentNum);
    }

    public String getCommentNum() {
        return VOUtil.get(commentNum);
    }

    /**
     * hasAvatarBox is text, not a boolean, so compare its string value.
     */
    public void setHasAvatarBox(String hasAvatarBox) {
        this.hasAvatarBox = VOUtil.get(hasAvatarBox);
    }

    public String getHasAvatarBox() {
        return VOUtil.get(hasAvatarBox);
    }

    public void setAvatarFaceUrl(String avatarFaceUrl) {
        this.avatarFaceUrl = VOUtil.get(avatarFaceUrl);
    }

    public String getAvatarFaceUrl() {
        return VOUtil.get(avatarFaceUrl);
    }


    public void setFaceurl(String faceurl) {
        this.faceurl = VOUtil.get(faceurl);
    }

    public String getFaceurl() {
        return VOUtil.get(faceurl);
    }

    /**
     * The small and big frame values are held separately; setting one leaves the other unchanged.
     */
    public void setAppSmallAvatarBoxUrl(String appSmallAvatarBoxUrl) {
        this.appSmallAvatarBoxUrl = VOUtil.get(appSmallAvatarBoxUrl);
    }

    public String getAppSmallAvatarBoxUrl() {
        return VOUtil.get(appSmallAvatarBoxUrl);
    }

    public void setAppBigAvatarBoxUrl(String appBigAvatarBoxUrl) {
        this.appBigAvatarBoxUrl = VOUtil.get(appBigAvatarBoxUrl);
    }

    /**
     * The class holds no logic beyond these pass-through accessors and the constructor.
     */
    public String getAppBigAvatarBoxUrl() {
        return VOUtil.get(appBigAvatarBoxUrl);
    }
}
