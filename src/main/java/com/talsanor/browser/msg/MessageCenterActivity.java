/*
 * Shows the message screen: a tab strip over a swipeable pager whose pages are child activities
 * run by a LocalActivityManager. onCreate creates the manager first, then sets context, then
 * builds the views, because the pager adapter is constructed with both. Resume, pause and destroy
 * of this activity are forwarded to the manager. When a page is selected, its child activity is
 * looked up by id and its onResume is called by reflection. The curIndex intent extra picks the
 * starting page.
 */
package com.talsanor.browser.msg;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.R;
import com.talsanor.browser.view.CustomerViewPager;
import com.talsanor.browser.view.PagerSlidingTabStrip;

import java.lang.reflect.Method;

/**
 * 消息活动管理界面
 */
@Deprecated
public class MessageCenterActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout btnBack;
	protected ImageButton btnClear;
	
	private PagerSlidingTabStrip navHorScrollView;
	
	private TextView tvTitle;

	private CustomerViewPager mViewPager;

	/**
	 * Index of the selected page, written by the page listener and read by dispatch to choose the
	 * child activity.
	 */
	private int currentPostion;

	private Context context;

	private MsgViewPagerAdapter myViewPagerAdapter;
	/**
	 * Created in onCreate before any view setup; the lifecycle overrides below rely on it being
	 * non-null.
	 */
	private LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_manager);
		initLocalActivityManager(savedInstanceState);
		context = this;
		initView();
	}

	private void initLocalActivityManager(Bundle savedInstanceState) {
		// With singleMode true, the manager keeps only one child activity resumed at a time.
		manager = new LocalActivityManager(this, true);
		// Hands the saved state to the manager so it can restore its child activities.
		manager.dispatchCreate(savedInstanceState);
	}

	private void initView() {
		// Starting page from the launching intent; 0 when the extra is absent.
		int curIndex = getIntent().getIntExtra("curIndex", 0);
		RelativeLayout contain = (RelativeLayout) findViewById(R.id.head_layout);
		btnBack = (RelativeLayout) findViewById(R.id.btnLayout);
		btnBack.setOnClickListener(this);
		btnClear = (ImageButton) findViewById(R.id.btn_search_clear);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("消息");
		
		initPagerViewer();
		navHorScrollView = (PagerSlidingTabStrip)findViewById(R.id.horizontal_scrollview);
		navHorScrollView.setViewPager(mViewPager);
		mViewPager.setCurrentItem(curIndex);
	}

	/** 初始化ViewPager控件 */
	private void initPagerViewer() {
		mViewPager =(CustomerViewPager)findViewById(R.id.viewpager);
		
		// Needs context and manager, which onCreate sets before initView runs.
		myViewPagerAdapter = new MsgViewPagerAdapter(context, manager);
		mViewPager.setAdapter(myViewPagerAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/** 页面的切换监听器 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// 页面被选中时调用，通知对应的子Activity
		public void onPageSelected(int position) {
			// Stored first because dispatch reads it to pick the child activity.
			currentPostion = position;
			// Calls the newly shown page's child onResume, since the hosting activity stays
			// resumed while pages change.
			dispatch("onResume");
			mViewPager.setOffscreenPageLimit(1);
		}

		// 当前页面被滑动时调用
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 滑动状态改变时调用
		public void onPageScrollStateChanged(int state) {
		}

	}

	/** 通过反射调用当前页对应子Activity的指定方法 */
	private void dispatch(String methodName) {
		try {
			Activity pageActivity = null;
			String pageId = null;
			// Maps positions 0 to 4 to the child ids SubFirst to SubFive; for example, position 2
			// looks up SubThird. Any other position leaves pageActivity null, and nothing is
			// invoked.
			switch (currentPostion) {
			case 0:
				pageId = "SubFirst";
				// getActivity returns null when no child with that id has been started, which the
				// null check below covers.
				pageActivity = manager.getActivity(pageId);
				break;
			case 1:
				pageId = "SubSecond";
				pageActivity = manager.getActivity(pageId);
				break;
			case 2:
				pageId = "SubThird";
				pageActivity = manager.getActivity(pageId);
				break;
			case 3:
				pageId = "SubFour";
				pageActivity = manager.getActivity(pageId);
				break;
			case 4:
				pageId = "SubFive";
				pageActivity = manager.getActivity(pageId);
				break;
			}
			if (pageActivity != null) {
				Log.v("child Class", "" + pageActivity.getClass() + "-----" + currentPostion);
				// getDeclaredMethod finds only a no-argument method declared on the child's own
				// class, not an inherited one. A missing method throws and lands in the catch
				// below.
				Method method = pageActivity.getClass().getDeclaredMethod(methodName);
				method.invoke(pageActivity);
			}
		} catch (Exception e) {
			// Failures from the lookup or the call are only printed; the page change still
			// completes.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLayout:
				finish();
				break;
			default:
				break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the child activities along with this one, with true marking them as finishing.
		manager.dispatchDestroy(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the current child after this activity has resumed.
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the children, telling them whether this activity is finishing.
		manager.dispatchPause(isFinishing());
	}

}
