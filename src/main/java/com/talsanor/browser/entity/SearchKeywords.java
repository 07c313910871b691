/*
 * Serializable wrapper whose single list holds the suggested words; it is null until set.
 */
package com.talsanor.browser.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索联想词（百度 sug 返回的 s 数组）
 */
public class SearchKeywords implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> s; // 联想词

	public List<String> getS() {
		return s;
	}

	public void setS(List<String> s) {
		this.s = s;
	}
}
