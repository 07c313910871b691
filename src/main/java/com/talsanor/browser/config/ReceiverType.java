/*
 * Builds one action string by joining a prefix and fragments with no separator, giving
 * com.talsanor.browserrecommondactiivty_refresh.
 */
package com.talsanor.browser.config;

/**
 * 
 * @ClassName: ReceiverType
 * @Description:广播接收器
 * 
 */
public class ReceiverType {

	private static final String prex = "com.talsanor.browser";
	//推荐界面刷新
	public static String RECOMMANDACTIVITY_REFERSH = prex + "rec" + "ommondactiivty" + "_refresh";

}
