package com.talsanor.browser.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	/** 没有网络 */
	public static final int NETWORKTYPE_INVALID = 0;
	/** wifi */
	public static final int NETWORKTYPE_WIFI = 1;
	/** 手机网络 */
	public static final int NETWORKTYPE_MOBILE = 2;
	/** 其他网络（以太网等） */
	public static final int NETWORKTYPE_OTHER = 3;

	/**
	 * 当前网络类型，没有连接时返回 0。
	 */
	public static int getNetWorkType(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return NETWORKTYPE_INVALID;
			}
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return NETWORKTYPE_INVALID;
			}
			switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return NETWORKTYPE_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return NETWORKTYPE_MOBILE;
			default:
				return NETWORKTYPE_OTHER;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return NETWORKTYPE_INVALID;
		}
	}
}
