/*
 * Handles an incoming link: when its scheme matches the ilg scheme and it carries a non-empty code
 * query parameter, it broadcasts that code with key_type 1 and closes.
 */
package com.talsanor.browser.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		extractShareFromUri();
	}

	private void extractShareFromUri() {
		Uri PROFILE_URI = Uri.parse("ilg://app_share");
		try {
			Uri uri = getIntent().getData(); // 接收URI数据
			if (null != uri && PROFILE_URI.getScheme().equals(uri.getScheme())) { // 判断是否符合约定
				String code = uri.getQueryParameter("code");
				if(!TextUtils.isEmpty(code)){
					Intent intent = new Intent("com.talsanor.browser.share");
					intent.putExtra("key_type", 1);
					intent.putExtra("key_shareCode", code);
					sendBroadcast(intent);
					// finish runs only after a broadcast. Any other link leaves this activity
					// open.
					finish();
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
