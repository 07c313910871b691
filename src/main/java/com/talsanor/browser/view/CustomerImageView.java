/*
 * Image view subclass that adds no behaviour of its own; each constructor only forwards to the
 * matching ImageView constructor.
 */
package com.talsanor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 通用 ImageView（封面、窗口缩略图、语音图标等）
 */
public class CustomerImageView extends ImageView {

	public CustomerImageView(Context context) {
		super(context);
	}

	public CustomerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
