/*
 * Holds one collected video record as strings read from a JSON row, plus a local checked flag for
 * selection. A caller builds an instance, fills it by calling initData with the row object, and
 * may then flip the flag with toggleChecked or set it directly. Every JSON-backed field keeps the
 * raw text of its key, so counts, grade and duration are never parsed into numbers here.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import org.json.JSONObject;

public class VideoCollectItemResult {
	private String  cmtNum;// ":" 6",
	private String grade;//": "10.0",
	private String introduction;//": "",
	/**
	 * Holds the text verbatim; the format shown in the trailing comment is not parsed or validated
	 * anywhere in this class.
	 */
	private String filesize;//": "21.7M(合175.9M)",
	private String longTime;//": "133:30",
	private String playUrlHtml;
	private String smallImgId;//": "64734768-1-1",
	private String preImg;
	private String issueDate;//": "2012-11-19 05:49:38",
	private String infoId;
	private String nickId;
	private String title;
	private String gradePnumber;//": "2",
	private String nickName;
	private String watchNum;//": "185",
	private String myCollectionDate;//": "2012-11-19 05:49:38",
	/**
	 * Not read from the JSON, so initData leaves it untouched: it starts false and keeps its value
	 * if the same instance is refilled.
	 */
	private boolean isChecked;
	/**
	 * Public and read directly rather than through accessors; its initial value matches the
	 * fallback used in initData, so an unfilled object and a row without the key give the same
	 * result.
	 */
	public String isOpen = "-1";
	// *cmtNum*String *评论数*
	// grade*String* 评分
	// grade_pnumber*String*评分参与人数
	// playUrlHtml*String*播放页面html地址
	// smallImgId*String*缩略图Id（第一帧）
	// preImg*String*预览图
	// issueDate*String*发布时间
	// nickn*Name*String* 上传用户名
	// fileSize*String*文件大小
	// longTime*String*时长
	// infoId*String*文件ID
	// nickId*String*用户ID
	// title*String*标题
	// watchNum*String*播放数
	// myCollectionDate*String*我的收藏时间 yyyy-MM-dd HH:mm:ss
	public String getPlayUrlHtml() {
		return playUrlHtml;
	}

	public void setPlayUrlHtml(String playUrlHtml) {
		this.playUrlHtml = playUrlHtml;
	}

	public String getSmallImgId() {
		return smallImgId;
	}

	public void setSmallImgId(String smallImgId) {
		this.smallImgId = smallImgId;
	}

	public String getPreImg() {
		return preImg;
	}

	public void setPreImg(String preImg) {
		this.preImg = preImg;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getNickId() {
		return nickId;
	}

	public void setNickId(String nickId) {
		this.nickId = nickId;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGradePnumber() {
		return gradePnumber;
	}

	public void setGradePnumber(String gradePnumber) {
		this.gradePnumber = gradePnumber;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getWatchNum() {
		return watchNum;
	}

	public void setWatchNum(String watchNum) {
		this.watchNum = watchNum;
	}

	public String getMyCollectionDate() {
		return myCollectionDate;
	}

	public void setMyCollectionDate(String myCollectionDate) {
		this.myCollectionDate = myCollectionDate;
	}

	public String getCmtNum() {
		return cmtNum;
	}

	public void setCmtNum(String cmtNum) {
		this.cmtNum = cmtNum;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * Flips the selection state in place, so calling it twice restores the original value.
	 */
	public void toggleChecked() {
		isChecked = !isChecked;
	}

	/**
	 * Reads every field with optString, so a missing key yields an empty string instead of
	 * throwing, and any value set earlier is overwritten with that empty string.
	 */
	public void initData(JSONObject rowObj) {
		// isOpen String* 是否开放 ： -1（不开放） 1（开放）
		this.setCmtNum(rowObj.optString("cmtNum"));
		this.setFilesize(rowObj.optString("filesize"));
		this.setGrade(rowObj.optString("grade"));
		this.setGradePnumber(rowObj.optString("gradePnumber"));
		this.setInfoId(rowObj.optString("infoId"));
		this.setIntroduction(rowObj.optString("introduction"));
		this.setIssueDate(rowObj.optString("issueDate"));
		this.setLongTime(rowObj.optString("longTime"));
		this.setMyCollectionDate(rowObj.optString("myCollectionDate"));
		this.setNickId(rowObj.optString("nickId"));
		this.setNickName(rowObj.optString("nickName"));
		this.setPlayUrlHtml(rowObj.optString("playUrlHtml"));
		this.setPreImg(rowObj.optString("preImg"));
		this.setSmallImgId(rowObj.optString("smallImgId"));
		this.setTitle(rowObj.optString("title"));
		this.setWatchNum(rowObj.optString("watchNum"));
		// Uses an explicit fallback, unlike the lines above, so a missing key gives "-1" rather
		// than the empty string the other fields receive.
		isOpen = rowObj.optString("isOpen", "-1");
	}
}
