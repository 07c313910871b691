/*
 * Shows scanned text passed in "key_decodeText" with one action button. Text starting with "http"
 * is returned to the caller as RESULT_OK and the screen finishes. Any other text is copied through
 * Utils.clipboardLink and the screen stays open. The back layout only finishes.
 */
package com.talsanor.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.util.Utils;

public class CaptureActivityResultActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private RelativeLayout btnBack;
	private TextView titleView;
	private TextView scanInfoText;
	private TextView clickText;
	private String scanInfo;
	private RelativeLayout clickLayout;
	/**
	 * 1 marks a link and 0 marks other text; set in initView and read in onClick.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_result);

		context = this;
		initView();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLayout) {
			finish();
		} else if (v.getId() == R.id.click_layout) {

			if (type == 1) {
				Intent intent = new Intent();
				intent.putExtra("key_decodeText", scanInfo);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Utils.clipboardLink(scanInfo, context);
			}
		}
	}

	public void initView() {
		scanInfo = getIntent().getStringExtra("key_decodeText");
		btnBack = (RelativeLayout) findViewById(R.id.btnLayout);
		btnBack.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(getString(R.string.scan_back));

		scanInfoText = (TextView) findViewById(R.id.scan_code_text);

		clickLayout = (RelativeLayout) findViewById(R.id.click_layout);
		clickText = (TextView) findViewById(R.id.click_text);
		clickLayout.setOnClickListener(this);

		// When scanInfo is null or empty, the views keep their layout text and type stays 0.
		if (!TextUtils.isEmpty(scanInfo)) {
			scanInfoText.setText(scanInfo);
			if (scanInfo.startsWith("http")) {
				type = 1;
				clickText.setText(getString(R.string.view_link_txt));
			} else {
				type = 0;
				clickText.setText(getString(R.string.copy_scan_txt));
			}
		}

	}
}
