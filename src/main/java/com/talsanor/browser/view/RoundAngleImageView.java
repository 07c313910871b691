package com.talsanor.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角 ImageView：背景和图片都按圆角裁剪后绘制
 */
public class RoundAngleImageView extends ImageView {

	/** 圆角半径，单位 dp */
	private static final float ROUND_DP = 6f;

	private final Path clipPath = new Path();
	private final RectF clipRect = new RectF();
	private float roundRadius;

	public RoundAngleImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		roundRadius = ROUND_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath.reset();
		clipRect.set(0, 0, w, h);
		// The radius never exceeds half the shorter side, so small views become circles.
		float r = Math.min(roundRadius, Math.min(w, h) / 2f);
		clipPath.addRoundRect(clipRect, r, r, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			super.draw(canvas);
			return;
		}
		int count = canvas.save();
		// The clip is in view coordinates; draw() runs before the scroll offset is applied to content.
		canvas.translate(getScrollX(), getScrollY());
		canvas.clipPath(clipPath);
		canvas.translate(-getScrollX(), -getScrollY());
		super.draw(canvas);
		canvas.restoreToCount(count);
	}
}
