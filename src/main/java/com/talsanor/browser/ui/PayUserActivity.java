/*
 * Closes the activity that ActivitysManager tracks as PayActivity, then finishes itself at once
 * without showing a layout.
 */
package com.talsanor.browser.ui;

import android.os.Bundle;

import com.talsanor.browser.util.ActivitysManager;

public class PayUserActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivitysManager.finish("PayActivity");
		finish();		
	}
}
