/*
 * Holds the platform names that ShareSDK.getPlatform receives. Each one equals a value that a
 * ShareMothod toX method assigns.
 */
package com.talsanor.browser.easyshare;

public class ShareType {

	public static final String SHARE_TO_QQ_ZONE = "QZone";

	public static final String SHARE_WEIBO = "SinaWeibo";

	public static final String SHARE_WECHAT = "Wechat";

	public static final String SHARE_WECHAT_MOMENT = "WechatMoments";

	public static final String SHARE_TO_QQ_FRIENDS = "QQ";
}
