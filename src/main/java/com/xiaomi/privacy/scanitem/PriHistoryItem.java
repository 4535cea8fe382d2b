/*
 * Holds one browsing-history entry, tagged HISTORY_INFO_ITEM in the base class. It stores title,
 * URL, host, icon, summary, last-visit text, visited and starred flags, category and two counters.
 * The accessors are plain get/set pairs that do no checking or conversion.
 */
package com.xiaomi.privacy.scanitem;

import android.graphics.drawable.Drawable;
import android.os.Parcel;

public class PriHistoryItem extends BasePrivacyInfo {
	
	/**title*/
	private String title = "";
	/**链接*/
	private String url = "";//链接
	/**图标*/
	private Drawable icon = null;
	/**
	 * Title, url and summary start as empty strings, while lastVisit and host start null, so
	 * readers of the latter two must allow for null.
	 */
	private String summary = "";

	private String lastVisit = null;
	private boolean visited = false;
	private boolean starred = false;
	/**
	 * Starts at -1 until setCategory is called.
	 */
	private int category = -1;
	private String host = null;
	/**
	 * count starts at 1 and visitCount at 0. They are independent fields and neither is derived
	 * from the other.
	 */
	private int count = 1;
	private int visitCount = 0;
	
	/**
	 * Type codes 1 to 3 for link, search and download entries.
	 */
	public static final int TYPE_LINK = 1; //网址
	public static final int TYPE_SEARCH = 2; //搜索记录
	public static final int TYPE_DOWNLOAD = 3; //下载记录
	
	/**
	 * These reuse the values 2 and 3, so an int alone cannot tell TYPE_SEARCH from TYPE_BOOKMARK
	 * or TYPE_DOWNLOAD from TYPE_FORM.
	 */
	public static final int TYPE_BOOKMARK = 2;
	public static final int TYPE_FORM = 3;
	
	public PriHistoryItem(){
		super(INFO_TYPE.HISTORY_INFO_ITEM);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

	}

	/**获取域名(host)*/
	public String getHost() {
		return this.host;
	}

	/**获取链接*/
	public String getUrl() {
		return this.url;
	}

	public boolean isVisited() {
		return this.visited;
	}

	public boolean isStarred() {
		return this.starred;
	}

	public void readFromParcel(Parcel dest) {
		
	}

	public int getCategory() {
		return this.category;
	}

	public void setCount(int count){
		this.count = count;
	}
	public int getCount(){
		return this.count;
	}

	public void setLastVisit(String lastVisit) {
		this.lastVisit = lastVisit;
	}

	public String getLastVisit() {
		return this.lastVisit;
	}

	public String getSummary() {
		return this.summary;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return this.title;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getVisitCount() {
		return this.visitCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

}
