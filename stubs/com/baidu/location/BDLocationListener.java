/*
 * Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK (not on the class
 * path). Written from the app's callers: only onReceiveLocation is called.
 */
package com.baidu.location;

/**
 * 定位结果回调：每次定位（成功或失败）都会在主线程收到一个 BDLocation。
 */
public interface BDLocationListener {

	/** 收到一次定位结果，失败时 getLocType() 为错误码 */
	void onReceiveLocation(BDLocation location);
}
