/*
 * Shows one paged list of rooms in a pull-to-refresh list: recommended rooms when subType is 1 and
 * nearby rooms when it is 2. When the view is built it first shows the list cached in the local
 * database, then requests the first page from the server. A pull resets to page 0, and reaching
 * the last item asks for the next page if the server reported more. Each result replaces or
 * extends createList, is written back to the cache and reaches the views through MyHandler:
 * message 0 for data and 1 for an error. For nearby rooms the list is only set up when a location
 * provider is enabled.
 */
package com.talsanor.browser.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.SUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RoomSecondFragment extends Fragment implements PullToRefreshBase.OnLastItemVisibleListener{
	/**
	 * Page counter; 0 means the first page, and any other value makes loadData page onward from
	 * the last room already held.
	 */
	public int pageIndex = 0;
	/**
	 * The next flag from the last successful response; 1 allows another page to be loaded and
	 * shows the footer.
	 */
	public int moreData = 0;
	private CommonService service;
	private LinearLayout llLoading;		//加载的布局
	private PullToRefreshListView lvCreated;
	private RoomAdapter createdAdapter;
	/**
	 * Code of the last non-null response, shown through CodeRespondUtils on error; an exception
	 * leaves the earlier value in place.
	 */
	private int code;
	private Context context;
	/**
	 * Set before a pull or page request and cleared in handleMessage, so further gestures are
	 * ignored until the current answer arrives.
	 */
	private boolean isRefresh;
	private List<RoomInfo> createList;
	private RelativeLayout rlNothing;		//没有信息提醒界面
	private RelativeLayout rlGps;		//GPS没打开的布局
	private MyHandler mHandler;
	private int subType;
	public RoomSecondFragment() {
		super();
	}
	/**
	 * Stores the type both in the field and in the arguments Bundle, so onCreate can restore it
	 * when the system recreates the fragment with the no-argument constructor.
	 */
	public RoomSecondFragment(int type) {
		super();
		subType=type;
		Bundle args = new Bundle();
		args.putInt("subType", type);
		setArguments(args);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The static flag set elsewhere triggers a fresh first-page load; otherwise only the
		// adapter's channel state is rechecked.
		if (RoomlistFragment.exit_room) {
			RoomlistFragment.exit_room = true;
			pageIndex = 0;
			loadData();
		}else{
			notifyData();
		}
	}
	public void notifyData(){
		if (createdAdapter != null) {
			createdAdapter.checkChannel();
		}
	}
	@Override
	public void onPause() {
		
		super.onPause();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value in the arguments takes priority; without arguments the value from the
		// constructor stays.
		subType = getArguments() != null ? getArguments().getInt("subType", subType) : subType;
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.ac_room_list_second, null);
		service = new CommonService(context);
		initView(convertView);
		return convertView;
	}
	
	
	
	private void initView(View view) {
		rlGps = (RelativeLayout) view.findViewById(R.id.rl_gps);
		llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
		// 附近的直播间需要定位服务
		if (subType==2) {
			boolean isGpsOpen = isGpsOpen();
			if (!isGpsOpen) {
				TextView tvGps = (TextView) view.findViewById(R.id.tv_gps);
				String topHint = getResources().getString(R.string.hint_gps);
				SUtils.setEmojiView(topHint, tvGps, context);
				llLoading.setVisibility(View.GONE);
				rlGps.setVisibility(View.VISIBLE);
				// Returning here leaves mHandler null, so any later loadData call returns at once
				// and no list is built.
				return;
			}else{
				rlGps.setVisibility(View.GONE);
			}
		}
		mHandler = new MyHandler();
		rlNothing = (RelativeLayout) view.findViewById(R.id.rl_nothing);
		TextView tvNothing = (TextView) view.findViewById(R.id.tv_nothing);
		String topHint = getResources().getString(R.string.hint_nothing);
		SUtils.setEmojiView(topHint, tvNothing, context);
		lvCreated = (PullToRefreshListView) view.findViewById(R.id.mTrackListView);
		lvCreated.setPullToRefreshOverScrollEnabled(false);  //关闭越界
		lvCreated.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isRefresh) {
					isRefresh = true;
					pageIndex = 0;
					moreData = 0;
					loadData();
				}
			}
		});
		lvCreated.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Paging is allowed only when no request is pending and the last response said
				// more data exists.
				if (!isRefresh &&  moreData == 1) {
					isRefresh = true;
					pageIndex ++;
					loadData();
				}
				
			}
		});
		
		createdAdapter = new RoomAdapter(context,subType);
		lvCreated.setAdapter(createdAdapter);

		lvCreated.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第 0 项是下拉刷新的头部
				if(position>0){
					createdAdapter.checkRoom(createList.get(position-1));
				}
			}
		});
		getData();
	}
	private void getData(){
		// A subType other than 1 or 2 leaves createList unchanged.
		if (subType==1) {
			createList = (List<RoomInfo>) service.getListData(CommonDBType.TYPE_ROOM_REC);
		}else if(subType==2){
			createList = (List<RoomInfo>) service.getListData(CommonDBType.TYPE_ROOM_NEARBY);
		}	
		if(createList!=null&&createList.size()>0){
			// Only a non-empty cache is shown; with an empty cache the loading view stays until
			// loadData answers.
			mHandler.sendEmptyMessage(0);
		}
		loadData();
	}
	/** 请求直播间的列表数据*/
	public void loadData(){
		if (mHandler == null) {
			return; // 定位未开启时页面只显示提示，没有列表
		}
		// Id 0 asks for the first page; later pages send the id of the last room held, so paging
		// is keyed by that id rather than by pageIndex itself. For example, if the last loaded
		// room has id 512, the next call sends 512.
		long id = 0;
		if (pageIndex != 0) {
			if (createList!= null&& createList.size()>0) {
					id = createList.get(createList.size()-1).getId();
				}
		}
		RoomReq.getRoomList(id, BaseResp.DEFAULT_COUNT,subType, new RequestCallback<RoomResp>() {
			@Override
			public void onException(ILoveGameException exception) {
				mHandler.sendEmptyMessage(1);
			}
			@Override
			public void done(RoomResp t) {
				if (t != null) {
					code = t.getCode();
				}
				// Only code 200 counts as success; any other code or a null response posts message
				// 1.
				if (t != null && t.getCode() == 200) {
					moreData = t.getNext();
					if (subType==2) {
						if (pageIndex!=0&&createList!=null) {
							// The current rooms are copied into a new ArrayList before the page is
							// appended, so the earlier list object is not modified.
							createList = new ArrayList<RoomInfo>(createList);
							if (t.getNearBy()!=null) {
								createList.addAll(t.getNearBy());
							}
						}else{
							// On the first page, or when no list is held yet, the server's list
							// replaces createList and may be null.
							createList = t.getNearBy();
						}
						// The whole accumulated list is cached, so the next getData shows every
						// page loaded so far.
						service.insert(CommonDBType.TYPE_ROOM_NEARBY, createList);
					}else if(subType==1){
						if (pageIndex!=0&&createList!=null) {
							createList = new ArrayList<RoomInfo>(createList);
							if (t.getRecommend()!=null) {
								createList.addAll(t.getRecommend());
							}
						}else{
							createList = t.getRecommend();
						}
						service.insert(CommonDBType.TYPE_ROOM_REC, createList);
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
			// Every message hides the loading view, ends the pull animation and releases
			// isRefresh, whether it carries data or an error.
			llLoading.setVisibility(View.GONE);
			lvCreated.onRefreshComplete();
			isRefresh = false;
			switch (msg.what) {
			case 0:
				if (moreData==1) {
					lvCreated.showFooterView();
				}else{
					lvCreated.hideFooterView();
				}
				// A null or empty list shows the nothing layout and leaves the adapter's earlier
				// rows in place.
				if (createList!=null && createList.size()>0) {
					createdAdapter.notifyDataChanged(createList);
					rlNothing.setVisibility(View.GONE);
				}else{
					rlNothing.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// If no response has set a code, the field's default 0 is passed.
				CodeRespondUtils.codeResponde(context, code+"");
				break;
			default:
				break;
			}

		}
	}
	/**
	 * Returns true when either the GPS or the network location provider is enabled, so network
	 * location alone is enough.
	 */
	private boolean isGpsOpen(){
        boolean flag = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //判断GPS是否开启，true表示开启，false表示未开启
        boolean statusGPS = locationManager
                  .isProviderEnabled(LocationManager.GPS_PROVIDER);
        //判断网络是否开启，true表示开启，false表示未开启
        boolean statusNet = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (statusGPS || statusNet) {
            flag = true;
        }
        return flag;
    }
	private void openGPS(){
		
	}
	
}
