/*
 * Plain bean with five string fields (site, showurl, siteurl, iconurl and hit_q), each with a
 * getter and setter. It has no validation or defaults, so unset fields stay null.
 */
package com.talsanor.browser.entity;

public class Info {
	
	private String site;
	private String showurl;
	private String siteurl;
	private String iconurl;
	private String hit_q;
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getShowurl() {
		return showurl;
	}
	public void setShowurl(String showurl) {
		this.showurl = showurl;
	}
	public String getSiteurl() {
		return siteurl;
	}
	public void setSiteurl(String siteurl) {
		this.siteurl = siteurl;
	}
	public String getIconurl() {
		return iconurl;
	}
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	public String getHit_q() {
		return hit_q;
	}
	public void setHit_q(String hit_q) {
		this.hit_q = hit_q;
	}
	
	
	
}
