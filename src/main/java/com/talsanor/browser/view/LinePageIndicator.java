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
 * 横幅的页码指示：每页一条短线，水平居中排开，当前页那条高亮。
 * 页数在绘制时从 ViewPager 的 adapter 读取，所以换了 adapter 后再调一次 setViewPager 即可。
 */
public class LinePageIndicator extends View {

	private static final int COLOR_SELECTED = 0xFFFFFFFF;
	private static final int COLOR_NORMAL = 0x88FFFFFF;

	private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float lineWidth;
	private final float gapWidth;
	private final float strokeWidth;

	private ViewPager viewPager;
	private int currentPage;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineWidth = dp(12);
		gapWidth = dp(4);
		strokeWidth = dp(3);
		paintNormal.setColor(COLOR_NORMAL);
		paintNormal.setStrokeWidth(strokeWidth);
		paintSelected.setColor(COLOR_SELECTED);
		paintSelected.setStrokeWidth(strokeWidth);
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 绑定横幅 ViewPager，从它的当前页开始，之后随翻页更新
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
		int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + count * lineWidth + Math.max(0, count - 1) * gapWidth);
		int wantHeight = (int) (getPaddingTop() + getPaddingBottom() + strokeWidth);
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		if (currentPage >= count) {
			currentPage = count - 1;
		}
		float total = count * lineWidth + (count - 1) * gapWidth;
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float left = getPaddingLeft() + (contentWidth - total) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float x = left + i * (lineWidth + gapWidth);
			canvas.drawLine(x, y, x + lineWidth, y, i == currentPage ? paintSelected : paintNormal);
		}
	}
}
