/*
 * Serializable bean for the result of fetching an HTML page: the page text, two int version fields
 * and a long updateDt, each read and written through plain accessors.
 */
package com.talsanor.browser.entity;

import java.io.Serializable;

/**
 * html页面的访问结果
 */
public class HtmlData  implements Serializable {

	/**
	 * Kept fixed so previously serialized instances keep deserializing while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private int client_version;
	private String html;
	private int new_version;
	private long updateDt;
	
	public int getClient_version() {
		return client_version;
	}
	public void setClient_version(int client_version) {
		this.client_version = client_version;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public int getNew_version() {
		return new_version;
	}
	public void setNew_version(int new_version) {
		this.new_version = new_version;
	}
	public long getUpdateDt() {
		return updateDt;
	}
	public void setUpdateDt(long updateDt) {
		this.updateDt = updateDt;
	}
}
