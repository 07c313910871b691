/*
 * Turns a server result code into a toast message for the user. Both overloads reduce the code to
 * a string and share one lookup. When SUtils.isNetworkAvailable reports false or the code is
 * empty, the connection-failure message is shown, whatever the code.
 */
package com.talsanor.browser.util;

import android.content.Context;
import android.text.TextUtils;

public  class  CodeRespondUtils {
	/**
	 * 根据返回码提示对应的错误信息
	 */

	public static void codeResponde(Context context, String  dataResultString) {
		dealWithCode(context, dataResultString);
	}

	public static void codeResponde(Context context, int  dataResult) {
		dealWithCode(context, String.valueOf(dataResult));
	}



	private static void dealWithCode( final Context context, final String  dataResultString) {
		Logs.i("=============>", dataResultString+"");
		if(!SUtils.isNetworkAvailable(context)||TextUtils.isEmpty(dataResultString)){
			Toasts.toastMessage("连接失败,请检查网络连接!", context);
			return;
		}
		// Every '#' is removed wherever it appears, so "#212#" matches "212"; codes not listed
		// below show no message.
		String result = dataResultString.contains("#") ? dataResultString.replaceAll("#", "") : dataResultString;		

		// Some messages are shared: 411 and 415 both report a wrong password, and 500 reuses the
		// connection-failure text.
		if (result.equals("212")) {
			Toasts.toastMessage("手机号码未注册", context);
		} else if (result.equals("210")) {
			Toasts.toastMessage("账号或密码错误", context);
		} 
		else if (result.equals("411")) {
			Toasts.toastMessage("密码错误", context);
		} 
		else if (result.equals("415")) {
			Toasts.toastMessage("密码错误", context);
		} 
		else if (result.equals("416")) {
			Toasts.toastMessage("新密码格式不正确", context);
		} 
		else if (result.equals("420")) {
			Toasts.toastMessage("用户名已被占用", context);
		}
		else if (result.equals("421")) {
			Toasts.toastMessage("验证码错误或过期", context);
		}
		else if (result.equals("500")) {
			Toasts.toastMessage("连接失败,请检查网络连接!", context);
		}
		else if (result.equals("601")) {
			Toasts.toastMessage("手机号码已注册", context);
		}
		else if (result.equals("602")) {
			Toasts.toastMessage("手机号码错误", context);
		} 
		else if (result.equals("611")) {
			Toasts.toastMessage("发送短信过于频繁", context);
		} 
	} 
	
}
