/*
 * Holds one action-feed entry parsed from a JSON object, plus photo and comment lists that start
 * empty and are not filled by initData. initData copies the entry's keys into the fields through
 * the setters. ActionComment and CommentReply each parse a single comment or reply into public
 * fields in the same way. Nothing shown here adds replies to a comment's commentReplys.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为动态 对象
 */
public class ActionResult {

	private String sign;
	
	private String nickId;
	
	private String nickName;
	
	private String faceUrl;
	
	private String time;
	
	private String actionDis;
	
	private String actionId;

	/**
	 * Starts at 0; initData does not set it.
	 */
	private int goodNum=0;
	
	private String field;
	
	private String actionType;
	
	private String tagetId;
	
	private String content;
	
	private String title;
	
	private int isTips;
	
	private int tipsCount;
	
	private String fid;
	
	private String gid;
	
	private String gName;
	
	private int replyCount;
	
	private int isCollect;
	
	private String galleryName;

	/**
	 * Starts empty and is not filled by initData; setResults replaces the whole list reference.
	 */
	private ArrayList<PhotoResult> results = new ArrayList<PhotoResult>();

    /**
     * Public and read directly. It is "1" by default and stays "1" when the JSON has no
     * allow_reply key.
     */
    public String allow_reply = "1";

	private ArrayList<ActionComment> comments = new ArrayList<ActionComment>();

	/**
	 * getString and getJSONObject throw JSONException when info, feedId, type, content, faceurl,
	 * ctime, maskId, maskName, targetId, title, app or sourceContent is missing. Fields already
	 * set before the throw keep their new values. The opt* reads fall back to "", 0 or the default
	 * given.
	 */
	public void initData(JSONObject item) throws JSONException{
		setActionDis(item.getString("info"));
		setActionId(item.getString("feedId"));
		setSign(item.optString("sign"));
		setActionType(item.getString("type"));
		setContent(item.getString("content"));
		setFaceUrl(item.getString("faceurl"));
		setField(item.getString("ctime"));
		setNickId(item.getString("maskId"));
		setNickName(item.getString("maskName"));
		setTagetId(item.getString("targetId"));
		setTime(item.getString("ctime"));
		setTitle(item.getString("title"));
		setField(item.getString("app"));
		// optInt gives 0 when isTips is absent or not numeric.
		setIsTips(item.optInt("isTips"));
		setTipsCount(item.optInt("tipsCount",0));
		setFid(item.optString("fid"));
		setGid(item.optString("gid"));
		setgName(item.optString("group_name"));
        allow_reply = item.optString("allow_reply", "1");
		setIsCollect(item.optInt("is_coll",0));
		setReplyCount(item.optInt("replyCount",0));
		// sourceContent must be present, but its albumId is optional and defaults to "0". That
		// album id is the value stored as galleryName.
		setGalleryName(item.getJSONObject("sourceContent").optString("albumId","0"));
	}


	public String getActionId(){
		return actionId;
	}
	
	public void setActionId(String actionId){
		this.actionId= actionId;
	}
	
	public String getNickId() {
		return nickId;
	}
	public void setNickId(String nickId) {
		this.nickId = nickId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getFaceUrl() {
		return faceUrl;
	}
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getActionDis() {
		return actionDis;
	}
	public void setActionDis(String actionDis) {
		this.actionDis = actionDis;
	}
	public ArrayList<PhotoResult> getResults() {
		return results;
	}
	public void setResults(ArrayList<PhotoResult> results) {
		this.results = results;
	}
	public int getGoodNum() {
		return goodNum;
	}
	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getTagetId() {
		return tagetId;
	}
	public void setTagetId(String tagetId) {
		this.tagetId = tagetId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<ActionComment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<ActionComment> comments) {
		this.comments = comments;
	}

	/**
	 * All keys are read with optString, so a missing key gives an empty string and parsing never
	 * throws. uid is not set here, and commentReplys starts empty.
	 */
	public  static class ActionComment{
		public String commentId;
		public String faceurl;
		public String maskId;
		public String uid;
		public String content;
		public String maskName;
		public String cTime;
        public ArrayList<CommentReply> commentReplys = new ArrayList<CommentReply>();
        public void initData(JSONObject commentJo){
            commentId=commentJo.optString("commentId");
            content=commentJo.optString("content");
            faceurl=commentJo.optString("faceurl");
            maskId=commentJo.optString("maskId");
            maskName=commentJo.optString("maskName");
            cTime=commentJo.optString("cTime");
        }
	}

    /**
     * Same shape as ActionComment but without nested replies. Its replayId is read from the
     * "commentId" key.
     */
    public  static class CommentReply{
        public String replayId;
        public String faceurl;
        public String maskId;
        public String uid;
        public String content;
        public String maskName;
        public String cTime;
        public void initData(JSONObject replayJo){
            replayId=replayJo.optString("commentId");
            content=replayJo.optString("content");
            faceurl=replayJo.optString("faceurl");
            maskId=replayJo.optString("maskId");
            maskName=replayJo.optString("maskName");
            cTime=replayJo.optString("cTime");
        }
    }

	public int getIsTips() {
		return isTips;
	}

	public void setIsTips(int isTips) {
		this.isTips = isTips;
	}

	public int getTipsCount() {
		return tipsCount;
	}

	public void setTipsCount(int tipsCount) {
		this.tipsCount = tipsCount;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public String getGalleryName() {
		return galleryName;
	}

	public void setGalleryName(String galleryName) {
		this.galleryName = galleryName;
	}
}
