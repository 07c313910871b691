/*
 * Shows a screen-width login panel over a dimmed background, where a user signs in with phone
 * number and password. A submit tap checks the network, then strips blanks from and validates the
 * input, then calls LoginReq.login behind a progress dialog. The response callback saves the
 * returned user through CommonService, sets shared login flags and leaves the voice channel, then
 * posts a message to handler. The handler closes the dialog and then either initialises the
 * logged-in user, broadcasts the change, toasts success and finishes, or shows the response code.
 * Tapping the background or pressing back closes the panel with RESULT_OK and a transition.
 */
package com.talsanor.browser.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.taldelor.TaldeLorManager;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.room.RoomlistFragment;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.util.ActivitysManager;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.EditTextClearUtil;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.util.Utils;
import com.talsanor.browser.view.ResizeLayout;

/**
 * <p>Title:PhoneLoginActivity</p>
 * <p>Description: 手机登录Activity</p>
 */

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener
{
	private ResizeLayout containerLayout;// 根据键盘高度作出伸缩的根布局对象
	private View bgViewLayout;// 背景对象 用户点击消失的View
	private EditText editPhoneNumber;// 手机输入框
	private EditText editPassword;// 输入密码框
	private Button btnSubmit;// 提交按钮
	private ImageButton btnClearPwd;// 清除输入框
	private ImageButton btnClearPhone;// 清除输入框
	private TextView tvForgetPwd;// 忘记密码TextView对象
	private TextView tvHelp;
	private int authType;// 第三方登录类型
	/**
	 * User from the last successful login, read by handler message 0; it stays null when a 200
	 * response carries no user.
	 */
	private UserInfo userInfo;
	private Context context;

	/**
	 * Created in login and cancelled at the start of every handler message.
	 */
	private Dialog mDialog;
	private CommonService service;
	/**
	 * Code of the latest login response, shown by message 1 through CodeRespondUtils. Being
	 * static, it is shared by every instance and keeps its value across logins.
	 */
	private static int code = 0;	
	
	/**
	 * Request callbacks hand their outcome here by message number: 0 is a successful login, 1 a
	 * failure to report, and 2 the final toast and finish.
	 */
	private SUIHandler handler = new SUIHandler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(mDialog!= null)
				mDialog.cancel();
			switch (msg.what) {
				case 0:
					if(userInfo!= null)
					{					
						UserProxy.loginInitUser(userInfo.getTalsanorID(), userInfo.getSessionID());
						// 登录之后再通知：首页按新用户重新加载
						sendBroadcast(new Intent("com.talsanor.browser.userinfo"));
					}
					// Success ends through a separate message 2, so the toast and finish run in a
					// later pass, after the user setup and broadcast above. With a 200 response
					// but no user, only this step runs.
					handler.obtainMessage(2).sendToTarget();
					break;
				case 1:
					CodeRespondUtils.codeResponde(context, code);
					break;
				case 2:
					Toasts.toastMessage("登录成功！", context);
					finish();
					break;
				default:
					
					break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_phone_login);
		ActivitysManager.Add("PhoneLoginActivity",this);
		context = this;
		initView();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		/** 此方法必须在界面呈现后进行，否则无效 */
		setWindowManager();
	}
	/**
	 * 初始化各控件方法.
	 */
	private void initView() {
		service = new CommonService(context);
		// 获取传递过来的第三方登录类型
		authType = getIntent().getIntExtra("key_auth_type", 0);
	
		/** 根容器布局 */
		containerLayout = (ResizeLayout) findViewById(R.id.container_layout);
		/** 背景布局 */
		bgViewLayout = findViewById(R.id.view_bg_layout);
		bgViewLayout.setOnClickListener(this);
		// Alpha 160 of 255 (about 63%) black gives the dimmed look, because setWindowManager sets
		// the window's own dimming to 0.
		bgViewLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));

		/** 编辑时输入的手机号码框 */
		editPhoneNumber = (EditText) findViewById(R.id.login_edit_account);
		/** 编辑时输入的密码框 */
		editPassword = (EditText) findViewById(R.id.login_edit_password);

		/** 提交按钮 */
		btnSubmit = (Button) findViewById(R.id.signin_btn);
		/** 忘记密码TextView对象 */
		tvForgetPwd = (TextView) findViewById(R.id.forget_password);

		/** 输入清除按钮 */
		btnClearPhone = (ImageButton) findViewById(R.id.btn_search_clear_account);
		btnClearPwd = (ImageButton) findViewById(R.id.btn_search_clear_pwd);

		tvForgetPwd.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		EditTextClearUtil.addTextListenerClear(editPhoneNumber, btnClearPhone);
		EditTextClearUtil.addTextListenerClear(editPassword, btnClearPwd);
	}

	/**
	 * 设置窗体宽度.
	 */
	private void setWindowManager() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The panel spans Const.screenWidth. dimAmount 0 together with FLAG_DIM_BEHIND leaves the
		// content behind undimmed.
		layoutParams.width = Const.screenWidth;
		layoutParams.dimAmount = 0.0f;
		getWindow().setAttributes(layoutParams);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 跳转并关闭该Activity
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回上一个Activity.
	 */
	private void finishActivity() {
		// 隐藏软键盘
		Utils.hideSoftInpuFromWindow(editPhoneNumber, context);
		// The result is set before finish so that it is the one returned to the caller; the
		// transition call follows finish so that it animates this exit.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.view_bg_layout:
			// 跳转并关闭该Activity
			finishActivity();
			break;

		case R.id.signin_btn:
			// Without a connection only a toast is shown, and the input is not checked.
			if (!Utils.isNetworkAvailable(context)) {
				Toasts.toastMessage(getResources().getString(R.string.net_error),
						context);
			} else {
				// 手机登录
				loginWithPhoneNumber(editPhoneNumber.getText().toString(), editPassword.getText()
						.toString());
			}

			break;

		case R.id.forget_password:
			//忘记密码
			if (!Utils.isNetworkAvailable(context)) {
				Toasts.toastMessage(
						R.string.net_error,
						context);
			} else {
				// 跳转到忘记密码Activity
				JumpTo.getInstance().commonJump(context,
						ForgetPasswordActivity.class);

			}
			break;
		}
	}
	
	/**
	 * 手机登录.
	 */
	public void loginWithPhoneNumber(String mobile, String password)
	{
		String phoneNumber = Utils.replaceBlank(mobile);
		String passWord = Utils.replaceBlank(password);
		// Checks run in order: empty phone number, then empty password, then phone format; only
		// the first failure is toasted. Both values pass through Utils.replaceBlank first, and
		// those results are what login sends.
		if (!"".equals(phoneNumber)) {
			if (!"".equals(passWord)) {
				if (Utils.isPhoneNumberValid(phoneNumber)) {
					// 登录
					login(phoneNumber, passWord);
				} else {
					Toasts.toastMessage(R.string.phone_ero, context);
				}
			} else {
				Toasts.toastMessage(R.string.pwd_error, context);
			}
		} else {
			Toasts.toastMessage(R.string.phone_error, context);
		}
	}

	private void login(String mobileNumber, String password) {
		// The dialog stays up until the callback posts a handler message, which cancels it.
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();
		LoginReq.login(mobileNumber, password,
				new RequestCallback<UserResp>() {

					@Override
					public void onException(ILoveGameException e) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void done(UserResp baseResponse) {
						if (baseResponse == null)
							handler.obtainMessage(1).sendToTarget();
						else {
							// Only 200 counts as success. For example, a response with code 500
							// posts message 1, and CodeRespondUtils presents 500.
							code = baseResponse.getCode();
							if (code == 200) {
								if (baseResponse.getUser() != null) {
									userInfo = baseResponse.getUser();
									service.insert(
											CommonDBType.TYPE_OF_USER_DATA,
											baseResponse.getUser());
									// Stored a second time under the key "<talsanorID>_user", e.g.
									// ID 123 gives "123_user".
									service.insert(
											CommonDBType.TYPE_OF_OTHER_USER_DATA,
											baseResponse.getUser()
													.getTalsanorID()
													+ "_user",
											baseResponse.getUser());
									// Global state for other screens: the profile screen treats
									// the user as itself, the room list is flagged to exit, and
									// the current voice channel is exited before message 0 starts
									// the new session.
									AcUserProfile.isMySelf = true;
									RoomlistFragment.exit_room = true;
									TaldeLorManager.getInstance()
											.getVoichannelapi().exitChannel();
								}
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						}
					}
				});
	}


}
