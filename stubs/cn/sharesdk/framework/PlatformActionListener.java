/*
 * Stand-in for cn.sharesdk.framework.PlatformActionListener of the ShareSDK library (not on the
 * class path). Written from the app's callers.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 平台操作（分享、获取用户资料）的结果回调，在主线程调用。
 */
public interface PlatformActionListener {

	/** 操作成功；res 为平台返回的数据（获取用户资料时为资料字段） */
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	/** 操作失败 */
	void onError(Platform platform, int action, Throwable t);

	/** 用户取消 */
	void onCancel(Platform platform, int action);
}
