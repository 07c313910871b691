/*
 * A serializable bean holding one photo's image address; the fixed serialVersionUID keeps its
 * serialized form compatible.
 */
package com.talsanor.browser.user;

import java.io.Serializable;

/**
 * 用户相册里的一张照片。path is the image URL without the size suffix.
 */
public class PhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path; // 图片地址

	public PhotoInfo() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
