/*
 * Share-parameter type that adds nothing to the network parameter class it extends.
 */
package com.talsanor.browser.easyshare;

/**
 * 分享参数，与请求参数是同一种表。
 */
public class ILoveGameParameters extends com.talsanor.browser.network.ILoveGameParameters {

	private static final long serialVersionUID = 1L;

}
