/*
 * Response type for game-type requests after login that adds no fields to BaseResp.
 */
package com.talsanor.browser.entity;

/**
 * 登录后游戏类型相关请求（是否需要选择、类型列表、上传选择）的返回格式。
 * Callers read only the inherited code, so no own fields are kept.
 */
public class LoginGameResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	public LoginGameResp() {
	}

}
