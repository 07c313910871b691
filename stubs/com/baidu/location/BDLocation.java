/*
 * Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (not on the class path).
 * Written from the app's callers: one location result, made by the LocationClient stand-in.
 */
package com.baidu.location;

/**
 * 一次定位结果。成功时 locType 为 TypeGpsLocation；失败时为 TypeCriteriaException，
 * 经纬度为 Double.MIN_VALUE（与百度 SDK 失败时相同）。
 */
public class BDLocation {

	/** 定位成功（GPS 定位结果） */
	public static final int TypeGpsLocation = 61;
	/** 无法获取有效定位依据，定位失败 */
	public static final int TypeCriteriaException = 62;
	/** 定位成功（网络定位结果） */
	public static final int TypeNetWorkLocation = 161;

	private final String time;
	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;

	/**
	 * This constructor is package-private and the class has no setters, so only LocationClient can
	 * make one; the Baidu class has a public constructor and setters.
	 */
	BDLocation(String time, int locType, double latitude, double longitude, float radius) {
		this.time = time;
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	/** 定位时间，格式 yyyy-MM-dd HH:mm:ss */
	public String getTime() {
		return time;
	}

	/** 结果类型：TypeGpsLocation 成功，TypeCriteriaException 失败 */
	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径（米） */
	public float getRadius() {
		return radius;
	}
}
