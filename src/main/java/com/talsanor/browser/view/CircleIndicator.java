package com.talsanor.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆点页码指示（表情面板用）：每页一个圆点，水平居中排开，当前页的圆点颜色加深。
 * 页数在绘制时从 ViewPager 的 adapter 读取，所以换了 adapter 后再调一次 setViewPager 即可。
 */
public class CircleIndicator extends View {

	private static final int COLOR_SELECTED = 0xFF666666;
	private static final int COLOR_NORMAL = 0xFFCCCCCC;

	private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gapWidth;

	private ViewPager viewPager;
	private int currentPage;

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = dp(3);
		gapWidth = dp(6);
		paintNormal.setStyle(Paint.Style.FILL);
		paintNormal.setColor(COLOR_NORMAL);
		paintSelected.setStyle(Paint.Style.FILL);
		paintSelected.setColor(COLOR_SELECTED);
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 绑定 ViewPager，从它的当前页开始，之后随翻页更新
	 */
	public void setViewPager(ViewPager view) {
		viewPager = view;
		PagerSlidingTabStrip.listenPageChange(view, new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				invalidate();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		currentPage = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter != null ? adapter.getCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gapWidth);
		int wantHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius);
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		// 只有一页时不画
		if (count <= 1) {
			return;
		}
		if (currentPage >= count) {
			currentPage = count - 1;
		}
		float total = count * 2 * radius + (count - 1) * gapWidth;
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float left = getPaddingLeft() + (contentWidth - total) / 2f + radius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * (2 * radius + gapWidth);
			canvas.drawCircle(cx, cy, radius, i == currentPage ? paintSelected : paintNormal);
		}
	}
}
