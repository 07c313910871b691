/*
 * Carries two lists of tag filters, urlFilter and shareFilter, on top of the common response
 * fields, and toString hands the whole object to Utils.toString.
 */
package com.talsanor.browser.entity;

import com.talsanor.browser.util.Utils;

import java.util.List;

/**
 * 标签过滤的返回结果
 *
 */
public class FilterResp extends BaseResp{

	private List<Filter> urlFilter;
	private List<Filter> shareFilter;
	
	public List<Filter> getUrlFilter() {
		return urlFilter;
	}
	public void setUrlFilter(List<Filter> urlFilter) {
		this.urlFilter = urlFilter;
	}
	public List<Filter> getShareFilter() {
		return shareFilter;
	}
	public void setShareFilter(List<Filter> shareFilter) {
		this.shareFilter = shareFilter;
	}
	@Override
	public String toString() {
		return Utils.toString(this);
	}
	
	
}
