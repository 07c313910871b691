/*
 * Shows a login prompt as an overlay with a logo, a register button and a login button. Tapping
 * either button opens the matching phone flow and closes the overlay, and tapping the background
 * only closes it. The window is resized to the screen on each resume.
 */
package com.talsanor.browser.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.ActivitysManager;
import com.talsanor.browser.util.JumpTo;
import com.tendcloud.tenddata.TCAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	@InjectView(R.id.iv_center_img)
	ImageView ivLoginImage;
	
	@InjectView(R.id.view_bg_layout)
	View bgViewLayout;
	
	@InjectView(R.id.start_btn)
    Button btnRegister;
	
	@InjectView(R.id.login_btn)
    Button phoneLogin;
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		context = this;
		
	    ButterKnife.inject(this);
		
	    Const.initScreenDisplayMetrics(this);
	    ActivitysManager.Add("LoginActivity", this);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The metrics are read again on each resume so that the window size set below matches the
		// current screen.
		Const.initScreenDisplayMetrics(this);
		setWindowManager();
	}
	
	private void initView(){
		bgViewLayout =  findViewById(R.id.view_bg_layout);
		bgViewLayout.setOnClickListener(this);
		// An alpha of 160 out of 255 gives about 63% opaque black behind the content.
		bgViewLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
		ivLoginImage.setImageResource(R.drawable.settings_about_logo);
		btnRegister.setOnClickListener(this);
		phoneLogin.setOnClickListener(this);
	}

	private void  setWindowManager() {
		 WindowManager.LayoutParams p = getWindow().getAttributes();
		 p.height = Const.screenHeight;
		 p.width = Const.screenWidth;
		 // A dimAmount of 0 with FLAG_DIM_BEHIND set draws no dimming, so the darkening comes only
		 // from the background view; y = 45 offsets the window by 45 pixels.
		 p.dimAmount = 0.0f;
		 p.y = 45;
		 getWindow().setAttributes(p);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}



	private void finishActivity() {
		finish();
		// Runs right after finish, so the custom exit animation replaces the default one.
		overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_btn:
			// The analytics event is sent before the registration screen opens, and then the
			// overlay closes.
			TCAgent.onEvent(context, "点击注册");
			JumpTo.getInstance().jumpToPhoneRegisterFristActivity(context);
			finishActivity();
			break;
		case R.id.login_btn:
			JumpTo.getInstance().jumpToPhoneLoginActivity(context);
			finishActivity();
			break;
		case R.id.view_bg_layout:
			finishActivity();
			break;
		default:
			break;
		}
	}
	
}
