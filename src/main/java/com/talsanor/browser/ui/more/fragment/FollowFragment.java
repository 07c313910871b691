/*
 * Shows the grid of users the current user follows. Cached entries from CommonService appear
 * first, then a request to UserReq.getUserFollows replaces them, and pull-to-refresh triggers the
 * same request again. The request callback replaces follows when pageIndex is 0 and extends it
 * otherwise, writes the result back to the cache, and posts message 0 or 1. handleMessage then
 * changes the views. isOnCircle is a separate hit test that enlarges one of three layouts and
 * records in onTag which one the point is over.
 */
package com.talsanor.browser.ui.more.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserConnect;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.view.CustomerGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends Fragment
{

	@InjectView(R.id.btn_center)
	ImageView btnCenter;

	@InjectView(R.id.iv_first)
	ImageView ivFirst;

	@InjectView(R.id.ll_second)
	LinearLayout ivSecond;

	@InjectView(R.id.ll_third)
	LinearLayout ivThird;

	@InjectView(R.id.tv_invite)
	TextView tvInvite;

	@InjectView(R.id.gv_registed)
	CustomerGridView gvRegisted;

	@InjectView(R.id.tv_registed)
	TextView tvRegisted;

	@InjectView(R.id.ll_nothing)
	LinearLayout llNOthing;

	@InjectView(R.id.update)
	Button btnUpdate;

	@InjectView(R.id.ll_first)
	LinearLayout llFirst;

	@InjectView(R.id.first_layout)
	RelativeLayout firstLayout;

	@InjectView(R.id.ll_loading_layout)
	LinearLayout llLoading;

	@InjectView(R.id.extra_button)
	RelativeLayout rlExtra;

	@InjectView(R.id.mTrackListView)
	PullToRefreshScrollView mTrackListView;

	@InjectView(R.id.gv_invite)
	CustomerGridView gvInvite;

	@InjectView(R.id.rl_absent)
	RelativeLayout rlInvite;

	@InjectView(R.id.rl_online)
	RelativeLayout rlRegisted;
	
	/**
	 * Cache keyed by CommonDBType.USER_FOLLOWS and the current user's id. initView reads it once,
	 * and every successful response writes to it.
	 */
	private CommonService service;
	
	private Context context;

	/**
	 * Cleared by both handler branches, so it is false once a request has finished, whether it
	 * succeeded or failed.
	 */
	private boolean isRefresh;

	/**
	 * The response's next value, stored in the cache together with the list.
	 */
	private int moreData;

	RelativeLayout.LayoutParams params;

	RelativeLayout.LayoutParams firstParams;

	RelativeLayout.LayoutParams secondParams;

	RelativeLayout.LayoutParams thirdParams;

	RelativeLayout.LayoutParams centerParams;

	float diameter_dis = 0;

	float down_x;

	float down_y;

	long pre_time;

	/**
	 * Radius used by isOnCircle, which tests a square with a side of twice this value. While the
	 * value is 0, no point can fall inside.
	 */
	int diameter_target = 0;

	/**
	 * 0 means the point is over none of the three layouts; 1, 2 or 3 names the layout it is over,
	 * as set by isOnCircle.
	 */
	int onTag = 0;

	private AdFollows adFollows;

	/**
	 * Null until the cache or the server provides a list. On a later page the callback assigns a
	 * new, extended copy to this field, so it is replaced rather than changed in place.
	 */
	private List<UserInfo> follows;

	/**
	 * 0 requests the first page and replaces the list. Any other value appends to the list and
	 * sends the last entry's id as the cursor.
	 */
	private int pageIndex;
	
	private boolean isFirst;
	
	/**
	 * done() posts message 0, or 1 (obj: the code to report) when the request failed; every view
	 * change for the follow list happens here, after follows has been replaced or extended.
	 */
	private SUIHandler handler = new  SUIHandler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isRefresh = false;
				// Ends the pull-to-refresh indicator so the user can pull again.
				mTrackListView.onRefreshComplete();
				llLoading.setVisibility(View.GONE);
				adFollows.notifyDataChanged(follows);
				tvRegisted.setText("关注的人("+follows.size()+")");
				// With 5 follows, the title reads "关注的人(5)", the title is shown and the empty
				// layout is hidden. With an empty list, the reverse happens.
				if(follows != null && follows.size() > 0){
					llNOthing.setVisibility(View.GONE);
					tvRegisted.setVisibility(View.VISIBLE);
				}else{
					llNOthing.setVisibility(View.VISIBLE);
					tvRegisted.setVisibility(View.GONE);
				}
				break;
			case 1:
				// 请求失败：结束刷新，按返回码提示
				isRefresh = false;
				mTrackListView.onRefreshComplete();
				llLoading.setVisibility(View.GONE);
				// msg.obj is always an Integer: the server's code, or 500 when the request threw
				// or no response came back.
				CodeRespondUtils.codeResponde(context, (Integer) msg.obj);
				break;
			default:
				break;
			}
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stored before onCreateView runs, because initView needs it to build the adapter and the
		// cache service.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.activity_contacts_friends, container, false);
		// Must run before initView, which reads the bound fields and would otherwise hit nulls.
		ButterKnife.inject(this, rootView);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView)
	{
		adFollows = new AdFollows(context);
		service = new CommonService(context);
		tvRegisted.setText("关注的人");
		tvRegisted.setVisibility(View.GONE);
		rlRegisted.setVisibility(View.VISIBLE);
		rlInvite.setVisibility(View.GONE);
		firstLayout.setVisibility(View.GONE);
		gvRegisted.setAdapter(adFollows);
		llLoading.setVisibility(View.GONE);
		// Read before the request goes out, so cached follows fill the grid at once. The result is
		// null when nothing has been cached for this user.
		follows = (List<UserInfo>) service.getListData(CommonDBType.USER_FOLLOWS, Customer.talsanorId);
		if(follows != null){
			adFollows.notifyDataChanged(follows);
			mTrackListView.onRefreshComplete();
		}
		// A pull runs the same download with the current pageIndex.
		mTrackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				downloadFollow();
			}
		});
		
		downloadFollow();
		
	}
	
	
	private void downloadFollow(){
		long time = 0;
		// Page 0 sends 0; later pages send the last loaded entry's talsanor id as the cursor, with
		// 20 entries asked per request.
		if(pageIndex != 0 && follows != null && follows.size() > 0){
			time = follows.get(follows.size()-1).getTalsanorID();
		}
		isFirst = true;
		UserReq.getUserFollows(Customer.talsanorId, BaseResp.DEFAULT_COUNT, time, new RequestCallback<UserConnect>(){

			@Override
			public void onException(ILoveGameException ile) {
				// A thrown request is reported as code 500 through message 1.
				handler.obtainMessage(1, 500).sendToTarget();
			}

			@Override
			public void done(UserConnect response) {
				// A missing response or a null user list counts as a failure and goes to message
				// 1.
				if(response!=null && response.getUser() != null ){
					moreData = response.getNext();
					if( pageIndex != 0 && follows != null ){
						// Builds a new list from the old one before adding the page, so the list
						// the adapter already holds is not modified in place.
						follows = new ArrayList<UserInfo>(follows);
						follows.addAll(response.getUser());
						handler.sendEmptyMessage(0);
						// The cache stores the merged list, not just the new page, so a later
						// cache read gets every loaded entry.
						service.insert(CommonDBType.USER_FOLLOWS, Customer.talsanorId+"", 0, moreData, follows);
					}else{
						follows = response.getUser();
						service.insert(CommonDBType.USER_FOLLOWS, Customer.talsanorId+"", 0, moreData, follows);
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.obtainMessage(1, response != null ? response.getCode() : 500).sendToTarget();
				}
			}
		});
		
	}

	/**
	 * Tests whether (x, y) lies strictly inside the square that starts at (pre_x, pre_y) and has a
	 * side of 2 * diameter_target. For example, with a radius of 30 and a start of (100, 200), the
	 * point (150, 220) is inside because 100 < 150 < 160 and 200 < 220 < 260. An inside point
	 * scales view to 1.2 and sets onTag to tag. An outside point scales view back to 1.
	 */
	private void isOnCircle(float x, float y, float pre_x, float pre_y, final LinearLayout view, int tag)
	{
		Log.i("xythird", x + "x" + y + "y" + pre_x + "thridx" + pre_y + "thirdy");
		if (x > pre_x && x < pre_x + diameter_target * 2 && y > pre_y && y < pre_y + diameter_target * 2)
		{
			view.setScaleX((float) 1.2);
			view.setScaleY((float) 1.2);
			if (tag == 1) // first
			{
				onTag = 1;

			}
			else if (tag == 2) // second
			{
				onTag = 2;
			}
			else if (tag == 3) // third
			{
				onTag = 3;
			}
		}
		else
		{
			// onTag is reset only after 50 ms, so it keeps its last value for that long. new
			// Handler() binds to the calling thread's Looper, so this method must run on a thread
			// that has one.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					onTag = 0;
				}
			}, 50);
			view.setScaleX((float) 1);
			view.setScaleY((float) 1);
		}
		// Runs before the delayed reset, so after the point leaves a layout this log still shows
		// the previous tag.
		Logs.i("ontag", onTag + "--------");
	}
}
