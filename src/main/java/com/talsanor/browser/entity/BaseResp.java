/*
 * Holds the fields common to replies for actions sent to the server, as a serializable bean with a
 * getter and setter per field. Several response classes here extend it and add their own payload,
 * so each of them carries these fields too: url and album ids, the next-page flag, a code,
 * serverDt and authorize_code.
 */
package com.talsanor.browser.entity;

import java.io.Serializable;

/**
 * 一些提交到服务器的动作的返回格式
 */
public class BaseResp implements Serializable{

	 
	public static final int DEFAULT_COUNT=20;
	public static final int INFINITE_COUNT=10000;
	
	/**
	 * Kept fixed; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private int urlID;
	private long albumID;
	private  int  next;//是否有下一页
	private int code;
	
	private long serverDt;
	private String authorize_code;
	
	public int getUrlID() {
		return urlID;
	}
	public void setUrlID(int urlID) {
		this.urlID = urlID;
	}
	public long getAlbumID() {
		return albumID;
	}
	public void setAlbumID(long albumID) {
		this.albumID = albumID;
	}
	public int getNext() {
		return next;
	}
	public void setNext(int next) {
		this.next = next;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public long getServerDt() {
		return serverDt;
	}
	public void setServerDt(long serverDt) {
		this.serverDt = serverDt;
	}
	public String getAuthorize_code() {
		return authorize_code;
	}
	public void setAuthorize_code(String authorize_code) {
		this.authorize_code = authorize_code;
	}
	
}
