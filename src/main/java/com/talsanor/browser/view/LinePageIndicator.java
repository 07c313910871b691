/*
 * Draws one mark per page of a bound ViewPager, centred horizontally, with the current page in the
 * selected paint. The page count is read live from the pager's adapter in both measure and draw.
 * The current page is pushed in by a page-change listener registered through
 * PagerSlidingTabStrip.listenPageChange. Sizes in dp and the two colours come from the
 * constructor, so subclasses only pick values.
 */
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
 * 子类 {@link CircleIndicator} 以同样的方式画圆点。
 */
public class LinePageIndicator extends View {

	/**
	 * Stroke width is the thickness, which only affects lines; circles use the paint's default
	 * fill.
	 */
	private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 画圆点而不是短线 */
	private final boolean dots;
	/** 每页一项的宽度，和项的粗细（圆点为直径） */
	private final float itemWidth;
	private final float thickness;
	private final float gapWidth;

	private ViewPager viewPager;
	private int currentPage;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, false, 12, 3, 4, 0x88FFFFFF, 0xFFFFFFFF);
	}

	/**
	 * Package-private, so only classes in this package choose the shape, the dp sizes and the
	 * colours.
	 */
	LinePageIndicator(Context context, AttributeSet attrs, boolean dots, int itemDp, int thicknessDp, int gapDp,
			int colorNormal, int colorSelected) {
		super(context, attrs);
		this.dots = dots;
		itemWidth = dp(itemDp);
		thickness = dp(thicknessDp);
		gapWidth = dp(gapDp);
		paintNormal.setColor(colorNormal);
		paintNormal.setStrokeWidth(thickness);
		paintSelected.setColor(colorSelected);
		paintSelected.setStrokeWidth(thickness);
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 绑定横幅 ViewPager，从它的当前页开始，之后随翻页更新
	 */
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// The pager's internal listener hook is used where available, so a listener the caller set
		// on the pager stays in place.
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
		// Starts from the pager's current page; layout is requested because the width depends on
		// the page count.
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
		// Padding plus items plus gaps between them: 5 pages of 12 dp with 4 dp gaps need 76 dp.
		int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + count * itemWidth + Math.max(0, count - 1) * gapWidth);
		int wantHeight = (int) (getPaddingTop() + getPaddingBottom() + thickness);
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		// 圆点只有一页时不画
		if (count == 0 || dots && count == 1) {
			return;
		}
		// Pulls an index left over from a larger adapter back onto the last page.
		if (currentPage >= count) {
			currentPage = count - 1;
		}
		float total = count * itemWidth + (count - 1) * gapWidth;
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Centres the row in the content area; a row wider than the content starts left of the
		// padding.
		float left = getPaddingLeft() + (contentWidth - total) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float x = left + i * (itemWidth + gapWidth);
			Paint paint = i == currentPage ? paintSelected : paintNormal;
			if (dots) {
				// The circle's diameter is itemWidth; thickness only sets the measured height.
				canvas.drawCircle(x + itemWidth / 2f, y, itemWidth / 2f, paint);
			} else {
				canvas.drawLine(x, y, x + itemWidth, y, paint);
			}
		}
	}
}
