package com.talsanor.browser.util;

/**
 * 七牛图片缩略图参数, appended to image URLs.
 * The small sizes are square crops (icons, avatars); 300 and 450 keep the picture's
 * proportions and only limit the width (screenshots, covers, big images).
 */
public class PicSize {

	public static final String QINIU_80 = "?imageView2/1/w/80/h/80";
	public static final String QINIU_150 = "?imageView2/1/w/150/h/150";
	public static final String QINIU_300 = "?imageView2/2/w/300";
	public static final String QINIU_450 = "?imageView2/2/w/450";
}
