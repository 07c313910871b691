/*
 * Stand-in for cn.sharesdk.framework.Platform of the ShareSDK library (not on the class path; the
 * social platforms can't be reached here). A small replacement written from the app's callers:
 * - share(ShareParams) records what it was asked to share (getSharedContents(), and the log) and
 *   answers onComplete on the main thread after the call returns, to the listener set by then
 *   (ShareMothod sets it right after share()).
 * - sign-in: showUser answers with the account that the system property "sharesdk.account" names
 *   ("<userId>:<nickname>", read when showUser is called), stores it in getDb() (isValid() is then
 *   true until removeAccount()), and answers onError when the property is missing or malformed.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一个社交平台：分享与授权登录。回调都在主线程、在调用返回之后进行。
 */
public class Platform {

	/** 操作类型：获取用户资料（授权登录） */
	public static final int ACTION_USER_INFOR = 8;
	/** 操作类型：分享 */
	public static final int ACTION_SHARE = 9;

	/** 授权账号的设置项（系统属性），值为 "用户id:昵称" */
	public static final String KEY_ACCOUNT = "sharesdk.account";

	private static final String TAG = "ShareSDK";

	private final String name;
	private final PlatformDb db;
	private final List<HashMap<String, Object>> sharedContents = new ArrayList<HashMap<String, Object>>();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	/** true：不使用客户端 SSO 授权，改用网页授权 */
	public void SSOSetting(boolean disable) {
		// Here the flag only shows up in the share log and changes nothing else about sharing.
		ssoDisabled = disable;
	}

	/** 设置操作结果的回调；回调时取当时设置的这一个 */
	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** 是否已有授权账号 */
	public boolean isValid() {
		String userId = db.getUserId();
		return userId != null && userId.length() > 0;
	}

	/** 取消授权，清除保存的账号 */
	public void removeAccount() {
		db.clear();
	}

	/** 授权信息 */
	public PlatformDb getDb() {
		return db;
	}

	/**
	 * 分享：记下参数，返回后在主线程回调 onComplete(ACTION_SHARE)。
	 */
	public void share(ShareParams params) {
		final HashMap<String, Object> content = params != null ? params.toMap() : new HashMap<String, Object>();
		synchronized (sharedContents) {
			sharedContents.add(content);
		}
		Log.i(TAG, name + " share (sso " + (ssoDisabled ? "off" : "on") + "): " + content);
		// This always reports success: nothing is sent to any platform, and share() never gives
		// onError or onCancel here, whereas the library delivers the content to the platform and
		// can report either.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PlatformActionListener l = listener;
				if (l != null) {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	/**
	 * 获取用户资料（授权登录）。account 为 null 表示当前授权用户。账号取自系统属性
	 * "sharesdk.account"；成功时保存到 getDb() 并回调 onComplete，资料字段：
	 * 新浪微博 id、name、avatar_hd；其他平台 openid、nickname、headimgurl（微信另有 unionid）。
	 */
	public void showUser(String account) {
		final String setting = System.getProperty(KEY_ACCOUNT);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PlatformActionListener l = listener;
				int split = setting != null ? setting.indexOf(':') : -1;
				if (split <= 0) {
					if (l != null) {
						l.onError(Platform.this, ACTION_USER_INFOR,
								new Throwable("no " + name + " account (" + KEY_ACCOUNT + ")"));
					}
					return;
				}
				String userId = setting.substring(0, split).trim();
				String nickName = setting.substring(split + 1).trim();
				// The avatar address is always empty here, while the library fills it from the
				// platform's user profile.
				String icon = "";
				db.save(userId, nickName, icon);
				HashMap<String, Object> res = new HashMap<String, Object>();
				if ("SinaWeibo".equals(name)) {
					res.put("id", userId);
					res.put("name", nickName);
					res.put("avatar_hd", icon);
				} else {
					res.put("openid", userId);
					res.put("nickname", nickName);
					res.put("headimgurl", icon);
					if ("Wechat".equals(name)) {
						res.put("unionid", userId);
					}
				}
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	/** 替身记录：这个平台收到的每一次分享的参数（ShareParams.toMap()），按先后排列 */
	public List<HashMap<String, Object>> getSharedContents() {
		synchronized (sharedContents) {
			return new ArrayList<HashMap<String, Object>>(sharedContents);
		}
	}

	/**
	 * 分享参数。键：title、text、titleUrl、siteUrl、site、url、imagePath、imageUrl、imageData、shareType。
	 */
	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public ShareParams() {
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImageData(Bitmap imageData) {
			params.put("imageData", imageData);
		}

		/** 分享类型：2 图片，4 网页 */
		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		/** 已设置的参数（副本） */
		public HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(params);
		}
	}
}
