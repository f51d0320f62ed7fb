/*
 * Holds one user suggestion with its author, date, text, vote counts and optional reply, filled
 * from a single JSON object. AppSuggestionList calls parseJSON once per array element. Unlike the
 * list parsers, it lets a JSONException for a missing key escape to the caller.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSuggestion extends BaseBean {

	private int sugID;//建议id
	private String pubUserName;//建议发布者名称
	private String pubUserHeadUrl;//发布者头像url
	private String pubDate;//建议发布日期
	private String pubContent;//建议内容
	private int agreeCount;//赞同人数
	private int disAgreeCount;//不赞同人数
	/**
	 * Not set by parseJSON, so it stays false unless setHasHandled is called.
	 */
	private boolean hasHandled;//当前用户是否已经处理过（赞同或者不赞同）了此条建议
	/**
	 * Stays null when the server sends no reply.
	 */
	private String replyContent;//回复内容

	public int getSugID() {
		return sugID;
	}
	public void setSugID(int sugID) {
		this.sugID = sugID;
	}
	public String getPubUserName() {
		return pubUserName;
	}
	public void setPubUserName(String pubUserName) {
		this.pubUserName = pubUserName;
	}
	public String getPubUserHeadUrl() {
		return pubUserHeadUrl;
	}
	public void setPubUserHeadUrl(String pubUserHeadUrl) {
		this.pubUserHeadUrl = pubUserHeadUrl;
	}
	public String getPubDate() {
		return pubDate;
	}
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	public String getPubContent() {
		return pubContent;
	}
	public void setPubContent(String pubContent) {
		this.pubContent = pubContent;
	}
	public int getAgreeCount() {
		return agreeCount;
	}
	public void setAgreeCount(int agreeCount) {
		this.agreeCount = agreeCount;
	}
	public int getDisAgreeCount() {
		return disAgreeCount;
	}
	public void setDisAgreeCount(int disAgreeCount) {
		this.disAgreeCount = disAgreeCount;
	}

	public boolean isHasHandled() {
		return hasHandled;
	}
	public void setHasHandled(boolean hasHandled) {
		this.hasHandled = hasHandled;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	/**
	 * 解析JSONObject信息并返回解析出的AppSuggesion实例
	 * @throws JSONException
	 */
	public static AppSuggestion parseJSON(JSONObject baseJSON) throws JSONException {

		// The generic parse over the object's text creates the instance and its status fields; the
		// specific keys are then read from the original object.
		AppSuggestion appSuggestion = parseJSON(AppSuggestion.class, baseJSON.toString());

		appSuggestion.sugID = baseJSON.getInt("id");
		appSuggestion.pubUserName = baseJSON.getString("nickname");
		appSuggestion.pubUserHeadUrl = baseJSON.getString("head");
		appSuggestion.pubDate = baseJSON.getString("pubtime");
		appSuggestion.pubContent = baseJSON.getString("content");
		appSuggestion.agreeCount = baseJSON.getInt("agreenum");
		// The disagree count is read from "dagreenum".
		appSuggestion.disAgreeCount = baseJSON.getInt("dagreenum");

		// isNull is true both for an absent key and for JSON null, so either case leaves
		// replyContent null instead of throwing.
		if (!baseJSON.isNull("reply")) {
			appSuggestion.replyContent = baseJSON.getString("reply");
		}

		return appSuggestion;
	}
}
