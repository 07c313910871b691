/*
 * Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK (not on the class
 * path). Written from the app's callers: it only holds the options they set.
 */
package com.baidu.location;

/**
 * 定位参数：定位模式、是否随进程退出、返回坐标系。
 */
public class LocationClientOption {

	/** 定位模式：高精度 */
	public static enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	/**
	 * No code reads these fields here, so the settings have no effect, unlike the Baidu SDK.
	 */
	boolean ignoreKillProcess = true;
	String coorType = "gcj02";

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	/** false：定位服务随应用进程退出 */
	public void setIgnoreKillProcess(boolean ignore) {
		ignoreKillProcess = ignore;
	}

	/** 返回结果的坐标系，例如 "gcj02" */
	public void setCoorType(String type) {
		coorType = type;
	}
}
