/*
 * Base class for secondary screens built on FragmentActivity. Every resume refreshes the Const
 * screen metrics and starts TCAgent tracking, and every pause ends it. finishBack simply closes
 * the screen.
 */
package com.talsanor.browser.ui;

import android.support.v4.app.FragmentActivity;

import com.talsanor.browser.network.Const;
import com.tendcloud.tenddata.TCAgent;

/**
 * 带返回的二级界面基类（支持 Fragment）。
 * 与 BaseActivity 相同：onResume 时刷新屏幕参数并统计，onPause 时结束统计。
 */
public class BaseBackActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Screen metrics are refreshed on every resume, as in BaseActivity.
		Const.initScreenDisplayMetrics(BaseBackActivity.this);
		// Paired with TCAgent.onPause in onPause.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the TCAgent calls paired with the one in onResume.
		TCAgent.onPause(this);
	}

	/**
	 * 返回：关闭当前界面，回到上一个界面（已设置的 result 一并带回）
	 */
	public void finishBack() {
		finish();
	}
}
