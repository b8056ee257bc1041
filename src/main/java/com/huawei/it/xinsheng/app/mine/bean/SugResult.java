/*
 * Holds one suggestion with its replies and attachments, and is filled from a JSON row by
 * initData. initData reads the id, content and cTime strings. It builds a SugReplyResult for each
 * entry of the "reply" array. Each "attachInfo" array, whether on the row or on a reply, goes
 * through parseImage to become SugAttachInfo objects. Every getter and setter passes its value
 * through VOUtil.get.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SugResult implements Serializable {

	private String sugId;
	private String content;
	private String cTime;
	private ArrayList<SugReplyResult> replyResults;
	private ArrayList<SugAttachInfo> attachInfo;

	public String getSugId() {
		return VOUtil.get(this.sugId);
	}
	
	public void setSugId(String sugId) {
		this.sugId = VOUtil.get(sugId);
	}

	public String getContent() {
		return VOUtil.get(this.content);
	}
	
	public void setContent(String content) {
		this.content = VOUtil.get(content);
	}
	
	public ArrayList<SugReplyResult> getReplyResults() {
		return VOUtil.get(this.replyResults);
	}

	public String getcTime() {
		return VOUtil.get(cTime);
	}

	public void setcTime(String cTime) {
		this.cTime = VOUtil.get(cTime);
	}
	
	public void setReplyResults(ArrayList<SugReplyResult> replyResults) {
		this.replyResults = VOUtil.get(replyResults);
	}
	
	public ArrayList<SugAttachInfo> getAttachInfo() {
		return VOUtil.get(this.attachInfo);
	}

	public void setAttachInfo(ArrayList<SugAttachInfo> attachInfo) {
		this.attachInfo =VOUtil.get(attachInfo);
	}

	@Override
	public String toString() {
		return "SugResult [sugId=" + sugId + ", content=" + content
				+ ", cTime=" + cTime + ", replyResults=" + replyResults
				+ ", attachInfo=" + attachInfo + "]";
	}

	/**
	 * Replies keep the order of the "reply" array, and replyResults is replaced on every call, by
	 * an empty list when that array has no entries.
	 */
	public void initData(JSONObject rowObj) {
		this.setSugId(rowObj.optString("id"));
		this.setContent(rowObj.optString("content"));
		this.setcTime(rowObj.optString("cTime"));
		JSONArray repleyArr = rowObj.optJSONArray("reply");
		ArrayList<SugReplyResult> repleyResults = new ArrayList<SugReplyResult>();
		for (int j = 0; j < repleyArr.length(); j++) {
			JSONObject repleyObj = repleyArr.optJSONObject(j);
			SugReplyResult repleyResult = new SugReplyResult();
			repleyResult.setIsadmin(repleyObj.optString("isadmin"));
			repleyResult.setContent(repleyObj.optString("content"));
			repleyResult.setcTime(repleyObj.optString("cTime"));
			// isNull is true both for a missing key and for JSON null, so in either case the
			// reply's attachInfo is left unset.
			if(!repleyObj.isNull("attachInfo")){
				JSONArray attachInfo = repleyObj.optJSONArray("attachInfo");
				repleyResult.setAttachInfo(parseImage(attachInfo));
			}
			repleyResults.add(repleyResult);
		}
		this.setReplyResults(repleyResults);
		if (!rowObj.isNull("attachInfo")) {
			JSONArray attachInfo = rowObj.optJSONArray("attachInfo");
			this.setAttachInfo(parseImage(attachInfo));
		}
	}
	/**
	 * Returns null, not an empty list, when attachInfo is null; otherwise it returns one
	 * SugAttachInfo per array entry, in order, each filled by its own initData.
	 */
	public ArrayList<SugAttachInfo> parseImage(JSONArray attachInfo){
		ArrayList<SugAttachInfo> list = null;
		if(attachInfo != null){
			list = new ArrayList<SugAttachInfo>();
			for (int j = 0; j < attachInfo.length(); j++) {
				JSONObject itemObject = attachInfo.optJSONObject(j);
				SugAttachInfo sugAttachInfo = new SugAttachInfo();
				sugAttachInfo.initData(itemObject);
				list.add(sugAttachInfo);
			}
		}
		return list;
	}
}
