/*
 * Builds and sends a ShareSDK share through static state. A caller first calls with(context) to
 * store the Context, then one of the toX methods to store the platform name, then
 * share(parameters, listener). Because both values are static, each call overwrites them for every
 * caller, so the three steps must run in that order. getShareParams reads string keys from the
 * parameters object into a Platform.ShareParams: "QQ" gets title and site fields, and every other
 * platform gets a web-link share with a fallback URL.
 */
package com.talsanor.browser.easyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class ShareMothod {
	/**
	 * Set by with(). share() passes it to ShareSDK.initSDK, so with() must run before share().
	 */
	static Context context;
	public static final String SHARE_TITLE = "title";
	public static final String SHARE_CONTENT = "content";
	public static final String IMAGE_PATH = "imagePath";
	public static final String BITMAP_PATH = "bitmapPath";
	public static final String WEB_URL = "webUrl";
	public static final String CONTENT_URL = "siteUrl";
	
	public static final String WEB_PATH = "webPath";
	public static final String GAME_ID = "gameID";

	/**
	 * Platform name set by the most recent toX call. It is static, so it stays set across shares
	 * and is shared by every caller.
	 */
	static String type;

	private static ShareMothod shareMothod = null;

	/**
	 * Lazily creates the single instance. It is synchronized so that two first calls cannot each
	 * create an object.
	 */
	public static synchronized ShareMothod getInstance() {
		if (null == shareMothod) {
			shareMothod = new ShareMothod();
		}
		return shareMothod;
	}

	public static ShareMothod with(Context _context) {
		ShareMothod.context = _context;
		return getInstance();
	}

	public void share(String name) {

	}

	public ShareMothod toWeibo() {

		type = "SinaWeibo";
		return getInstance();
	}

	public ShareMothod toWechat() {

		type = "Wechat";

		return getInstance();
	}

	public ShareMothod toWechatMoment() {

		type = "WechatMoments";
		return getInstance();
	}
	

	public ShareMothod toQZone() {

		type = "QZone";
		return getInstance();
	}

	public ShareMothod toQQFriends() {

		type = "QQ";
		return getInstance();
	}

	/**
	 * Requires type to have been set by a toX method. Each call initializes ShareSDK with the
	 * stored context, looks up the platform by name, and sends the built parameters with SSO
	 * turned off.
	 */
	public void share(ILoveGameParameters parameters, PlatformActionListener platformActionListener) {
		ShareSDK.initSDK(context);
		Platform pf = ShareSDK.getPlatform(type);
		pf.SSOSetting(false);

		Platform.ShareParams sp = getShareParams(parameters);
		pf.share(sp);

		pf.setPlatformActionListener(platformActionListener);
	}

	private Platform.ShareParams getShareParams(ILoveGameParameters parameters) {
		Platform.ShareParams sp = new Platform.ShareParams();

		// A null argument is replaced by a fresh instance, so the reads below run against an
		// object rather than a null reference.
		if (null == parameters) {
			parameters = new ILoveGameParameters();
		}

		String shareTitle = (String) parameters.get(SHARE_TITLE);
		if (!TextUtils.isEmpty(shareTitle)) {
			sp.setTitle(shareTitle);
		}

		String shareContent = (String) parameters.get(SHARE_CONTENT);
		if (!TextUtils.isEmpty(shareContent)) {
			sp.setText(shareContent);
		}

		// The share type set here remains unless the chosen case sets another one.
		sp.setShareType(4);

		// QQ uses its own parameter set, every other platform shares a web link
		int shareModel = ShareForm.CUSTOME_SHARE;

		// For example, after toQQFriends() type is "QQ" and the SHARE_QZONE case runs. After
		// toWeibo() it stays CUSTOME_SHARE.
		if (type.equals("QQ")) {
			shareModel = ShareForm.SHARE_QZONE;
		}

		switch (shareModel) {
		case ShareForm.PHOTO_LOCAL:

			sp.setShareType(2);
			sp.setImagePath((String) parameters.get(IMAGE_PATH));

			sp.setTitleUrl((String) parameters.get(WEB_URL));
			sp.setSiteUrl((String) parameters.get(WEB_URL));

			break;

		case ShareForm.PHOTO_BITMAP:
			sp.setShareType(2);
			sp.setImageData((Bitmap) (parameters.get(BITMAP_PATH)));
			break;

		case ShareForm.PHOTO_WEB:
			sp.setShareType(2);
			sp.setImageUrl((String) parameters.get(WEB_PATH));
			sp.setImageData((Bitmap) (parameters.get(BITMAP_PATH)));
			break;

		case ShareForm.CUSTOME_SHARE:
			
			// The fallback URL is written into the caller's parameters object, so it is still
			// there after the call returns.
			if (TextUtils.isEmpty((String) parameters.get(WEB_URL))) {
				parameters.put(WEB_URL, "http://www.share-site.example/index.html");
			}
			
			// These set title and text even when they are empty, replacing the conditional
			// settings made above.
			sp.setTitle((String) parameters.get(SHARE_TITLE));
			sp.setText((String) parameters.get(SHARE_CONTENT));
			sp.setShareType(4);
			sp.setUrl((String) parameters.get(WEB_URL));
			sp.setSiteUrl((String) parameters.get(WEB_URL));
			sp.setImageData((Bitmap) (parameters.get(BITMAP_PATH)));// 设置缩略图
			sp.setTitleUrl((String) parameters.get(WEB_URL));
			if (!TextUtils.isEmpty((String) parameters.get(WEB_PATH)))
				sp.setImagePath((String) parameters.get(WEB_PATH));

			break;
		case ShareForm.SHARE_QZONE:
			sp.setTitle((String) parameters.get(SHARE_TITLE));
			sp.setTitleUrl((String) parameters.get(WEB_URL));
			sp.setSite((String) parameters.get(WEB_URL));
			// The site URL comes from the siteUrl key, while the title URL and the site come from
			// webUrl.
			sp.setSiteUrl((String) parameters.get(CONTENT_URL));
			sp.setText((String) parameters.get(SHARE_CONTENT));

			break;
		default:
			break;
		}

		return sp;
	}
}
