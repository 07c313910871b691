/*
 * Lets the user set a new password after phone verification, using the mobile number and code
 * passed in the launching intent. A submit trims both typed passwords with Utils.replaceBlank,
 * checks that they are non-empty and equal, shows a progress dialog and calls
 * LoginReq.modifyPassword. The request callback only stores the server code and posts 0 or 1 to
 * the handler. The handler closes the dialog and then either toasts success and closes this screen
 * with the earlier reset screens, or passes the code to CodeRespondUtils.
 */
package com.talsanor.browser.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.util.Utils;

public class ResetPasswrodActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private RelativeLayout btnBack;
	private Context context;
	private EditText editPassword;
	private EditText editRetryPassword;
	private Button btnSubmit;
	private ImageButton btnClearPwd;
	private ImageButton btnClearRetryPwd;
	/**
	 * Server code of the last modifyPassword reply, written by the callback before it posts to the
	 * handler; an exception leaves it at its previous value (0 at first).
	 */
	private int resultCode;
	/**
	 * Both values come from the intent extras in initView and are sent unchanged with the request;
	 * a missing extra leaves them null.
	 */
	private String mobileNumber;
	private String code;
	/**
	 * Created and shown in updatePssword for each submission; the handler cancels it on every
	 * outcome.
	 */
	private Dialog mDialog;
	
	/**
	 * 修改密码后进行处理
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 means the server answered 200; message 1 covers both a non-200 code and a
			// network exception.
			mDialog.cancel();
			switch (msg.what) {
			case 0:
				Toasts.toastMessage(R.string.update_success,context);
				finishActivity();
				break;
			case 1:
				// CodeRespondUtils receives the code as a String here, so on the exception path it
				// gets whatever resultCode last held.
				CodeRespondUtils.codeResponde(context, resultCode+"");
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// Kept so the handler and the request callback, which run outside the activity's own
		// methods, can show toasts and use the utilities.
		context = this;
		initView();
	}

	private void initView() {
		// Read once at creation; these are the account and verification code the new password is
		// applied to.
		mobileNumber = getIntent().getStringExtra("key_mobileNumber");
		code = getIntent().getStringExtra("key_code");
		title = (TextView) findViewById(R.id.tvTitle);
		title.setText(getString(R.string.reset_password));
		
		btnBack = (RelativeLayout) findViewById(R.id.btnLayout);
		btnBack.setOnClickListener(this);

		editPassword = (EditText) findViewById(R.id.login_edit_password);
		editRetryPassword = (EditText) findViewById(R.id.login_edit_retry_password);
		btnSubmit = (Button) findViewById(R.id.signin_btn);
		btnClearPwd = (ImageButton) findViewById(R.id.btn_search_clear_pwd);
		btnClearRetryPwd = (ImageButton) findViewById(R.id.btn_search_clear_retrypwd);

		btnSubmit.setOnClickListener(this);
		// Each clear button is tied to its own field, so the two inputs can be cleared separately.
		EditTextClearUtil.addTextListenerClear(editPassword, btnClearPwd);
		EditTextClearUtil.addTextListenerClear(editRetryPassword,
				btnClearRetryPwd);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back tears down the whole reset flow first, then the key still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishActivity() {
		// The forget-password and code-entry screens are closed by name so that Back or success
		// does not return into the unfinished flow.
		ActivitysManager.finish("ForgetPasswordActivity");
		ActivitysManager.finish("EnterVerificationCodeActivity");
		finish();
		// The keyboard is hidden through the confirmation field's window after finish() has been
		// called.
		Utils.hideSoftInpuFromWindow(editRetryPassword, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signin_btn:
			updatePhonePassword(editPassword.getText().toString(),
					editRetryPassword.getText().toString());
			break;
		case R.id.btnLayout:
			finishActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param pwd
	 * @param rPassword
	 */
	public void updatePhonePassword(String pwd, String rPassword) {
		// Both fields go through Utils.replaceBlank before any check, so the emptiness test, the
		// comparison and the request all use the processed text.
		String password = Utils.replaceBlank(pwd);
		String retryPassword = Utils.replaceBlank(rPassword);
		// Checks run in order: empty password, then empty confirmation, then mismatch; each
		// failure shows its own toast and no request is sent.
		if (!TextUtils.isEmpty(password)) {
			if (!TextUtils.isEmpty(retryPassword)) {
				if (password.equals(retryPassword)) {
					password = retryPassword;
					updatePssword(password);
				} else {
					Toasts.toastMessage(R.string.pwderr,context);
				}
			} else {
				Toasts.toastMessage(R.string.confirm_pwd,context);
			}
		} else {
			Toasts.toastMessage(R.string.pwd_not_null,context);
		}
	}

	/**
	 * 修改密码操作
	 * 
	 * @param password
	 */
	private void updatePssword(String password) {
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();
		// The call is asynchronous; the callback does no UI work itself and only posts to the
		// handler, which was created with the activity on the main thread.
		LoginReq.modifyPassword(mobileNumber, password, code,
				new RequestCallback<BaseResp>() {

					@Override
					public void done(BaseResp t) {
						resultCode = t.getCode();
						// 200 is the only code treated as success.
						if(resultCode == 200){
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onException(ILoveGameException iloveGameException) {
						handler.sendEmptyMessage(1);
					}
				});
	}
}
