/*
 * Three int codes, 2, 1 and 4, each a different single bit, so no two are equal.
 */
package com.talsanor.browser.config;

/**
 * 
 * @ClassName: PhoneType
 * @Description:绑定手机类型
 * 
 */
public class PhoneType {

	public static final int BIND_PHONE_TYPE = 2;

	public static final int REGISTER_PHONE_NUMBER = 0x01;

	public static final int FORGET_PASSWORD_TYPE = 0x04;

}
