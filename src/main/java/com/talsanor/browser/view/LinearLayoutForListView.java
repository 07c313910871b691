/*
 * Builds one child row per adapter item through getView with no convert view, so nothing is
 * recycled and every row exists at once. A data-set observer rebuilds every row on change or
 * invalidation. bindClick then gives each row a handler that calls the position listener and the
 * plain listener. A touch listener, if set, sees every event before normal dispatch.
 */
package com.talsanor.browser.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用 LinearLayout 代替 ListView（可放进 ScrollView）：每个 adapter 数据项生成一行，
 * adapter 调用 notifyDataSetChanged 时重新生成全部行。
 */
public class LinearLayoutForListView extends LinearLayout {

	/**
	 * Namespace used to check whether the layout sets android:orientation.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private BaseAdapter adapter;
	/** 每一行额外的点击监听，可以为 null */
	private OnClickListener onClickListener;
	private MOnClickListener mOnClickListener;
	private MOnTouchListener mOnTouchListener;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindLinearLayout();
		}

		@Override
		public void onInvalidated() {
			bindLinearLayout();
		}
	};

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOrientation(attrs);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOrientation(attrs);
	}

	/**
	 * 行从上往下排列，除非布局里指定了 orientation
	 */
	private void initOrientation(AttributeSet attrs) {
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
			setOrientation(VERTICAL);
		}
	}

	/**
	 * 设置数据源并生成所有行
	 * @param adapter 数据源
	 * @param onClickListener 每一行额外的点击监听，可以为 null
	 */
	public void setAdapter(BaseAdapter adapter, OnClickListener onClickListener) {
		// Unregisters from the previous adapter so it no longer rebuilds this layout.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		this.onClickListener = onClickListener;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bindLinearLayout();
	}

	/**
	 * 行点击监听：点击第 position 行时回调 onClick(行 View, position)
	 */
	public void setMOnClickLinstener(MOnClickListener listener) {
		this.mOnClickListener = listener;
		bindClick();
	}

	/**
	 * 触摸监听：列表上的每个触摸事件都会回调（不影响行点击）
	 */
	public void setMOnTouchLinstener(MOnTouchListener listener) {
		this.mOnTouchListener = listener;
	}

	/**
	 * 按 adapter 重新生成所有行
	 */
	private void bindLinearLayout() {
		// Old rows go with their click handlers; a null row from getView is skipped, which shifts
		// the index of every later row.
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View row = adapter.getView(i, null, this);
			if (row != null) {
				addView(row);
			}
		}
		// New row views need their click handlers attached again.
		bindClick();
	}

	/**
	 * 给每一行设置点击；没有任何监听时行保持原样（不可点击，触摸交给外层）
	 */
	private void bindClick() {
		if (mOnClickListener == null && onClickListener == null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			// Each row captures its child index at bind time as the position it reports.
			final int position = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both listeners run for a click, the position listener first.
					if (mOnClickListener != null) {
						mOnClickListener.onClick(v, position);
					}
					if (onClickListener != null) {
						onClickListener.onClick(v);
					}
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The touch listener's result is ignored, so it only observes and never consumes events.
		if (mOnTouchListener != null) {
			mOnTouchListener.onTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 行点击监听 */
	public interface MOnClickListener {
		void onClick(View v, int position);
	}

	/** 触摸监听 */
	public interface MOnTouchListener {
		void onTouch(View v, MotionEvent e);
	}
}
