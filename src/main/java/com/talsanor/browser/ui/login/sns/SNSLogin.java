/*
 * Runs third-party login through ShareSDK for one platform type and then binds that account to an
 * app user. wechatLogin shows a progress dialog and either reuses an already authorized account or
 * starts authorization; every path posts to the SUIHandler. Message 0 calls LoginReq.bindSns. A
 * 200 reply that contains a user replaces the stored user data and posts 2, which sets up the
 * session, sends broadcasts and closes the activity. initSNSLogin must follow construction,
 * because it creates the CommonService used on success and then starts the login.
 */
package com.talsanor.browser.ui.login.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.taldelor.TaldeLorManager;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.room.RoomlistFragment;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;

import java.util.HashMap;

/**
 * 第三方登录处理类
 * 
 */
public class SNSLogin {
	private Activity context;
	private String type;
	private String nickName;
	private String avatar;
	private String snsKey;
	/**
	 * Set only from the authorization result map; the already-authorized path leaves it as it was,
	 * null at first.
	 */
	private String unionid;
	/**
	 * Created in initSNSLogin and used only when a bind reply succeeds.
	 */
	private CommonService service;
	private UserInfo userInfo;
	private Dialog mDialog;
	/**
	 * Code of the last bindSns reply, stored before message 1 is posted so the handler can report
	 * it.
	 */
	private int resultCode;
	private Platform platform;

	public SNSLogin(Activity context, String type) {
		this.type = type;
		this.context = context;
		// The platform is looked up once by its type name; when it is null, wechatLogin starts no
		// authorization.
		platform = ShareSDK.getPlatform(context, type);
	}

	public void initSNSLogin() {
		this.service = new CommonService(context);
		wechatLogin(platform);
	}
	/**
	 * 取消  授权
	 */
	public void unRegisterPlatform(){
		// An account is removed only when the platform currently holds a valid authorization.
		if(platform != null && platform.isValid()){
			platform.removeAccount();
		}
	}
	

	/**
	 * 第三方授权登录
	 */
	private void wechatLogin(Platform platform) {
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();
		if(platform != null){
			// With a valid authorization and a user id, the cached name, icon and id are used
			// directly and no authorization screen opens.
			if (platform.isValid()) {
				String userId = platform.getDb().getUserId();
				SUtils.i(userId);
				if (userId != null) {
					nickName = platform.getDb().getUserName();
					avatar = platform.getDb().getUserIcon();
					snsKey = platform.getDb().getUserId();
					handler.sendEmptyMessage(0);
					return;
				}
			}
			// 授权的回调接口
			platform.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int arg1, Throwable arg2) {
					handler.sendEmptyMessage(3);
				}

				@Override
				public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
					// The profile keys differ by platform: "SinaWeibo" gives "avatar_hd" and
					// "name", and every other type gives "nickname" and "headimgurl".
					if (type.equals("SinaWeibo")) {
						avatar = (String) arg2.get("avatar_hd");
						nickName = (String) arg2.get("name");
					} else {
						nickName = (String) arg2.get("nickname");
						avatar = (String) arg2.get("headimgurl");
					}
					Logs.i("arg2", arg2.toString());
					Logs.i("snsky", platform.getDb().getUserId());
					// The key sent to the server is the platform's stored user id, not a value
					// from the profile map.
					snsKey = platform.getDb().getUserId();
					unionid = (String) arg2.get("unionid");
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onCancel(Platform platform, int arg1) {
					// 取消授权：只关闭加载框
					handler.sendEmptyMessage(4);
				}
			});
			platform.SSOSetting(true);
			// Passing null asks for the authorized user's own profile; the result arrives in the
			// listener set above.
			platform.showUser(null);
		}
	}

	private SUIHandler handler = new SUIHandler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog closes on every message, including 4 from a cancel, which has no case
			// below; case 0 therefore sends bindSns with the dialog already closed.
			mDialog.cancel();
			switch (msg.what) {
			case 0:
				// Platform codes come from LoginReq.SNSType, and any other type sends 0.
				int snsType = 0;
				if (type.equals("Wechat")) {
					snsType = LoginReq.SNSType.WEIXIN;
				} else if (type.equals("QQ")) {
					snsType = LoginReq.SNSType.QQ;
				} else if (type.equals("SinaWeibo")) {
					snsType = LoginReq.SNSType.WEIBO;
				}
				LoginReq.bindSns(snsType, snsKey, nickName, avatar, unionid,
						new RequestCallback<UserResp>() {

							@Override
							public void done(UserResp t) {
								resultCode = t.getCode();
								if (resultCode == 200) {
									if (t.getUser() != null) {
										// Existing stored data is cleared before the new user is
										// inserted, so only the returned user stays stored under
										// this login.
										service.commonDeleteData();
										userInfo = t.getUser();
										service.insert(CommonDBType.TYPE_OF_USER_DATA, t.getUser());
										// These static flags are set before message 2 is posted,
										// so they are already in place when the broadcasts go out.
										AcUserProfile.isMySelf = true;
										RoomlistFragment.exit_room = true;
										handler.sendEmptyMessage(2);
									}
								} else {
									handler.sendEmptyMessage(1);
								}

							}

							@Override
							public void onException(ILoveGameException iloveGameException) {
								handler.sendEmptyMessage(3);
							}
						});
				break;
			case 1:
				// Here the code is passed to CodeRespondUtils as an int.
				CodeRespondUtils.codeResponde(context, resultCode);
				break;
			case 2:
				// Order: the user session is set up first, then listeners are told to refresh the
				// user info and web view, then the voice channel is left and the log-in screen closed.
				UserProxy.loginInitUser(userInfo.getTalsanorID(), userInfo.getSessionID());
				context.sendBroadcast(new Intent("com.talsanor.browser.userinfo"));
				context.sendBroadcast(new Intent("com.talsanor.browser.refreshweb"));
				Toasts.toastMessage("授权登录成功", context);
				TaldeLorManager.getInstance().getVoichannelapi().exitChannel();
				// Closes the activity that started this login.
				context.finish();
				break;
			case 3:
				Toasts.toastMessage("授权登录失败", context);
				break;

			}
		}
	};
}
