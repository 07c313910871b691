/*
 * Shows one category of user messages as a pull-to-refresh list, with the category chosen by the
 * "subType" extra. On start it shows any cached list for that category, then asks the server for
 * the first page. Scrolling to the last item fetches the next page, and pulling down or a
 * REFRESH_MSG broadcast reloads from the first page. Every request result goes through the
 * handler, which redraws the list, toggles the empty view and footer, and clears isRefresh, the
 * flag that keeps two loads from running at once. pageIndex, moreData and notification hold the
 * shared paging state.
 */
package com.talsanor.browser.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.user.MsgInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.ui.BaseBackActivity;
import com.talsanor.browser.util.CodeRespondUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgSubActivity extends BaseBackActivity implements View.OnClickListener{
	
	private LinearLayout loading;
	private PullToRefreshListView mTrackListView;
	private MsgDetailsAdapter adapter;
	private List<MsgInfo> notification;
	private RelativeLayout nothing;
	private CommonService service;
	private Context context;
	private boolean isFirst;
	
	private int subType;
	/**
	 * Set from the server's "next" value. Only 1 allows another page to load and the footer to
	 * show, and refreshData resets it to 0.
	 */
	private int moreData=0;
	private boolean isRefresh=false;
	/**
	 * 0 means the first page. Any other value makes requestData ask for items after the last
	 * loaded id.
	 */
	private int pageIndex=0;
	public static String REFRESH_MSG ="RefreshSubMsg";
	private MsgSubReceiver homeBroadcast;
	class MsgSubReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals(MsgSubActivity.REFRESH_MSG)) {
				refreshData();
			}
		}
	}
	
	/**
	 * The null check means repeated calls register only one receiver. unRegisterReceiver clears
	 * the field so registration can happen again.
	 */
	public void registerReceiver() {
		if (homeBroadcast == null) {
			homeBroadcast = new MsgSubReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(REFRESH_MSG);
			registerReceiver(homeBroadcast, intentFilter);
		}
	}

	public void unRegisterReceiver() {
		if (homeBroadcast != null) {
			unregisterReceiver(homeBroadcast);
			homeBroadcast = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		context=this;
		registerReceiver();
		initView();
	}

	private void initView() {
		service=new CommonService(context);
		subType=this.getIntent().getIntExtra("subType", 0);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		nothing = (RelativeLayout) findViewById(R.id.nothing);
		((TextView)findViewById(R.id.tv_nothing_title)).setText("暂无消息");
		((TextView)findViewById(R.id.tvTitle)).setText("消息");
		findViewById(R.id.btnLayout).setOnClickListener(this);
		mTrackListView = (PullToRefreshListView) findViewById(R.id.mTrackListView);
		mTrackListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mTrackListView.setPullToRefreshOverScrollEnabled(false);
		mTrackListView.hideFooterView();
		mTrackListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				onLoadMore();
			}});

		mTrackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}});
		
		adapter = new MsgDetailsAdapter(context);
		mTrackListView.setAdapter(adapter);
		getData();
	}
	
	private void getData() {
		// The cached list is shown at once only when it has items, but the network request below
		// is sent either way.
		notification=(List<MsgInfo>) service.getListData(CommonDBType.USER_NOTIFICATION,subType);
		if(notification!=null&&notification.size()>0){
			handler.sendEmptyMessage(0);
		}
		requestData();
	}
	
	private void onLoadMore() {
		// Skips when a load is in flight or the last reply said there are no more pages, so
		// reaching the list end repeatedly does not stack requests.
		if(!isRefresh&&moreData==1){
			isRefresh=true;
			pageIndex=pageIndex+1;
			requestData();
		}
	}
	
	
	public void requestData() {
		long sinceId=0;
		// Example: if the first page ends with an item of id 57, onLoadMore sets pageIndex to 1
		// and sinceId becomes 57. On page 0, sinceId stays 0.
		if(pageIndex==0){
			
		}else{
			if(notification!=null&&notification.size()>0){
				int size=notification.size();
				sinceId=notification.get(size-1).getId();
			}
		}
		
		UserReq.getUserMsg(sinceId,subType, new RequestCallback<UserResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void done(UserResp t) {
				// A reply without a message list leaves notification and moreData unchanged, but
				// the handler message below is still sent, so the spinner and isRefresh are reset.
				if(t!=null&&t.getMessageCenter()!=null&&t.getMessageCenter().getMsg()!=null){
					moreData=t.getMessageCenter().getNext();
					if(pageIndex==0||notification==null){
						notification= t.getMessageCenter().getMsg();
					}else{
						// A new list is built instead of appending to the current one, so the list
						// object last given to the adapter is not changed before the handler posts
						// the result.
						notification = new ArrayList<MsgInfo>(notification);
						notification.addAll(t.getMessageCenter().getMsg());
					}
					//緩存數據
					service.insert(CommonDBType.USER_NOTIFICATION,subType, notification);
				}
				
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	
	/**
	 * Runs for every completed or failed (1) load. It clears isRefresh so further loads are
	 * allowed, and shows the footer only while the server says more pages exist.
	 */
	private Handler handler=new Handler(){
		// The no-argument Handler binds to the looper of the thread that builds the activity, so
		// this runs there whatever thread the request callbacks arrive on. getData also sends
		// message 0 directly to show the cached list.
		@Override
		public void handleMessage(Message msg) {
			isFirst=true;
			isRefresh=false;
			// Ends the pull-to-refresh animation for both success and failure.
			mTrackListView.onRefreshComplete();
			loading.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				if(notification!=null&&notification.size()>0){
					adapter.notifyDataChanged(notification);
					nothing.setVisibility(View.GONE);
				}else{
					// An empty or null list is still passed to the adapter so old rows are
					// replaced, and the empty-state view is shown.
					adapter.notifyDataChanged(notification);
					nothing.setVisibility(View.VISIBLE);
				}
				if (moreData == 1) {
					mTrackListView.showFooterView();
				} else {
					mTrackListView.hideFooterView();
				}
				break;
			case 1:
				CodeRespondUtils.codeResponde(context, 500);
				break;
			default:
				break;
			}
		}
	};

	private void refreshData() {
		if(!isRefresh){
			// Resets paging so the next reply replaces the list instead of appending to it.
			// Ignored while another load is running.
			pageIndex=0;
			isRefresh=true;
			moreData=0;
			requestData();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLayout:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		// The receiver is removed only here, so REFRESH_MSG broadcasts keep reaching this page
		// until it finishes.
		super.finish();
		unRegisterReceiver();
	}
}
