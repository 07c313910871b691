/*
 * Lowercase and mixed-case string codes held in static, non-final fields, so they can be
 * reassigned at run time and are matched by string content, case included, for example the
 * mixed-case value of BAIDUCPA.
 */
package com.talsanor.browser.config;

/**
 * 
 * @ClassName: ILGChannel
 * @Description:渠道商代号
 * 
 */
public class ILGChannel {

	public static String XIAOMI = "xiaomi";
	public static String WANDOUJIA = "wandoujia";
	public static String BAIDU = "baidu";
	public static String UC = "uc";
	// 天拓
	public static String TIANTUO = "tiantuo";
	// 粉丝通
	public static String FENSITONG = "fensitong";
	public static String GUANGDIAN = "guangdiantong";
	// 联想
	public static String LENOVO = "lenovo";
	// 其他
	public static String OTHER = "other";

	// 网页版渠道
	public static String WEB = "web";

	// 手机版渠道
	public static String MMOBILE = "mmobile";

	//share channel 分享
	public static String SHARE = "share";
	
	//百度cpa渠道
	public static String BAIDUCPA ="baiduCPA";
}
