/*
 * Settings screen. It sets the title, hides the logout entry when the stored user has type 0, and
 * sends taps to the feedback page, the about screen, an update check, a logout confirmation or
 * back. Confirmed logout sends the logout request and finishes the activity at once. On a code 200
 * reply the request callback clears the stored user data and the static Customer fields. On any
 * reply or exception it then posts to mHandler, which clears cookies, resets the user agent,
 * broadcasts a user info request, flags a room exit, leaves any voice channel and unregisters both
 * social login platforms.
 */
package com.talsanor.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.taldelor.TaldeLorManager;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.room.RoomlistFragment;
import com.talsanor.browser.ui.login.sns.SNSLogin;
import com.talsanor.browser.update.UpgradeHandler;
import com.talsanor.browser.update.UpgradeTask;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.view.web.CustomWebView;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseBackActivity {
	/**
	 * Set to this activity in onCreate before initView, which needs it for CommonService.
	 */
	private Context context;

	@InjectView(R.id.logout_text) TextView logoutView;
	@InjectView(R.id.rl_update) RelativeLayout rlUpdate;
	@InjectView(R.id.tvTitle) TextView tvTitle;
	@InjectView(R.id.btnLayout) RelativeLayout backLayout;
	private CommonService commonService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = this;
		// Injection has to follow setContentView because views are looked up in the inflated
		// layout. It also has to precede initView, which reads tvTitle and logoutView.
		ButterKnife.inject(this);
		initView();
	}

	private void initView() {
		tvTitle.setText(getString(R.string.setting));
		commonService = new CommonService(context);
		UserInfo userInfo = (UserInfo) commonService.getObjectData(CommonDBType.TYPE_OF_USER_DATA);
		// Logout is hidden only for stored user data of type 0. When nothing is stored (null) or
		// the type is anything else, the entry stays visible.
		if(null != userInfo && userInfo.getType() == 0){
			logoutView.setVisibility(View.GONE);
		}else{
			logoutView.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({R.id.rl_about, R.id.logout_text, R.id.rl_feedback, R.id.rl_update, R.id.btnLayout})
	public void onClick(View v) {
		// The injector forwards clicks from all five views to this method, so the view id alone
		// selects the action.
		switch (v.getId()) {
		    case R.id.rl_feedback:
			    JumpTo.getInstance().jumpToViewUrlActivity(context, getString(R.string.feedback), "http://www.feedback-site.example/feedback/none/");
			    break;
			case R.id.rl_about:
				JumpTo.getInstance().commonJump(context, AboutActivity.class);
				break;
		    case R.id.rl_update:
			    // Each tap builds a fresh handler and task, so repeated taps start separate update
			    // checks.
			    UpgradeHandler upgradeHandler = new UpgradeHandler(context);
			    UpgradeTask upgradeTask = new UpgradeTask(context, upgradeHandler, 0);
			    upgradeTask.execute();
		    	break;
			case R.id.logout_text:
				DialogUtils.startConfirm(R.string.is_sign_out, context, new DialogUtils.DialogClickListener() {
					
					@Override
					public void doPositive() {
						// finish runs right after the request is sent, so the callback and
						// mHandler work happen while the activity is already finishing.
						logout();
						finish();
					}
					
					@Override
					public void doNegative() {}
				});
				break;
		    case R.id.btnLayout:
		    	finish();
		    	break;
			default:
				break;
		}
	}
	
	private void logout() {
		LoginReq.logout(new RequestCallback<BaseResp>() {

			@Override
			public void done(BaseResp t) {
				// A null reply or any code other than 200 leaves the stored user and Customer
				// fields untouched, but the message below is still sent.
				if(null != t && t.getCode() == 200){
					commonService.commonDeleteData(CommonDBType.TYPE_OF_USER_DATA);
					// This must stay before talsanorId is reset, because the key is built from the
					// current id. For example, id 42 gives "42_user", but after the reset it would
					// be "0_user".
					commonService.commonDeleteData(CommonDBType.TYPE_OF_OTHER_USER_DATA, Customer.talsanorId + "_user");
					Customer.talsanorId = 0;
					Customer.userType = 0;
                    Customer.sessionId = "";
				}
				// The message carries no what or obj. handleMessage ignores its content and runs
				// the cleanup on the looper mHandler was created on.
				mHandler.obtainMessage().sendToTarget();
			}

			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.obtainMessage().sendToTarget();
			}
		});
	}
	
	/**
	 * Created without an explicit Looper during activity construction, so it is bound to the
	 * creating thread's looper.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			    //清除cookie
			    CustomWebView.removeCookie();
			    Const.initUserAgent(SettingActivity.this);//初始化客户端user_agent
			    sendBroadcast(new Intent("com.talsanor.browser.requestuserinfo"));
			    RoomlistFragment.exit_room = true;
				// exitChannel is called only while a channel is active.
				if(TaldeLorManager.getInstance().isInChannel()){
					TaldeLorManager.getInstance().getVoichannelapi().exitChannel();
				}
				//清空注册平台
				new SNSLogin(SettingActivity.this, "QQ").unRegisterPlatform();
				new SNSLogin(SettingActivity.this, "Wechat").unRegisterPlatform();
		};
	};
}
