/*
 * Collects a mobile number for a forgotten password, checks it, and asks the server to send a
 * verification code to it. The next button strips blanks into account, and loginWithPhoneNumber
 * validates it. sendVFCode then shows a progress dialog and calls receiverVFCode, whose callback
 * posts message 0 or 1 to a main-thread Handler. On success the code entry screen opens with type
 * 4, which puts it on the reset-password path; on failure CodeRespondUtils reports the server
 * code.
 */
package com.talsanor.browser.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.BaseResp;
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

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView title;
	private RelativeLayout btnBack;
	private Button btnNext;
	private TextView tvHelp;
	
	private EditText editPhoneNumber;
	private ImageButton btnClearPhone;
	private Dialog mDialog;
	private String account;
	/**
	 * Set only by a completed response, as text such as "200". A request that fails with an
	 * exception leaves it unchanged, which is null before any response.
	 */
	private String resultCode;

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Cancelled without a null check: messages come only from sendVFCode's callback, which
			// runs after mDialog has been assigned and shown.
			mDialog.cancel();
			switch (msg.what) {
				case 0:
					// This screen is not finished, so it remains beneath the code entry screen.
					JumpTo.getInstance().jumpToEnterVerificationCodeActivity(context, account,4);
					break;
				case 1:CodeRespondUtils.codeResponde(context, resultCode);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivitysManager.Add("ForgetPasswordActivity",this);
		setContentView(R.layout.activity_forget_password);
		init();
	}
	
    public void init(){
		title  = (TextView) findViewById(R.id.tvTitle);
 		title.setVisibility(View.VISIBLE);
 		title.setText((getString(R.string.forgot_password)));
		btnBack  = (RelativeLayout)findViewById(R.id.btnLayout);
 		btnBack.setOnClickListener(this);
 		editPhoneNumber = (EditText)findViewById(R.id.login_edit_account);
 		btnNext = (Button) findViewById(R.id.btn_next);
 		tvHelp = (TextView)findViewById(R.id.tv_help);
 		tvHelp.setOnClickListener(this);
 		btnClearPhone = (ImageButton)findViewById(R.id.btn_search_clear_account);
 		btnNext.setOnClickListener(this);
 		EditTextClearUtil.addTextListenerClear(editPhoneNumber, btnClearPhone);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// account keeps the input without blanks: sendVFCode sends it and the code screen shows it.
		case R.id.btn_next:account = Utils.replaceBlank(editPhoneNumber.getText().toString());loginWithPhoneNumber(account);break;
		case R.id.btnLayout:finish();break;
		}
	}
	
	public void loginWithPhoneNumber(String account) {
		String phoneNumber = Utils.replaceBlank(account);
		// Checks run in order: input that is empty after blank removal gets one hint, a number
		// that fails isPhoneNumberValid gets another, and only a valid number reaches the network.
		if (!TextUtils.isEmpty(phoneNumber)) {
			if (!Utils.isPhoneNumberValid(phoneNumber)) {
				Toasts.toastMessage(R.string.input_phone_ero, context);
			} else {
				sendVFCode();
			}
		} else {
			Toasts.toastMessage(R.string.please_input_phone_number, context);
		}
	}
	
	private void sendVFCode(){
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();

		// The 1 is the request type for this flow. EnterVerificationCodeActivity sends the same
		// value when it resends a code for type 4.
		LoginReq.receiverVFCode(account, 1, new RequestCallback<BaseResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void done(BaseResp resp) {
				resultCode  = String.valueOf(resp.getCode());
				// Any code other than 200 counts as a failure and goes to message 1, with
				// resultCode already set.
				if(resp.getCode() == 200){
					handler.sendEmptyMessage(0);
				}else {
					handler.sendEmptyMessage(1);
				}
			}
		});
	}
	
	private void updatePass(){
		
	}
	
	
	
}
