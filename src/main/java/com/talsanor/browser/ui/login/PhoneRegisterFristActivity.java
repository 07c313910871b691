/*
 * First step of phone registration: the user enters a phone number and asks for a verification
 * code. The next tap hides the keyboard, checks the network and strips blanks; then
 * loginWithPhoneNumber validates the number, and sendVFCode requests the code with
 * LoginReq.receiverVFCode behind a progress dialog. The callback stores resultCode and posts
 * message 0 on a 200 reply, or 1 otherwise. handler cancels the dialog and then either opens the
 * verification-code screen with account and frist and finishes, or shows the code. The agreement
 * link opens through JumpTo.jumpToViewUrlActivity, and TCAgent events record the next tap and a
 * sent code.
 */
package com.talsanor.browser.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.util.ActivitysManager;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.EditTextClearUtil;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.util.Utils;
import com.tendcloud.tenddata.TCAgent;

/**
 * <p>Title:PhoneRegisterFristActivity</p>
 * <p>Description: 手机注册第一步Activity</p>
 */

public class PhoneRegisterFristActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btnCancel;// 取消按钮
	private EditText editPhoneNumber;// 手机输入框
	private TextView tvAgreeView;// 用户协议
	private Button btnNext;// 下一步按钮
	private ImageButton btnClear;// 清除输入框

	private Dialog mDialog;

	private Context context;
	/**
	 * Phone number after replaceBlank, set on the next tap and handed to the verification-code
	 * screen.
	 */
	private String account;
	/**
	 * Code of the last verification reply, shown by message 1.
	 */
	private int resultCode;// 返回code
	private int frist = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_register_frist);
		context = this;
		ActivitysManager.Add("PhoneRegisterFristActivity",this);
		initView();
		// Sets the panel width to Const.screenWidth with dimAmount 0, so the dim comes from the
		// background colour set in initView.
		setWindowManager();

	}
	/**
	 * 初始化各控件方法.
	 */
	private void initView() {

		editPhoneNumber = (EditText) findViewById(R.id.edit_phone_number);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnClear = (ImageButton) findViewById(R.id.btn_search_clear);
		tvAgreeView = (TextView) findViewById(R.id.tv_ilovegame_agree);

		View bgViewLayout = findViewById(R.id.view_bg_layout);
		bgViewLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));

		btnCancel.setOnClickListener(this);
		tvAgreeView.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		// 设置输入框清除按钮
		EditTextClearUtil.addTextListenerClear(editPhoneNumber, btnClear);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus returns to the number field each time the screen resumes.
		if (editPhoneNumber != null) {
			editPhoneNumber.requestFocus();
		}
	}
	/**
	 * 设置窗体宽度.
	 */
	private void setWindowManager() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = Const.screenWidth;
		layoutParams.dimAmount = 0.0f;
		getWindow().setAttributes(layoutParams);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * 点击事件处理.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finishActivity();
			Utils.hideSoftInpuFromWindow(editPhoneNumber, context);
			break;
			
		case R.id.btn_next:
			TCAgent.onEvent(context, "注册下一步");
			Utils.hideSoftInpuFromWindow(editPhoneNumber, context);
			if (!Utils.isNetworkAvailable(context)) {
				Toasts.toastMessage(getResources().getString(R.string.net_error),
						context);
			} else {
				// Set before the request so that the handler can pass it on after the reply.
				account = Utils.replaceBlank(editPhoneNumber.getText().toString());
				// 获取手机验证码
				loginWithPhoneNumber(account);

			}

			break;

		case R.id.tv_ilovegame_agree:
			// 隐藏软键盘
			Utils.hideSoftInpuFromWindow(editPhoneNumber, context);
			// 跳转到用户协议页面
			JumpTo.getInstance().jumpToViewUrlActivity(
					context,
					"用户协议",
					"http://app.example/2014/privacy.html");
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 跳转并关闭该Activity
			finishActivity();
		}
		// Back still gets the default handling after finishActivity.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回上一个Activity.
	 */
	private void finishActivity() {
		finish();
		overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
	}
	/**
	 * 校验手机号并获取验证码.
	 */
	public void loginWithPhoneNumber(String numberString) {
		// The number is checked for emptiness, then format, then network; only the first failure
		// is toasted. sendVFCode receives the argument as passed, which onClick has already run
		// through replaceBlank.
		String phoneNumber = Utils.replaceBlank(numberString);
		if (!TextUtils.isEmpty(phoneNumber)) {
			if (Utils.isPhoneNumberValid(phoneNumber)) {
				if (!Utils.isNetworkAvailable(context)) {
					Toasts.toastMessage(getResources().getString(R.string.net_error),
							context);
				} else {
					// 获取手机验证码
					sendVFCode(numberString);
				}
			} else {
				Toasts.toastMessage(R.string.input_phone_ero, context);
			}
		} else {
			Toasts.toastMessage(R.string.please_input_phone_number, context);
		}
	}
	private void sendVFCode(String phoneNumber) {
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();
		LoginReq.receiverVFCode(phoneNumber, 0,
				new RequestCallback<BaseResp>() {

					@Override
					public void done(BaseResp baseResponse) {
						// Only 200 moves on; any other code, for example 400, posts message 1 and
						// is shown.
						resultCode = baseResponse.getCode();
						if (resultCode == 200) {
							handler.sendEmptyMessage(0);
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
	/**
	 * Created with the activity on the UI thread, so replies from the request callbacks are
	 * handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message comes from a sendVFCode callback, which runs after mDialog was created
			// and shown.
			mDialog.cancel();
			switch (msg.what) {
			case 0:
				TCAgent.onEvent(context, "发送验证码");
				JumpTo.getInstance().jumpToEnterVerificationCodeActivity(
						context, account, frist);
				// This screen finishes once the next one is opened, so going back from the code
				// screen does not return here.
				finish();
				break;

			case 1:
				CodeRespondUtils.codeResponde(context, resultCode+"");
				break;
			}
		}
	};
}
