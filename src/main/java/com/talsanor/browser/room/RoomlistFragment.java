/*
 * Shows up to 1000 rooms in a pull-to-refresh scroll view, with subType choosing the data. Type 0
 * shows the rooms the user created and those they joined in two sections, type 1 the nearby rooms
 * and type 2 the recommended ones. loadData fetches everything in one request with no paging and
 * stores the lists. It then posts message 0 to MyHandler, which fills both adapters and toggles
 * the sections and the empty hint; failures post message 1. onResume reloads when the static
 * exit_room flag is set and clears it; otherwise it only rechecks the adapters' channel state.
 */
package com.talsanor.browser.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.LinearLayoutForListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class RoomlistFragment extends Fragment implements PullToRefreshBase.OnLastItemVisibleListener{
	/**类型：0-我的直播间，1-附近的直播间，2-推荐的直播间  */
	private int subType=0;
	public int pageIndex = 0;
	public int moreData = 0;
	private PullToRefreshScrollView mListView;
	/** 是否退出了直播间，为 true 时重新加载列表 */
	public static boolean exit_room = false;
	private LinearLayout llLoading;		//加载的布局
	private View viewOnline;		//正在直播的下划线
	private RoomAdapter createdAdapter;
	private RoomAdapter lastAdapter;
	private int code;
	private Context context;
	/** 创建的直播的listView */
	private LinearLayoutForListView lvCreated;	//正在直播
	private TextView tvOnlineTitle;		//正在直播的标题
	/** 用户最后加入的直播间的 listView */
	private LinearLayoutForListView lvLast;	  //最后加入的直播
	
	/** 加载直播间数据集合 */
	private List<RoomInfo> createList;
	private List<RoomInfo> latestList;
	
	private LinearLayout llCreated;		//正在直播的布局
	private LinearLayout llLast;		//最后加入直播的布局
	private RelativeLayout rlNothing;		//没有信息提醒界面
	private MyHandler mHandler;
	public RoomlistFragment() {
		super();
	}
	/**
	 * Keeps the type in the arguments Bundle so onCreate can restore it after the fragment is
	 * recreated.
	 */
	public RoomlistFragment(int type) {
		super();
		subType=type;
		Bundle args = new Bundle();
		args.putInt("subType", type);
		setArguments(args);
	}
	@Override
	public void onResume() {
		super.onResume();
		if (exit_room) {
			// The flag is cleared before loading, so one exit causes one reload here.
			exit_room = false;
			loadData();
		}else{
			notifyData(subType);
		}
	}
	/**
	 * Type 0 rechecks both adapters; other types recheck only the created-list adapter, the only
	 * one that gets rows for them.
	 */
	public void notifyData(int type){
		if (type==0) {
			createdAdapter.checkChannel();
			if (createdAdapter != null) {
				createdAdapter.checkChannel();
			}
			if (lastAdapter != null) {
				lastAdapter.checkChannel();
			}
		}else {
			if (createdAdapter != null) {
				createdAdapter.checkChannel();
			}
		}
	}
	@Override
	public void onPause() {
		
		super.onPause();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subType = getArguments() != null ? getArguments().getInt("subType", subType) : subType;
		context = getActivity();
	}
	/**
	 * Only ends the pull-to-refresh animation; mListView is set in onCreateView, so this needs the
	 * view to exist.
	 */
	public void notifyData(){
		Logs.i("isheare...", ".................................");
		mListView.onRefreshComplete();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.ac_room_mine, null);
		initView(convertView);
		return convertView;
	}
	
	private void initView(View view) {
		mHandler = new MyHandler();
		rlNothing = (RelativeLayout) view.findViewById(R.id.rl_nothing);
		TextView tvNothing = (TextView) view.findViewById(R.id.tv_nothing);
		String topHint = getResources().getString(R.string.hint_nothing);
		SUtils.setEmojiView(topHint, tvNothing, context);
		llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
		// The loading view stays visible until the first handler message hides it.
		llLoading.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Each pull starts a new full request for the whole list.
				loadData();
			}
		});
		
		llCreated = (LinearLayout) view.findViewById(R.id.ll_created);
		llLast = (LinearLayout) view.findViewById(R.id.ll_joined);
		
		lvCreated = (LinearLayoutForListView) view.findViewById(R.id.list_user_launch);
		lvLast = (LinearLayoutForListView) view.findViewById(R.id.list_user_join);
		
		createdAdapter = new RoomAdapter(context,subType);
		// Both adapters are created for every type; for types 1 and 2 latestList stays null, so
		// the joined section is hidden.
		lastAdapter = new RoomAdapter(context,subType);
		lvCreated.setAdapter(createdAdapter, null);
		lvLast.setAdapter(lastAdapter, null);
		tvOnlineTitle = (TextView) view.findViewById(R.id.tv_user_lanuch);
		viewOnline = view.findViewById(R.id.line_created);
		// The live-now title and its underline appear only for type 0.
		if (subType==0) {
			tvOnlineTitle.setVisibility(View.VISIBLE);
			viewOnline.setVisibility(View.VISIBLE);
		}else{
			tvOnlineTitle.setVisibility(View.GONE);
			viewOnline.setVisibility(View.GONE);
		}
		// The request is asynchronous; its result reaches the views through mHandler, which is
		// created at the top of this method.
		loadData();
		lvCreated.setMOnClickLinstener(new LinearLayoutForListView.MOnClickListener() {
			@Override
			public void onClick(View v,int index) {
				// The index is the row's position inside this section and maps straight onto
				// createList, the list given to createdAdapter.
				createdAdapter.checkRoom(createList.get(index));
			}
		});
		
		
		
		lvLast.setMOnClickLinstener(new LinearLayoutForListView.MOnClickListener() {
			@Override
			public void onClick(View v,int index) {
				lastAdapter.checkRoom(latestList.get(index));
			}
		});
		
	}

	/** 请求直播间的列表数据*/
	public void loadData(){
		// Always starts from id 0 with a count of 1000, so one call returns the whole list.
		RoomReq.getRoomList(0L, 1000, subType, new RequestCallback<RoomResp>() {
			@Override
			public void onException(ILoveGameException exception) {
				mHandler.sendEmptyMessage(1);
			}
			@Override
			public void done(RoomResp t) {
				// Any non-null response is treated as data whatever its code; the code is still
				// recorded for error messages.
				if (t != null) {
					code = t.getCode();
					if (subType==0) {
						createList = t.getCreated();
						latestList = t.getJoined();
					}else if(subType==1){
						createList = t.getNearBy();
					}else if(subType==2){
						createList = t.getRecommend();
					}
					mHandler.sendEmptyMessage(0);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	@Override
	public void onLastItemVisible() {
		
	}
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			llLoading.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// Counts empty sections; the nothing hint shows only when both are empty. For
				// example, type 1 with 5 nearby rooms shows the created section, while the null
				// latestList adds 1, giving a total of 1, so the hint stays hidden.
				int nothingNum = 0;
				if (createList!=null && createList.size()>0) {
					createdAdapter.notifyDataChanged(createList);
					llCreated.setVisibility(View.VISIBLE);
				}else{
					nothingNum++;
					llCreated.setVisibility(View.GONE);
				}
				if (latestList!=null && latestList.size()>0) {
					lastAdapter.notifyDataChanged(latestList);
					llLast.setVisibility(View.VISIBLE);
				}else{
					nothingNum++;
					llLast.setVisibility(View.GONE);
				}
				if (nothingNum==2) {
					rlNothing.setVisibility(View.VISIBLE);
				}else{
					rlNothing.setVisibility(View.GONE);
				}
				break;
			case 1:
				CodeRespondUtils.codeResponde(context, code+"");
				break;
			// Rechecks channel state in the same way as notifyData(int); loadData itself posts
			// only messages 0 and 1.
			case 2:
				if (subType==0) {
					createdAdapter.checkChannel();
					lastAdapter.checkChannel();
				}else {
					createdAdapter.checkChannel();
				}
				break;
			default:
				break;
			}

		}
	}
}
