/*
 * Location fixes, the local cache and network responses all write the shared nearybyUsers list,
 * and only mHandler touches the views; any step triggers it with an empty message. onCreate loads
 * the saved coordinates and starts the location client first, then binds views and posts the
 * cached list before the first request. A pull-to-refresh, or a fix whose coordinates differ from
 * the saved ones, sends a new request with isRefresh set. Destroying the activity unregisters and
 * stops the location client.
 */
package com.talsanor.browser.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talsanor.browser.R;
import com.talsanor.browser.adapter.NearAdapter;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.NearbyUser;
import com.talsanor.browser.entity.NearbyUserResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows nearby users. The cached list from the local database appears first, then a request with
 * the last known coordinates replaces or extends it, and each new location fix requests again.
 */
public class NearActivity extends BaseBackActivity implements PullToRefreshBase.OnLastItemVisibleListener{

	@InjectView(R.id.mTrackListView)
	PullToRefreshListView mTrackListView;
	@InjectView(R.id.ll_loading_layout)
	LinearLayout mLoadingLayout;
	@InjectView(R.id.btnLayout)
	RelativeLayout backLayout;
	@InjectView(R.id.tvTitle)
	TextView tvTitle;

	private Context context;
	private NearAdapter nearAdapter;
	/**
	 * Reset to 0 on pull-to-refresh and never advanced here, so in practice the replace branch in
	 * initData turns on the captured refresh flag.
	 */
	private int pageIndex = 0;
	private CommonService commonService;
	/**
	 * Starts true, so the first response replaces the list; every done callback sets it false, and
	 * a pull or a moved fix sets it true again.
	 */
	private boolean isRefresh = true;
	/**
	 * Null until the cache or a response supplies a list; mHandler skips the adapter while it is
	 * null.
	 */
	private List<NearbyUser> nearybyUsers;
	private SharedPreferences preferences;
	
