/*
 * Device response type that adds no fields to BaseResp.
 */
package com.talsanor.browser.entity;

/**
 * 设备数据的返回格式
 */
public class DeviceResp extends BaseResp {

	private static final long serialVersionUID = 1L;
}
