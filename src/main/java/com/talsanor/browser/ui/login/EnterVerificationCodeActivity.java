/*
 * Confirms an SMS verification code for the mobile number passed in the intent, then moves on to
 * the next step. initView reads the account and type extras and starts a resend countdown. The
 * next button checks the input, then cofirmVFCode shows a progress dialog and sends the code to
 * the server. The request callback posts message 0 or 1 to a Handler, which closes the dialog and
 * either opens the next screen or reports the result code. Type 4 marks the forgotten-password
 * path, where success opens the password reset screen; other types open phone registration, and
 * leaving returns to the first registration screen.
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
import com.talsanor.browser.db.service.CommonService;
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
 * 确定验证码
 */
public class EnterVerificationCodeActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private CommonService service;

	private Dialog mDialog;
	private EffectiveCountdown effectiveCountDown;

	private Button backBtn;
	private EditText editVerificationCode;
	private TextView tvPhoneNumber;
	private TextView tvSurplusTime;
	private ImageButton btnClearCode;
	private Button nextBtn;

	private View bgViewLayout;

	/**
	 * Holds the code as it was typed, not the blank-stripped copy. It is set only after the blank
	 * check passes, and the handler forwards this same text to the next screen.
	 */
	private String code;
	private String mobileNumber;//电话号码
	/**
	 * Comes from the key_type extra, and is 0 when the extra is absent. A value of 4 selects the
	 * reset-password branch both in the handler and in finishActivity.
	 */
	private int type;
	/**
	 * Server code from the last completed response. A request that ends in onException leaves it
	 * at its previous value, which is 0 before any response.
	 */
	private int resultCode;
	/**
	 * Created while the activity is constructed on the main thread, so request callbacks reach
	 * views and start screens through this handler rather than directly.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each message closes the dialog opened by cofirmVFCode. The null check covers a
			// message that arrives after the dialog was already closed and cleared.
			if(null != mDialog){
				mDialog.cancel();
				mDialog = null;
			}

			switch (msg.what) {
				case 0:
					TCAgent.onEvent(context, "验证码输入成功注册,跳转到完善资料");
					// On the reset path this screen is not finished, so it stays beneath the reset
					// screen; only the registration path calls finish.
					if(type == 4){
						JumpTo.getInstance().jumpToResetPasswordActivity(context, mobileNumber, code);
						return;
					}
					JumpTo.getInstance().jumpToPhoneRegisterActivity(context, mobileNumber, code);
					finish();
					break;
				case 1:
					// Message 1 covers both a non-200 response and a request exception. The code
					// is passed as text, so a response of 400 is reported as "400".
					CodeRespondUtils.codeResponde(context, String.valueOf(resultCode));
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_verification_code);

		context = this;
		ActivitysManager.Add("EnterVerificationCodeActivity",this);
		service = new CommonService(context);

		initView();
		// Reads Const.screenWidth as it stands when this runs; LoginActivity fills it through
		// Const.initScreenDisplayMetrics.
		setWindowManager();
	}

	private void initView(){
		mobileNumber = getIntent().getStringExtra("key_account");
		type = getIntent().getIntExtra("key_type", 0);

		bgViewLayout = findViewById(R.id.view_bg_layout);
		bgViewLayout.setBackgroundColor(Color.argb(160,0,0,0));
		backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		editVerificationCode = (EditText) findViewById(R.id.edit_verification_code);

		tvPhoneNumber = (TextView) findViewById(R.id.tv_send_phone_number);
		tvPhoneNumber.setText(getString(R.string.rec_send_msg) + mobileNumber);
		tvSurplusTime = (TextView) findViewById(R.id.tv_surplus_time);
		btnClearCode = (ImageButton) findViewById(R.id.btn_clear_code);
		tvSurplusTime.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(this);

		EditTextClearUtil.addTextListenerClear(editVerificationCode, btnClearCode);
		// The countdown starts as soon as the screen opens, with 60 and the same number. A resend
		// asks 1010 with the type of the first request: 0 for registration, 1 for a forgotten
		// password (this screen's type 4).
		effectiveCountDown = new EffectiveCountdown(context, tvSurplusTime, 60,R.string.recMsg_hint,mobileNumber, type == 4 ? 1 : type);
		effectiveCountDown.start();
	}

	private void setWindowManager(){
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width=Const.screenWidth;
		// A dim amount of 0 together with FLAG_DIM_BEHIND leaves the content behind undimmed. The
		// darkening comes from the 160-alpha black background set on view_bg_layout.
		params.dimAmount = 0.f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back is handled by finishActivity, and super.onKeyDown is skipped for this key. The
			// screen therefore closes with its transition and, outside type 4, opens the first
			// registration screen.
			case KeyEvent.KEYCODE_BACK:finishActivity();return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:finishActivity();break;
			case R.id.btn_next:TCAgent.onEvent(context, "输入验证码注册");registerWithPhoneNumber(editVerificationCode.getText().toString());break;
		}
	}
	
	public void registerWithPhoneNumber(String code) {
		// Only the blank-free text decides whether anything was entered, so "  " counts as empty.
		// The code that is stored and sent is the raw text.
		String phoneNumber = Utils.replaceBlank(code);
		if (!TextUtils.isEmpty(phoneNumber)) {
			this.code = code;
			if (!Utils.isNetworkAvailable(context)) {
				Toasts.toastMessage(getResources().getString(R.string.net_error), context);
				return ;
			}
			cofirmVFCode(code);
		}else {
			Toasts.toastMessage(R.string.please_input_ver_code, context);
		}
	}

	
	private void cofirmVFCode(String code){
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();
		// The request passes type 4 whatever this screen's type is. The callback records the
		// server code, then maps 200 to message 0 and anything else to message 1.
		LoginReq.confirmVFCode(mobileNumber, code, 4, new RequestCallback<BaseResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void done(BaseResp resp) {
				resultCode = resp.getCode();
				if(resp.getCode() == 200){
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		});
	}

	private void finishActivity(){
		// Registration paths (type not 4) reopen the first registration screen before closing. The
		// reset path only closes.
		if(type != 4){
			JumpTo.getInstance().jumpToPhoneRegisterFristActivity(context);
		}
		Utils.hideSoftInpuFromWindow(editVerificationCode, context);
		finish();
		overridePendingTransition(R.anim.transition_in, R.anim.transition_out);

	}
}
