/*
 * Static fields hold one process-wide copy of the login identity and location.
 */
package com.talsanor.browser.entity;

/**
 * 用户登录信息
 */
public class Customer {

	public static long talsanorId;
	
	public static int userType;
	
	public static String sessionId;
	
	public static String mLongtitude;
	public static String mLatitude;
}
