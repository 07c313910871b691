/*
 * Shows the About screen: a title, a back area that finishes the activity, and the app's version
 * name, which is read from PackageManager and put into the about_version format string.
 */
package com.talsanor.browser.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;

/**
 * 关于：应用名称与版本号 (SettingActivity 的“关于”)
 */
public class AboutActivity extends BaseBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.about);
		RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btnLayout);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Stays empty if the package lookup fails, so the format string is still filled, just
		// without a version.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setText(getString(R.string.about_version, version));
	}
}
