package com.talsanor.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 麦克风打开时显示的声波动画：几条相位错开的正弦曲线，两端收窄，显示期间持续向前滚动。
 */
public class WaveformView extends View {

	/** 每帧的间隔（毫秒） */
	private static final long FRAME_DELAY = 40;
	/** 同时画的曲线条数 */
	private static final int WAVE_COUNT = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/** 当前相位，每帧前进一点 */
	private float phase;

	public WaveformView(Context context) {
		this(context, null);
	}

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(0xFF2D8CF0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		float middle = height / 2f;
		for (int wave = 0; wave < WAVE_COUNT; wave++) {
			// 后面的曲线更淡、更矮
			float amplitude = middle * 0.8f * (WAVE_COUNT - wave) / WAVE_COUNT;
			paint.setAlpha(255 * (WAVE_COUNT - wave) / WAVE_COUNT);
			path.reset();
			for (int x = 0; x <= width; x += 4) {
				float t = (float) x / width;
				// 两端收窄的包络
				float envelope = (float) Math.sin(Math.PI * t);
				float y = middle + amplitude * envelope
						* (float) Math.sin(2 * Math.PI * 2 * t + phase + wave * 0.8f);
				if (x == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
		}
		// 只在真正显示时继续下一帧
		if (isShown() && getWindowVisibility() == View.VISIBLE) {
			phase += 0.3f;
			postInvalidateDelayed(FRAME_DELAY);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			invalidate();
		}
	}
}
