/*
 * Splash screen. It records the screen metrics, shows the logo through Picasso, and after 100 ms
 * opens MainActivity with custom transition animations and closes itself.
 */
package com.talsanor.browser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.talsanor.browser.R;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.JumpTo;
import com.squareup.picasso.Picasso;

/**
 * app启动界面
 * 
 */
public class StartupActivity extends BaseActivity {

	private ImageView ivCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		Const.initScreenDisplayMetrics(this);
		// The jump is posted to the main thread with a delay, so it cannot run before onCreate
		// returns and initView has set the logo.
		intentActivity();
		
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ivCenter = (ImageView) findViewById(R.id.icon_openning);
		Picasso.with(this).load(R.drawable.icon_logo_openning).into(ivCenter);
	}

	private void intentActivity() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				JumpTo.getInstance().commonJump(StartupActivity.this, MainActivity.class);
				// Called right after starting MainActivity so the animations apply to this switch.
				overridePendingTransition(R.anim.transition_in, R.anim.transition_out);
				finish();
			}
		}, 100);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Picasso.with(this).load(R.drawable.icon_logo_openning).skipMemoryCache();
	}
}
