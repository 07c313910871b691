/*
 * Shows the page indicator as dots, each 6 dp wide with 6 dp gaps, with the current page's dot
 * drawn darker.
 */
package com.talsanor.browser.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆点页码指示（表情面板用）：每页一个圆点，水平居中排开，当前页的圆点颜色加深。
 */
public class CircleIndicator extends LinePageIndicator {

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, true, 6, 6, 6, 0xFFCCCCCC, 0xFF666666);
	}
}
