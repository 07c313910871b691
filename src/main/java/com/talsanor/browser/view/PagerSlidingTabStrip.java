/*
 * Scrollable strip holding one TextView tab per page, built from the adapter's titles when
 * setViewPager runs; tabs only change when it is called again. While the pager scrolls, a
 * page-change listener updates currentPosition and currentPositionOffset, scrolls the strip to
 * keep that tab centred, and redraws. onDraw interpolates the indicator between the current and
 * next tab from those two fields. selectedPosition changes only on page selection and decides
 * which tab's text is coloured.
 */
package com.talsanor.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * 与 ViewPager 联动的标签栏：每页一个标签（文字取自 adapter 的 getPageTitle），
 * 当前页的标签下画一条指示线，随翻页滑动。点标签翻到那一页；点的正是当前页时通知 TagNotifyCurrentListener（用来刷新当前页）。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * 点击当前已选中的标签时回调
	 */
	public interface TagNotifyCurrentListener {
		void notifyCur();
	}

	/**
	 * Used for both the selected tab's text and the indicator line.
	 */
	private static final int COLOR_SELECTED = 0xFF2D8CF0;
	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_UNDERLINE = 0xFFE5E5E5;

	/**
	 * The scroll view's only child; tabs are added in page order, so child index equals page
	 * index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixel sizes converted from dp once in the constructor.
	 */
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int tabPadding;

	private ViewPager pager;
	private TagNotifyCurrentListener notifyCurListener;
	/**
	 * Page count at build time; bounds checks also compare against the container's real child
	 * count.
	 */
	private int tabCount;
	/** 正在显示的页，以及滑向下一页的比例（0..1），指示线据此定位 */
	private int currentPosition;
	private float currentPositionOffset;
	private int selectedPosition;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport lets weighted tabs stretch when they fit, and will-not-draw is turned off
		// so onDraw runs for the lines.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		tabPadding = dp(16);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 绑定 ViewPager，按它的 adapter 建标签，所以调用前 pager 必须已设好 adapter。
	 * 翻页事件走 ViewPager 的内部监听，调用方用 setOnPageChangeListener 设的监听照常收到事件。
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Registers before reading the pager's state, then starts at the current page with no
		// offset.
		listenPageChange(pager, new PageListener());
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		selectedPosition = currentPosition;
		buildTabs();
	}

	public void setNotifyCurListener(TagNotifyCurrentListener listener) {
		this.notifyCurListener = listener;
	}

	private void buildTabs() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// Null titles become empty tabs, keeping one tab per page.
			addTab(i, title != null ? title : "");
		}
		updateTabStyles();
		requestLayout();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pager == null) {
					return;
				}
				// 点当前页：通知刷新；点别的页：翻过去
				if (pager.getCurrentItem() == position) {
					if (notifyCurListener != null) {
						notifyCurListener.notifyCur();
					}
				} else {
					pager.setCurrentItem(position);
				}
			}
		});
		// 标签平分宽度，放不下时整条可横向滚动
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
	}

	/**
	 * Only the text colour changes; indices past the container's children give null and fail the
	 * instanceof test.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == selectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
			}
		}
	}

	/** 让当前标签留在可见范围内 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		// The target is the tab's left plus the drag offset, moved back by half the free width to
		// centre the tab; tab 0 at rest stays left-aligned. In a 400-wide strip, a 100-wide tab at
		// 300 gives 150, and HorizontalScrollView clamps the value to its range.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= (getWidth() - tabsContainer.getChildAt(position).getWidth()) / 2;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skipped in the layout editor and when the position has no tab.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		final int height = getHeight();

		// 底部细线
		paint.setColor(COLOR_UNDERLINE);
		// Underline across the full container width, which may be wider than the visible strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		// 指示线：在当前标签和下一个标签之间按滑动比例插值
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// At offset 0.25, between tabs at 0..100 and 100..250, the line runs from 25 to 137.5.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		paint.setColor(COLOR_SELECTED);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, paint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page at the left of the visible area and offset is its fraction
			// toward the next page; both drive the indicator.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				// The pixel offset is that fraction of the current tab's width.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling settles, the strip snaps to the pager's current tab with no offset.
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			// 未经滑动的翻页（setCurrentItem 在首次布局前）也要把指示线放到位
			if (currentPositionOffset == 0f) {
				currentPosition = position;
			}
			// Recolours the tab texts to match the new selection.
			updateTabStyles();
			invalidate();
		}
	}

	/**
	 * 给 pager 挂一个不占用 setOnPageChangeListener 的监听：用 ViewPager 的内部监听（support-v4 里包内可见，
	 * PagerTitleStrip 也这么用），这样页面自己设的 OnPageChangeListener 不会被替换。拿不到时退回 setOnPageChangeListener。
	 */
	static void listenPageChange(ViewPager pager, ViewPager.OnPageChangeListener listener) {
		// The method is looked up on ViewPager itself; any failure falls back to the public
		// setter, which replaces the pager's single listener. Either way, each call replaces
		// whatever listener an earlier call set through the same route.
		try {
			Method method = ViewPager.class.getDeclaredMethod("setInternalPageChangeListener", ViewPager.OnPageChangeListener.class);
			method.setAccessible(true);
			method.invoke(pager, listener);
		} catch (Exception e) {
			pager.setOnPageChangeListener(listener);
		}
	}
}
