/*
 * Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (not on the class path;
 * a device position can't be had here). Written from the app's callers: start() reports, once and
 * on the main thread after the call returns, the position that the system properties
 * "location.latitude" and "location.longitude" name (read when the fix is made), or a failure
 * (BDLocation.TypeCriteriaException) when either is missing or not a number.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 定位客户端：注册监听、设置参数、start 后回调一次定位结果，stop 后不再回调。
 */
public class LocationClient {

	/** 纬度的设置项（系统属性） */
	public static final String KEY_LATITUDE = "location.latitude";
	/** 经度的设置项（系统属性） */
	public static final String KEY_LONGITUDE = "location.longitude";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The option is only stored here and locate() never reads it, so locating mode and coordinate
	 * type do not change the result, unlike the Baidu SDK.
	 */
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locateTask = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			// 复制一份再回调，监听里可以注销自己
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	/**
	 * The Context is ignored here, while the Baidu client uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** 开始定位：结果在本调用返回之后投递到主线程 */
	public void start() {
		started = true;
		handler.removeCallbacks(locateTask);
		handler.post(locateTask);
	}

	/** 停止定位：尚未投递的结果不再回调 */
	public void stop() {
		started = false;
		handler.removeCallbacks(locateTask);
	}

	/** 读取设置中的位置；缺少或不是数字时给出失败结果 */
	private BDLocation locate() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try {
			String lat = System.getProperty(KEY_LATITUDE);
			String lng = System.getProperty(KEY_LONGITUDE);
			if (lat != null && lng != null) {
				double latitude = Double.parseDouble(lat.trim());
				double longitude = Double.parseDouble(lng.trim());
				if (Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180) {
					// 设置给出的位置按 option.coorType 原样返回，精度半径为 0
					return new BDLocation(time, BDLocation.TypeGpsLocation, latitude, longitude, 0f);
				}
			}
		} catch (NumberFormatException e) {
			// 按失败处理
		}
		return new BDLocation(time, BDLocation.TypeCriteriaException, Double.MIN_VALUE,
				Double.MIN_VALUE, 0f);
	}
}
