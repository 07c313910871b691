package com.talsanor.browser.entity;

/**
 * 订单的返回格式
 */
public class OrderResp extends BaseResp {

	private static final long serialVersionUID = 1L;
}
