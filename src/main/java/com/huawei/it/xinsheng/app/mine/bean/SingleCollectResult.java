/*
 * Holds one collected article parsed from a JSON row: initData fills the fields, mostly through
 * the setters, and the getters expose them. The isChecked flag is not read from JSON and is
 * changed only by setChecked or toggleChecked.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import org.json.JSONObject;

public class SingleCollectResult {
    private String collectionId;
    private String infoId;
    private String cartId;
    private String sortId;
    private String articleTitle;
    private String articleSummary;
    private String clickNum;
    private String commentNum;
    private String dingNum;
    private String imgUrl;
    private String url;
    /**
     * Starts false, and initData leaves it as is, so parsing a row again does not clear a
     * selection.
     */
    private boolean isChecked;
    /**
     * Public and defaulting to "-1", the same fallback initData uses when the row has no isOpen
     * key.
     */
    public String  isOpen = "-1";

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleSummary() {
        return articleSummary;
    }

    public void setArticleSummary(String articleSummary) {
        this.articleSummary = articleSummary;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getClickNum() {
        return clickNum;
    }

    public void setClickNum(String clickNum) {
        this.clickNum = clickNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getDingNum() {
        return dingNum;
    }

    public void setDingNum(String dingNum) {
        this.dingNum = dingNum;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    /**
     * Flips the selection state, so two calls in a row restore the original value.
     */
    public void toggleChecked() {
        isChecked = !isChecked;
    }

    /**
     * Reads every value with optString, so a missing key gives an empty string, except isOpen,
     * which falls back to "-1"; rowObj must not be null. The JSON keys title and summary fill
     * articleTitle and articleSummary.
     */
    public void initData(JSONObject rowObj) {
        setCollectionId(rowObj.optString("collectionId"));
        setInfoId(rowObj.optString("infoId"));
        setArticleTitle(rowObj.optString("title"));
        setArticleSummary(rowObj.optString("summary"));
        // Entities may be escaped more than once, so replacement repeats until none remain. For
        // example, "&amp;amp;" becomes "&amp;" and then "&".
        String articleImgUrl = rowObj.optString("imgUrl");
        while (articleImgUrl.contains("&amp;")) {
            articleImgUrl = articleImgUrl.replace("&amp;", "&");
        }
        setImgUrl(articleImgUrl);
        setClickNum(rowObj.optString("clickNum"));
        setCommentNum(rowObj.optString("commentNum"));
        setDingNum(rowObj.optString("dingNum"));
        // The cartId field is filled from the key "cateId", not "cartId".
        setCartId(rowObj.optString("cateId"));
        setSortId(rowObj.optString("sortId"));
        // Assigned directly because url has no setter; initData is the only shown way to set it.
        url = rowObj.optString("url");
        isOpen = rowObj.optString("isOpen","-1");
    }
}
