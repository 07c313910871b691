package com.talsanor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根据键盘高度作出伸缩的根布局：窗口以 adjustResize 弹出软键盘时，
 * 本布局随可见区域变矮，子 View 按 LinearLayout 的规则重新排列。
 */
public class ResizeLayout extends LinearLayout {

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
