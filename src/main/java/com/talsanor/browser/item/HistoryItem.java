/*
 * One browsing-history entry holding time, title, address, bookmark flag and favicon bytes, all
 * set once in the constructor; title and address are exposed through getters.
 */
package com.talsanor.browser.item;

import java.io.Serializable;

/**
 * 浏览历史的一条记录（存入 CommonService，所以可序列化）
 */
public class HistoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 访问时间 */
	private long time;
	private String title;
	private String url;
	/** 是否书签 */
	private boolean isBookmark;
	/** 网页图标（PNG 字节），可为 null */
	private byte[] favicon;

	/**
	 * Stores the favicon array reference as passed, so later changes to that array show up here.
	 */
	public HistoryItem(long time, String title, String url, boolean isBookmark, byte[] favicon) {
		this.time = time;
		this.title = title;
		this.url = url;
		this.isBookmark = isBookmark;
		this.favicon = favicon;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
