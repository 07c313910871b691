/*
 * Shows four friend lists as fragments in a swipeable pager with a tab strip, and rebuilds them
 * whenever the user-change broadcast arrives. The adapter records each fragment it creates in
 * pages so that the receiver can reach them. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it only acts while the activity exists.
 */
package com.talsanor.browser.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.talsanor.browser.R;
import com.talsanor.browser.config.ServerHost;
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
	/** 四页的 Fragment（FriendPagerAdapter 创建时记下） */
	private final Fragment[] pages = new Fragment[4];

	/** 用户变了（登录、换成游客）：各页重新创建视图，按新用户重新加载，与首页一样 */
	private final BroadcastReceiver userReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (Fragment page : pages) {
				if (page != null) {
					// Detaching and then reattaching in one transaction destroys and recreates
					// each fragment's view while keeping the fragment itself, so every page
					// reloads for the new user; slots the adapter has not filled yet are skipped.
					transaction.detach(page).attach(page);
				}
			}
			// 主界面在别的界面之下（已保存状态）时也要换：重新加载的列表不需要保存
			transaction.commitAllowingStateLoss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initView();
		registerReceiver(userReceiver, new IntentFilter(ServerHost.BROCAST_USER_TYPE));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(userReceiver);
		super.onDestroy();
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
				// Each call stores the newly created fragment in pages at its position,
				// overwriting whatever was recorded there before.
				pages[position] = new ContactFragment();
				break;
			case 2:
				pages[position] = new WeiXinFriendFragment();
				break;
			case 3:
				pages[position] = new QQFriendFragment();
				break;
			case 0:
			default:
				pages[position] = new FollowFragment();
				break;
			}
			return pages[position];
		}

		@Override
		public int getCount() {
			// The page count follows the titles array, so titles and the cases in getItem must
			// stay in step.
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
