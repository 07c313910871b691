package com.talsanor.browser.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talsanor.browser.R;
import com.talsanor.browser.ui.more.fragment.ContactFragment;
import com.talsanor.browser.ui.more.fragment.FollowFragment;
import com.talsanor.browser.ui.more.fragment.QQFriendFragment;
import com.talsanor.browser.ui.more.fragment.WeiXinFriendFragment;
import com.talsanor.browser.view.CustomerViewPager;
import com.talsanor.browser.view.PagerSlidingTabStrip;

/**
 * 主界面第 0 页：好友。关注、通讯录、微信好友、QQ好友四个标签页。
 * 在 MainActivity 的 LocalActivityManager 中运行，各页点用户时经 getParent()（MainActivity）打开主页。
 */
public class MoreActivity extends FragmentActivity {

	private CustomerViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initView();
	}

	private void initView() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.more_tabs);
		viewPager = (CustomerViewPager) findViewById(R.id.more_pager);
		// 四页都留着，切换标签不重建
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new FriendPagerAdapter(getSupportFragmentManager()));
		// 标签取自 adapter 的标题，须在 setAdapter 之后
		tabStrip.setViewPager(viewPager);
	}

	private class FriendPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = { "关注", "通讯录", "微信好友", "QQ好友" };

		public FriendPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 1:
				return new ContactFragment();
			case 2:
				return new WeiXinFriendFragment();
			case 3:
				return new QQFriendFragment();
			case 0:
			default:
				return new FollowFragment();
			}
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
