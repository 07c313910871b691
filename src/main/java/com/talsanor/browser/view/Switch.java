package com.talsanor.browser.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开关控件（创建聊天室时的"需要密码"开关）。
 * 点击切换选中状态，通过 CompoundButton.OnCheckedChangeListener 通知，沿用系统开关的外观和行为。
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
