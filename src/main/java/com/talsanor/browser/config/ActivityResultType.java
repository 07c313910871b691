/*
 * Integer codes built as offsets from one base value of 100: 101 and 102 sit just above it, while
 * 110 and 111 sit ten higher.
 */
package com.talsanor.browser.config;

/**
 * 
 * @ClassName: ActivityResultType
 * @Description:activity result n启动类型
 * 
 */
public class ActivityResultType {

	public static final int BASE_RESULT_TYPE = 100;
	public static final int SEARCH_RESULT_TYPE = BASE_RESULT_TYPE + 1;
	public static final int GAME_RESULT_TYPE = BASE_RESULT_TYPE + 2;
	public static final int RECHARGE_RESULT_TYPE = BASE_RESULT_TYPE + 10;
	public static final int GAME_PAY_RESULT_TYPE = BASE_RESULT_TYPE + 11;

}
