/*
 * Serializable pair mapping a matched address, source, to its target; both are plain strings with
 * no checking.
 */
package com.talsanor.browser.entity;

import java.io.Serializable;

/**
 * 网址过滤规则
 */
public class Filter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String source; // 匹配的网址
	private String target; // 对应的目标

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
