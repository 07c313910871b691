/*
 * Shows one user's follow list or fan list in a pull-to-refresh list, chosen by the integer read
 * through JumpTo (1 for follows, 2 for fans). On start it shows the copy stored through
 * CommonService, then downloads the first page; pulling down reloads from page 0, and reaching the
 * last row loads the next page while the server reports more. Download callbacks update the list
 * field and the stored copy, then post message 0 to handler, which ends the refresh and pushes the
 * list into the adapter, or message 1 with an error code. Tapping a row returns that user's id to
 * the caller and closes the screen.
 */
package com.talsanor.browser.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserConnect;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.ui.BaseBackActivity;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUIHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PersonSubActivity extends BaseBackActivity implements  View.OnClickListener, AdapterView.OnItemClickListener{

	private RelativeLayout btnBack;
	private Context context;
	private TextView titleView;
	/**
	 * Only the adapter matching subType is created; the other stays null.
	 */
	private MemberAdapter followAdapter,fansAdapter;
	private PullToRefreshListView mTrackListView;
	private RelativeLayout nothing;
	private LinearLayout loadDataLayout;
	private CommonService service;
	private List<UserInfo> followList,fanList;
	
	/**
	 * Set when a refresh or next-page load starts and cleared by either handler message, so
	 * onLoadMore cannot start a load while another runs.
	 */
	private boolean isRefresh = false;//是否执行了onRefresh操作，默认没有执行 
	/**
	 * Stays false until a download has started; until then an empty list leaves the empty-state
	 * view hidden.
	 */
	private boolean isFirst = false;
	/**
	 * 0 is the first page; onLoadMore increments it and onRefreshData resets it.
	 */
	private int pageIndex;//页码
	/**
	 * 1 means more pages exist; it comes from the stored copy at start, then from each response.
	 */
	private int moreData ;//是否有更多页码
	private int subType ;//类型
	private long talsanorID;//定仔id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		context = this;
		initView();
	}
	
	public void initView() {
		service = new CommonService(context);		
		subType = JumpTo.getInteger(this);
		talsanorID = JumpTo.getLong(this);
		btnBack = (RelativeLayout) findViewById(R.id.btnLayout);
		btnBack.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		mTrackListView = (PullToRefreshListView) findViewById(R.id.mTrackListView);
		// Pull only from the top; further pages come from the last-item-visible listener instead.
		mTrackListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mTrackListView.setPullToRefreshOverScrollEnabled(false);
		// The footer stays hidden until handler sees moreData of 1.
		mTrackListView.hideFooterView();
		mTrackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefreshData();
			}

		});
		
		mTrackListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				onLoadMore();
			}
			
		});
		
		loadDataLayout = (LinearLayout) findViewById(R.id.ll_loading);
		nothing = (RelativeLayout) findViewById(R.id.nothing);
		TextView tvNothing = (TextView) findViewById(R.id.tv_nothing_title);
		mTrackListView.setOnItemClickListener(this);
		
		if(subType ==1){//关注
			tvNothing.setText("暂无关注");
			titleView.setText("关注");
			followAdapter = new MemberAdapter(context);
			mTrackListView.setAdapter(followAdapter); 
		}else if(subType ==2){
			tvNothing.setText("暂无粉丝");
			titleView.setText("粉丝");
			fansAdapter = new MemberAdapter(context);
			mTrackListView.setAdapter(fansAdapter);
		}
		initData();
		// Only the download methods set isFirst, so it is still false here and the first download
		// always starts.
		if(!isFirst){
			startDownloadTask();
		}
	}
	
	private SUIHandler handler = new SUIHandler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success path: ends the refresh, hides the loading view, hands the current list to
			// the adapter and shows the footer only while moreData is 1.
			case 0:
				isRefresh = false;
				mTrackListView.onRefreshComplete();
				loadDataLayout.setVisibility(View.GONE);
				if(subType !=0){
					if(subType==1){
						initFollowData();
					}else if(subType==2){
						initFansData();
					}
				}
				
				if(moreData == 1){
					mTrackListView.showFooterView();
				}else{
					mTrackListView.hideFooterView();
				}
				break;
			// A failed download (obj: the code to report) ends the refresh too.
			case 1:
				isRefresh = false;
				mTrackListView.onRefreshComplete();
				loadDataLayout.setVisibility(View.GONE);
				// obj must be an Integer; both download methods send the response code or 500.
				CodeRespondUtils.codeResponde(context, (Integer) msg.obj);
				break;

			default:
				break;
			}			
		}
		
	};
	
	/**
	 * A subType other than 1 or 2 downloads nothing.
	 */
	private void startDownloadTask(){
		if(subType ==1){//关注
			downloadFollow();
		}else if(subType == 2){//粉丝
			downloadFans();
		}
	}
	/**
	 * 初始化关注列表数据
	 */
	private void initFollowData(){
		// A non-empty list goes to the adapter; a null or empty one shows the empty-state view
		// only once a download has been tried.
		if (followList != null && followList.size() > 0) {
			nothing.setVisibility(View.GONE);
			followAdapter.notifyDataChanged(followList);
		} else {
			if(isFirst){
				nothing.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 初始化粉丝列表数据
	 */
	private void initFansData(){
		if (fanList != null && fanList.size() > 0) {
			nothing.setVisibility(View.GONE);
			fansAdapter.notifyDataChanged(fanList);
		} else {
			if(isFirst){
				nothing.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		if(subType ==1){//关注
			// Shows the stored copy for this user id at once, before any network reply.
			followList = (List<UserInfo>)service.getListData(CommonDBType.USER_FOLLOWS, talsanorID);
			moreData = service.getNext(CommonDBType.USER_FOLLOWS, talsanorID);
			initFollowData();
		}else if(subType == 2){//粉丝
			fanList = (List<UserInfo>) service.getListData(CommonDBType.USER_FANS, talsanorID);
			moreData = service.getNext(CommonDBType.USER_FANS, talsanorID);
			initFansData();
		}
	}
	
	private void downloadFollow(){
		long maxId = 0;
		// The paging cursor is the last loaded user's talsanorID, and 0 asks for the first page.
		// Example: after a first page of 20, the next request passes the 20th user's id.
		if(pageIndex!= 0 && followList != null && followList.size()>0){
			maxId = followList.get(followList.size()-1).getTalsanorID();
		}
		// Marks that a download has been tried, so an empty result can show the empty-state view.
		isFirst = true;
		UserReq.getUserFollows(talsanorID, BaseResp.DEFAULT_COUNT, maxId, new RequestCallback<UserConnect>(){

			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.obtainMessage(1, 500).sendToTarget();
			}

			@Override
			public void done(UserConnect t) {
				if(t != null && t.getUser()!= null){
					moreData = t.getNext();
					
					// A page above 0 appends to a copy of the current list and page 0 replaces it;
					// for example a 20-user list plus a 20-user second page gives a 40-user list,
					// and that whole list is stored.
					if(pageIndex!=0 && followList != null ){
						// Building a new list leaves the one the adapter already holds unchanged
						// until handler pushes the new one.
						followList = new ArrayList<UserInfo>(followList);
						followList.addAll(t.getUser());
						handler.sendEmptyMessage(0);
						service.insert(CommonDBType.USER_FOLLOWS, talsanorID+"", 0, moreData, followList);
					}else{
						followList = t.getUser();
						service.insert(CommonDBType.USER_FOLLOWS, talsanorID+"", 0, moreData, followList);
						handler.sendEmptyMessage(0);
					}
				} else {
					// A null response or a missing user list is an error; a null response reports
					// 500.
					handler.obtainMessage(1, t != null ? t.getCode() : 500).sendToTarget();
				}
				
			}
			
		});
	}
	
	/**
	 * Same flow as downloadFollow, using fanList and the fan request and store type.
	 */
	private void downloadFans(){
		long maxId = 0;
		if(pageIndex!= 0 && fanList != null && fanList.size()>0){
			maxId = fanList.get(fanList.size()-1).getTalsanorID();
		}
		isFirst = true;
		UserReq.getUserFans(talsanorID, BaseResp.DEFAULT_COUNT, maxId, new RequestCallback<UserConnect>(){

			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.obtainMessage(1, 500).sendToTarget();
			}

			@Override
			public void done(UserConnect t) {
				if(t != null && t.getUser()!= null){
					moreData = t.getNext();
					
					if(pageIndex!=0 && fanList != null ){
						fanList = new ArrayList<UserInfo>(fanList);
						fanList.addAll(t.getUser());
						handler.sendEmptyMessage(0);
						
						service.insert(CommonDBType.USER_FANS, talsanorID+"", 0, moreData, fanList);
					}else{
						fanList = t.getUser();
						service.insert(CommonDBType.USER_FANS, talsanorID+"", 0, moreData, fanList);
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.obtainMessage(1, t != null ? t.getCode() : 500).sendToTarget();
				}
			}
			
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position runs one ahead of the list index, so position 1 reads the first user.
		if(subType !=0){
			if(subType==1){
				UserInfo info = followList.get(position-1);
				jumpToUser(info);
			}else if(subType==2){
				UserInfo info = fanList.get(position-1);
				jumpToUser(info);
			}
		}
	}
	
	/**
	 * Returns the tapped user's id and the integer 2 to the caller as RESULT_OK, then closes; a
	 * null user does nothing.
	 */
	private void jumpToUser(UserInfo info){
		if(info !=null){
			Intent intent = new Intent();
			intent.putExtra(JumpTo.TYPE_LONG, info.getTalsanorID());
			intent.putExtra(JumpTo.TYPE_INT, 2);
			((Activity) context).setResult(Activity.RESULT_OK, intent);
			((Activity) context).finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLayout: // 返回
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onLoadMore() {
		// 还有更多的时候才执行
		if (moreData ==1&& !isRefresh) {//执行了onRefresh操作后，onLoadMore和onRefresh不能同时执行
			pageIndex++;// 页码+1
			isRefresh = true;// 执行了onRefresh操作
			startDownloadTask();
		}
	}
	
	public void onRefreshData() {
		// Clearing moreData stops onLoadMore from starting a page load during the refresh; the
		// response sets it again.
		moreData = 0;// 重置更多标记
		isRefresh = true;// 执行了onRefresh操作
		pageIndex = 0;// 页码为0
		startDownloadTask();
	}
}
