/*
 * Six distinct int codes numbered 0 through 5, one per field.
 */
package com.talsanor.browser.easyshare;

/**
 * @ClassName: ShareForm
 * @Description:分享格式
 * 
 */
public class ShareForm {

	public static final int PHOTO_LOCAL = 0;
	public static final int PHOTO_BITMAP = 1;
	public static final int PHOTO_WEB = 2;
	public static final int WEB_CONTENT = 3;
	public static final int CUSTOME_SHARE = 4;

	public static final int SHARE_QZONE = 5;
	
}
