package com.talsanor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 放在列表项 / 拖拽格子里的小图标 GridView：只负责显示，不消费触摸事件，
 * 点击、长按、拖拽都交给外层的 item 处理。
 */
public class TouchGridView extends GridView {

	public TouchGridView(Context context) {
		super(context);
		init();
	}

	public TouchGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TouchGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(false);
		setLongClickable(false);
		setFocusable(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inside a ListView row the height comes UNSPECIFIED and GridView would show one row only;
		// there it expands to all rows. A fixed-size tile keeps its own spec.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not consumed: the touch goes up to the row / tile that holds this grid.
		return false;
	}
}