	//百度位置数据
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener; 
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;//定位模式,低功耗，高精度，仅设备
	private String tempcoor = "gcj02";//返回的定位结果坐标系
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near);
		context = this;
		// Runs before the views are bound and loads the saved coordinates, so the first request
		// has values before a fix arrives. They are empty strings on first run; then no request
		// goes out until the first fix.
		initLocationClient();
		ButterKnife.inject(this);
		initView();
	}

	private void initView(){
		tvTitle.setText("附近");
		nearAdapter = new NearAdapter(context);
		mTrackListView.setAdapter(nearAdapter);
		commonService = new CommonService(context);
		mTrackListView.setPullToRefreshOverScrollEnabled(false);
		// A pull restarts from page 0 with isRefresh true, so its response replaces the list.
		mTrackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				isRefresh = true;
				initData();
			}
		});
		mTrackListView.setOnLastItemVisibleListener(this);
		initLocalData();
	}
	
	/**
	 *初始化百度定位 
	 */
	private void initLocationClient(){
		// Saved coordinates go into static fields on Customer, shared with other code; empty
		// strings mean no fix has been saved yet.
		preferences = getSharedPreferences("fzlnglog", MODE_PRIVATE);
		Customer.mLatitude = preferences.getString("mLatitude", "");
		Customer.mLongtitude = preferences.getString("mLongtitude", "");
		//声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());    
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//高精度模式
        option.setIgnoreKillProcess(false);
        option.setCoorType(tempcoor);//设置返回的定位结果坐标系
        mLocationClient.setLocOption(option);    
        mMyLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);
        mLocationClient.start();//启动定位sdk
	}
	
	
	/**
	 * 百度定位回调，保存经纬度
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 定位失败：保留原有坐标
			if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation) {
				return;
			}
			StringBuffer sb = new StringBuffer();
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
	        
	        // Compares the string forms of the doubles with the saved strings; on first run the
	        // saved values are empty, so any fix counts as moved, while a fix that repeats, say,
	        // 31.23 and 121.47 exactly sends no request.
	        boolean moved = !(location.getLatitude()+"").equals(Customer.mLatitude) || !(location.getLongitude()+"").equals(Customer.mLongtitude);
	        Customer.mLatitude = location.getLatitude()+"";
	        Customer.mLongtitude = location.getLongitude()+"";
	        SharedPreferences.Editor editor  = preferences.edit();
	        editor.putString("mLatitude", Customer.mLatitude);
	        editor.putString("mLongtitude", Customer.mLongtitude);
	        editor.commit();
	        editor.clear();
	        // 位置变了（首次定位也算）：用新位置重新请求附近的人
	        if (moved) {
	        	// Setting isRefresh makes this response replace the list instead of appending to
	        	// it.
	        	isRefresh = true;
	        	initData();
	        }

		}
		
	}
			
	
	/**
	 * The null checks let this run even if initLocationClient did not finish; the listener is
	 * removed before the client stops.
	 */
	public void stop() {
        // 退出时销毁定位
        if (mLocationClient != null) {
        	if (mMyLocationListener != null) {
        		mLocationClient.unRegisterLocationListener(mMyLocationListener);
			}
        	mLocationClient.stop();
        }
    }
	
	private void initLocalData(){
		// The cache result is cast unchecked; on a cache miss no message is sent, so the loading
		// view stays until the request path posts one.
		nearybyUsers = (List<NearbyUser>) commonService.getListData(CommonDBType.TYPE_OF_NEARBY_PEPOLE_DATA);
		if (nearybyUsers != null) {
			mHandler.obtainMessage().sendToTarget();
		}
		// Runs after a cache hit too, so the cached list shows first and the response follows.
		initData();
	}

	
	@OnClick(R.id.btnLayout)
	 public void onClick(View v) {	    			
 		switch(v.getId()){
 		case R.id.btnLayout:
 			finish();
 			break;
 		}
	}
	
	
	
	private void initData(){
		// 还没有位置时不请求：留着缓存的列表，等定位结果
		if (TextUtils.isEmpty(Customer.mLatitude) || TextUtils.isEmpty(Customer.mLongtitude)) {
			// The empty message still hides the loading view and ends a pending pull-to-refresh.
			mHandler.obtainMessage().sendToTarget();
			return;
		}
		// 每个请求记下自己是否是刷新，两个请求同时在途时各自替换列表
		final boolean refresh = isRefresh;
		GameReq.getNearbyData(Customer.mLatitude,Customer.mLongtitude, new RequestCallback<NearbyUserResp>() {

			@Override
			public void onException(ILoveGameException exception) {
				// A failed request keeps the current list and leaves isRefresh unchanged; the
				// message only clears the loading and refresh indicators.
				mHandler.obtainMessage().sendToTarget();
			}

			@Override
			public void done(NearbyUserResp resp) {
				if (resp != null) {
					// The replaced list is also cached, so the next launch shows it first; if the
					// response's user list is null, nearybyUsers becomes null and the adapter is
					// not updated.
					if (pageIndex==0&&refresh) {//刷新数据
						nearybyUsers = resp.getUsers();
						commonService.insert(CommonDBType.TYPE_OF_NEARBY_PEPOLE_DATA, nearybyUsers);
					}else{
						if (nearybyUsers == null) {
							nearybyUsers = new ArrayList<NearbyUser>();
						}
						if (resp.getUsers() != null) {
							// Appends into a fresh copy rather than the list already passed to the
							// adapter; a null user list keeps the current list as it is.
							nearybyUsers = new ArrayList<NearbyUser>(nearybyUsers);
							nearybyUsers.addAll(resp.getUsers());
						}
					}
				}
				// Also runs when resp is null, so the next request appends unless a pull or a
				// moved fix sets the flag again.
				isRefresh = false;
				mHandler.obtainMessage().sendToTarget();
			}
		});
	}
	
	/**
	 * Built during construction on the UI thread, so its messages run there; it reads nearybyUsers
	 * when handling, and the messages carry no data.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			mLoadingLayout.setVisibility(View.GONE);
			mTrackListView.onRefreshComplete();
			if (nearybyUsers != null) {
				nearAdapter.notifyDataChanged(nearybyUsers);
			}
		}
	};

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stop();
	}

	@Override
	public void onLastItemVisible() {
	}
	
}
