/*
 * Insertion order here sets the order of form fields and multipart parts.
 */
package com.talsanor.browser.network;

import java.util.LinkedHashMap;

/**
 * 请求参数：按放入顺序保存的 名称→值 表。
 * 值可以是 String、数字、File（文件上传）、Bitmap（分享）或 null。
 */
public class ILoveGameParameters extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

}
