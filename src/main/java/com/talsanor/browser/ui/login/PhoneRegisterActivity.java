/*
 * Second step of phone registration: takes the mobile number and code passed in the intent,
 * prefills the name from the stored user, and on the next button sets the nickname and then
 * registers the account. updateUserName checks for a name and a password of at least 6 characters,
 * then calls UserReq.updateUserInfo, and only a 200 reply leads to LoginReq.register. A successful
 * register stores the user, starts the logged-in session, sets shared flags, leaves the voice
 * channel and broadcasts the change. Each outcome reaches handler as message 1 (show resultCode),
 * 2 (success toast and finish) or 3 (name taken).
 */
package com.talsanor.browser.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.taldelor.TaldeLorManager;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.room.RoomlistFragment;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;

/**
 * <p>Title:PhoneRegisterActivity</p>
 * <p>Description: 手机注册Activity</p>
 */
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener{
	
	/** 用户输入的编辑框 */
	@InjectView(R.id.login_edit_name)
	EditText edtName;

	/** 取消按钮 */
	@InjectView(R.id.btn_back)
	Button btnBack;
	/** 密码输入框 */
	@InjectView(R.id.login_edit_password)
	EditText edtPassword;
	/** 下一步按钮 */
	@InjectView(R.id.btn_next)
	TextView tvNext;
	/** clearName 清除用户输入框按钮 */
	@InjectView(R.id.btn_clear_name)
	ImageButton clearName;
	/** clearPass 清除用户密码框按钮 */
	@InjectView(R.id.btn_clear_pwd)
	ImageButton clearPass;

	/**
	 * Opened in updateUserName and kept open through both requests; each handler case cancels it
	 * and sets it to null.
	 */
	private Dialog mDialog;
	private String mobileNumber;// 手机号
	private Context context;
	/**
	 * Verification code from the intent, sent together with the number and password on register.
	 */
	private String code;
	/**
	 * Failing code shown by message 1; it is 0 when the register response is null.
	 */
	private int resultCode;// 返回code
	/**
	 * The stored user or the fetched visitor, whose sex, description and avatar are resent along
	 * with the new name.
	 */
	private UserInfo userInfo;
	private CommonService service;
	private int authType;// 第三方类型
	
	
	/**
	 * Created while the activity is built on the UI thread, so the callbacks' messages are handled
	 * there, where the dialog and toasts are touched.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (mDialog != null) {
						mDialog.cancel();
						mDialog = null;
					}
					CodeRespondUtils.codeResponde(context, resultCode+"");
					break;
				case 2:
					if (mDialog != null) {
						mDialog.cancel();
						mDialog = null;
					}
					AcUserProfile.isMySelf = true;
					Toasts.toastMessage(R.string.create_sucess,
							context);
					finish();
					break;
				case 3:
					if (mDialog != null) {
						mDialog.cancel();
						mDialog = null;
					}
					Toasts.toastMessage("用户名已被占用", context);
					break;
			
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_register);
		context = this;
		service = new CommonService(context);
		// Binds the annotated fields and click listeners. It must follow setContentView so the IDs
		// resolve, and must come before initUserInfo, which writes to edtName.
		ButterKnife.inject(this);
		/** 获得手机号码 */
		mobileNumber = getIntent().getStringExtra("key_mobileNumber");
		code = getIntent().getStringExtra("key_code");
		authType = getIntent().getIntExtra("key_auth_type", 0);
		initUserInfo();
	}
	
	/**
	 * 初始化用户数据.
	 */
	private void initUserInfo()
	{
		// Registration turns the stored visitor into the new account. If no user is stored, a
		// visitor is fetched (1021); until it arrives the next button does nothing.
		userInfo = (UserInfo) service.getObjectData(CommonDBType.TYPE_OF_USER_DATA);
		if(userInfo != null)
		{
			edtName.setText(userInfo.getNickName());
			SUtils.setSelection(edtName);
		} else {
			UserProxy.initVisitor(context, new UserProxy.ReceiveUserInfoListener() {
				@Override
				public void getUserInfo(UserInfo visitor) {
					userInfo = visitor;
				}
			});
		}
	}
	
	
	/**
	 * 注册
	 * 
	 * @param password
	 *            密码
	 */
	private void register(String password) {

		// Runs only from the 200 branch of the nickname update, while the dialog from
		// updateUserName is still showing.
		LoginReq.register(mobileNumber, password, code,
				new RequestCallback<UserResp>() {
					@Override
					public void onException(ILoveGameException e) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void done(UserResp baseResponse) {

						// A null response becomes code 0, so it fails the 200 test and message 1
						// shows 0. Inside the 200 branch the response is therefore never null.
						resultCode = baseResponse != null ? baseResponse.getCode() : 0;
						if (resultCode == 200) {
							if (baseResponse.getUser() != null) {
								// This local variable shadows the field, so the field keeps the
								// earlier user.
								UserInfo userInfo = baseResponse.getUser();
								service.insert(
										CommonDBType.TYPE_OF_USER_DATA,
										baseResponse.getUser());
								// Sets Customer's id, session and user type 1, and starts the chat
								// service, as phone and SNS log-in do.
								UserProxy.loginInitUser(userInfo.getTalsanorID(), userInfo.getSessionID());
								AcUserProfile.isMySelf = true;
								RoomlistFragment.exit_room = true;
								TaldeLorManager.getInstance().getVoichannelapi().exitChannel();
								sendBroadcast(new Intent("com.talsanor.browser.userinfo"));// 发送广播更新用户数据
								sendBroadcast(new Intent("com.talsanor.browser.refreshweb"));// 登录成功，调用刷新方法
							}
							// Message 2 is sent on any 200, even when no user came back and
							// nothing was stored.
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				});
	}
	
	@Override
	@OnClick({ R.id.btn_back, R.id.btn_next, R.id.btn_clear_name, R.id.btn_clear_pwd })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.btn_next :
			updateUserName();
			break;
			
		case R.id.btn_clear_name :
			edtName.setText("");
			break;
		case R.id.btn_clear_pwd :
			edtPassword.setText("");
			break;	
		}
	}
	
	/**
	 * 修改用户名称.
	 */
	private void updateUserName() {
		if (userInfo != null) {
			if (edtName.getText().toString().length() == 0) {
				Toasts.toastMessage("请编辑名称...", context);
			} else if (edtPassword.getText().toString().length() < 6) {
				Toasts.toastMessage("密码为空或过短,请重新设置", context);
			} else {
				mDialog = DialogUtils.createDialog(context);
				mDialog.show();
				UserReq.updateUserInfo(0L, userInfo.getSex(),
						userInfo.getDesc(), userInfo.getAvatar(),
						edtName.getText().toString(), null,
						new RequestCallback<BaseResp>() {

							@Override
							public void done(BaseResp baseResponse) {
								// 200 goes on to register, 420 means the name is taken; a null
								// response or any other code shows the code.
								if (baseResponse != null) {
									if (baseResponse.getCode() == 200) {
										register(edtPassword.getText().toString());
									} else if(baseResponse.getCode() == 420){
										handler.sendEmptyMessage(3);
									} else {
										resultCode = baseResponse.getCode();
										handler.sendEmptyMessage(1);
									}
								} else {
									handler.sendEmptyMessage(1);
								}
							}

							@Override
							public void onException(ILoveGameException e) {
								handler.sendEmptyMessage(1);
							}
						});
			}
		}
	}
}
