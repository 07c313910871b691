/*
 * Authorizes the current customer for a game app. The app ID comes from the intent and is used to
 * load the game's logo and name. Network callbacks only store a response and post a message code
 * to mHandler. The handler clears the progress UI, then updates the views or finishes.
 * finishActivity always returns RESULT_OK, and the token extras are present only after a
 * successful authorization. The back key, the title view and both login outcomes all leave through
 * finishActivity.
 */
package com.talsanor.browser.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.AuthGameResp;
import com.talsanor.browser.entity.AuthorizeResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.JSSDKRegister;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

public class AuthLoginActivity extends BaseActivity {

	@InjectView(R.id.tvTitle)
	TextView tvBack;

	@InjectView(R.id.login_btn)
	Button loginButton;

	@InjectView(R.id.ll_loading_layout)
	LinearLayout loadingLayout;

	@InjectView(R.id.iv_game_icon)
	RoundAngleImageView ivGameIcon;

	@InjectView(R.id.tv_game_name)
	TextView tvGameName;

	/**
	 * Read from the "key_appID" extra in initData and reused later by the register call.
	 */
	private String appID;
	private int code;
	private AuthGameResp authGameResp;
	private AuthorizeResp authorizeResp;
	private Dialog mDialog;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_login);
		context = this;
		// Must follow setContentView so the views exist, and come before initData, which shows
		// loadingLayout.
		ButterKnife.inject(this);
		SUtils.clickTransColor(tvBack);
		initData();
	}

	private void initData() {
		appID = getIntent().getStringExtra("key_appID");
		requestDataData(appID);
	}

	@OnClick({ R.id.tvTitle, R.id.login_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle:
			finishActivity();
			break;
		case R.id.login_btn:
			jsSDKRegister();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the loading layout until the handler runs. A 200 reply is stored and posts 2, while
	 * other codes and exceptions post 4. Message 4 has no case in the handler but still hides the
	 * overlay, because the hide runs before the switch.
	 */
	private void requestDataData(String appID) {

		loadingLayout.setVisibility(View.VISIBLE);

		JSSDKRegister.requestGameData(appID, new RequestCallback<AuthGameResp>() {

			@Override
			public void done(AuthGameResp t) {

				if (t != null) {
					if (t.getCode() == 200) {
						authGameResp = t;
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(4);
					}
				}
			}

			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(4);
			}
		});

	}

	/**
	 * Shows a progress dialog, then sends appID with Customer.talsanorId and Customer.sessionId. A
	 * 200 reply is stored in authorizeResp and posts 0; other codes and exceptions post 1.
	 */
	private void jsSDKRegister() {

		mDialog = DialogUtils.createDialog(context);
		mDialog.show();

		JSSDKRegister.requestJSSDKRegister(appID, Customer.talsanorId,
				Customer.sessionId, new RequestCallback<AuthorizeResp>() {

					@Override
					public void onException(
							ILoveGameException iloveGameException) {

						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void done(AuthorizeResp t) {

						if (t != null) {
							code = t.getCode();
							if (code == 200) {
								authorizeResp = t;
								mHandler.sendEmptyMessage(0);
							} else {
								mHandler.sendEmptyMessage(1);
							}

						}
					}
				});

	}

	/**
	 * Every message first cancels the dialog and hides the loading layout, and only then switches
	 * on the code. Codes 0 and 1 both finish, 2 fills in the game data, and 3 shows a network
	 * error toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtils.cancelDialog(mDialog);
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				finishActivity();
				break;
			case 1:
				finishActivity();
				break;
			case 2:
				if (authGameResp != null) {
					if (!TextUtils.isEmpty(authGameResp.getLogo())) {
						// The logo URL gets the PicSize.QINIU_150 suffix appended before Picasso
						// loads it into the icon.
						Picasso.with(context)
								.load(authGameResp.getLogo()
												+ PicSize.QINIU_150)
								.into(ivGameIcon);
					}
					tvGameName.setText(authGameResp.getName());
				}
				break;
			case 3:
				Toasts.toastMessage(
						context.getResources().getString(R.string.net_error),
						context);
				break;
			}
		};

	};

	/**
	 * authorizeResp is set only after a 200 register reply, so a back press or a failed login
	 * returns RESULT_OK with an intent carrying no extras.
	 */
	private void finishActivity() {
		Intent intent = new Intent();
		if (authorizeResp != null) {
			intent.putExtra("key_openid", authorizeResp.getOpenid());
			intent.putExtra("key_expires_in",
					authorizeResp.getExpires_in());
			intent.putExtra("key_refresh_token",
					authorizeResp.getRefresh_token());
			intent.putExtra("key_access_token",
					authorizeResp.getAccess_token());
		}
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Tests the event's key code rather than the keyCode parameter; back is consumed by
		// returning true after finishing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

}
