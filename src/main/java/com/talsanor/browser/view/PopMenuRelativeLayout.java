/*
 * Shows a floating menu over the activity window when this layout is long-pressed. Every touch
 * goes to a GestureDetector. Its long-press callback removes any menu already shown and adds a new
 * one near the press point through the activity's WindowManager, and tapping the menu's button
 * wrapper takes it down again. removeView acts only once showView has set mWindowManager and
 * mFloatLayout, and it nulls mFloatLayout so a repeated call does nothing.
 */
package com.talsanor.browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsanor.browser.R;

public class PopMenuRelativeLayout extends RelativeLayout {

	// 拖动按钮
	private ImageView mPathBtn;
	// 手势
	private GestureDetector simpleOnDetecture;
	// 当前画笔半径
	private int mCurrentRadius;
	// 中心点
	private int mCenterX, mCenterY;
	// 画笔
	private Paint mPaint;
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams wmParams = null;
	private RelativeLayout mFloatLayout;
	private Context context;

	public PopMenuRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PopMenuRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		mPathBtn = new ImageView(getContext());
		mPathBtn.setImageResource(R.drawable.btn_circle_hold_t);

		simpleOnDetecture = new GestureDetector(context,
				new GestureListener());
	}

	/**
	 * The context given at construction must be an Activity, since its window manager comes from a
	 * cast. With TOP|LEFT gravity, x and y are screen offsets from the top-left corner, and
	 * FLAG_NOT_TOUCH_MODAL passes touches outside the menu to the windows behind it.
	 */
	private void showView(int x, int y) {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = ((Activity) context).getWindowManager();
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		wmParams.x = x;
		wmParams.y = y;
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		mFloatLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.include_fav_floatview_layout, null);
		final RelativeLayout mWrapperLayout = (RelativeLayout) mFloatLayout.findViewById(R.id.composer_buttons_wrapper);
		mWrapperLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenuRightAnimations.startAnimationsOut(mWrapperLayout, 300);
				removeView();
			}
		});
		MenuRightAnimations.startAnimationsIn(mWrapperLayout, 300);
		
		mWindowManager.addView(mFloatLayout, wmParams);
	}

	public void removeView() {
		if (mWindowManager != null) {
			if (mFloatLayout != null) {
				mWindowManager.removeView(mFloatLayout);
				mFloatLayout = null;
			}
		}
	}

	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			removeView();
			// The 80-pixel offsets put the menu's top-left corner up and left of the finger, so a
			// press at raw (300, 500) places it at (220, 420).
			showView((int) e.getRawX()-80, (int) e.getRawY()-80);
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event so it can time a long press; the layout takes the whole
		// gesture, so the up of a short tap reaches the detector and cancels its timer.
		simpleOnDetecture.onTouchEvent(event);
		super.onTouchEvent(event);
		return true;
	}

}
