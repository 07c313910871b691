/*
 * Stand-in for com.talsanor.assist.timepicker.DatePicker of the "assist" widget library (not on the
 * class path). Written from its only caller, user/EditProfileActivity (layout dialog_timepicker): it
 * hands the work on to android.widget.DatePicker and keeps just the members that caller uses.
 */
package com.talsanor.assist.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * 日期选择控件：包住一个 android.widget.DatePicker。
 * getMonth() 与 Calendar 一样从 0 开始，getDay() 为当月第几天。
 */
public class DatePicker extends FrameLayout {

	/** 日期改变时回调，取值用 getYear()/getMonth()/getDay() */
	public interface OnDateChangedListener {
		void getTime();
	}

	private final android.widget.DatePicker picker;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		picker = new android.widget.DatePicker(context);
		// 只用滚轮，不显示月历（对话框较窄）
		picker.setCalendarViewShown(false);
		addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.CENTER));
	}

	/** 显示给定的日期 */
	public void setCalendar(Calendar c) {
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return picker.getYear();
	}

	public int getMonth() {
		return picker.getMonth();
	}

	public int getDay() {
		return picker.getDayOfMonth();
	}

	/** 设置日期改变的监听；传 null 取消 */
	public void receiveListener(final OnDateChangedListener listener) {
		picker.init(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(),
				listener == null ? null : new android.widget.DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(android.widget.DatePicker view, int year, int month, int day) {
						listener.getTime();
					}
				});
	}
}
