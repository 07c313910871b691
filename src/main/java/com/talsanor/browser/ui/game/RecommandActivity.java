/*
 * Hosts three game tabs (picks, rankings and categories) in a swipeable pager with a tab strip
 * above it. onCreate sets the layout, takes the parent activity as MainActivity and calls
 * initView. initView wires the pager to a FragmentStatePagerAdapter and the tab strip to the
 * pager, then sets the container's top margin for the case where the bars are shown. The activity
 * also listens for page changes. bulidShareParams writes share text into the parent's params map,
 * and setOrientationView can be called again later to shift the container.
 */
package com.talsanor.browser.ui.game;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsanor.browser.R;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.game.fragment.GameCategoryFragment;
import com.talsanor.browser.ui.game.fragment.GameListFragment;
import com.talsanor.browser.ui.game.fragment.GameRecommendFragment;
import com.talsanor.browser.view.CustomerViewPager;
import com.talsanor.browser.view.PagerSlidingTabStrip;

public class RecommandActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private Context context;
	public CustomerViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private PagerAdapter pagerAdapter;
	private LinearLayout mContainerLayout;

	public MainActivity mMainActivity;
	private String shareUrl;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_manager);
		// getParent is non-null only when this activity is embedded in another one. The cast
		// requires that parent to be a MainActivity, and bulidShareParams dereferences it.
		mMainActivity = (MainActivity) this.getParent();
		context = this;
		initView();

	}

	private void initView() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mContainerLayout = (LinearLayout) findViewById(R.id.ll_container_layout);
		viewPager = (CustomerViewPager) findViewById(R.id.content_pager);
		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager.setOnPageChangeListener(this);
		// A limit of 2 around any of the three pages keeps all of them alive, so swiping never has
		// to rebuild a neighbouring page.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		setOrientationView(1);
	}

	private class PagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Tab labels in page order; their count is the page count that getCount returns.
		 */
		private String[] Title = { "精选 ", "排行", "分类" };

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// Builds a new fragment on every call. The default branch only covers positions beyond
			// the three titles, which getCount never reports.
			Fragment fragment;
			switch (pos) {
			case 0:
				fragment = new GameRecommendFragment();
				break;

			case 1:
				fragment = new GameListFragment();
				break;

			case 2:
				fragment = new GameCategoryFragment();
				break;
			default:
				fragment = new GameRecommendFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return Title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Title[position];
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	
	}

	public void bulidShareParams() {
		mMainActivity.params.put("title", "我爱游戏浏览器");
		mMainActivity.params.put("content", "我爱游戏浏览器 — 免下载立即玩的免费游戏浏览器!" + shareUrl);
		mMainActivity.params.put("webUrl", shareUrl);
	}

	

	/**
	 * 0 (MainActivity's bars hidden) removes the top margin; any other value sets it to
	 * top_bar_height in pixels. The existing layout params object is changed in place.
	 */
	public void setOrientationView(int top) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();
		if (top == 0) {
			layoutParams.topMargin = 0;
		} else {
			layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
		}
	}

}
