/*
 * Lists game platforms and opens the game list of the one tapped. initView sets the title and
 * empty-view text, shows any cached platforms, then fetches the full list from
 * GameReq.getGamePlatform. The request takes no page or cursor, so each reply replaces the list
 * and the cache. Replies reach the SUIHandler as message 0, which shows the list or empty view, or
 * message 1, whose obj is the code to report.
 */
package com.talsanor.browser.ui.game;

import android.content.Context;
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
import com.talsanor.browser.entity.game.GamePlatform;
import com.talsanor.browser.entity.game.NGameResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUIHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class AcGamePlatform extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private RelativeLayout btnBack;
	private TextView titleView;
	private CommonService service;
	private boolean isRefresh = false;
	/**
	 * Set by getPlatformList; initView starts the first fetch only while it is still false.
	 */
	private boolean isFirst = false;
	
	private PullToRefreshListView mTrackListView;
	private PlatformsAdapter platformAdapter;
	/**
	 * The list both the adapter and onItemClick read. It is null until the cache or the network
	 * fills it.
	 */
	private List<GamePlatform> platforms;
	private LinearLayout loadDataLayout;
	private RelativeLayout nothing;
	private Context context;
	private int moreData;
	private int pageIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		context = this;
		initView();
	}

	public void initView(){
		service = new CommonService(context);
		btnBack = (RelativeLayout)findViewById(R.id.btnLayout);
		btnBack.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		mTrackListView = (PullToRefreshListView) findViewById(R.id.mTrackListView);
		mTrackListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
		mTrackListView.setPullToRefreshOverScrollEnabled(false);
		mTrackListView.hideFooterView();
		mTrackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefreshData();
			}
		});
		mTrackListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				onLoadMore();
			}
		});
		
		loadDataLayout = (LinearLayout) findViewById(R.id.ll_loading);
		nothing = (RelativeLayout) findViewById(R.id.nothing);
		TextView tvNothing = (TextView) findViewById(R.id.tv_nothing_title);
		mTrackListView.setOnItemClickListener(this);
		titleView.setText("游戏平台");
		tvNothing.setText("暂无游戏平台");
		platformAdapter = new PlatformsAdapter(context);
		mTrackListView.setAdapter(platformAdapter);
		// Cached rows are shown before the network call, so the screen is not empty while it runs.
		initData();
		if(!isFirst)getPlatformList();
	}
	
	private void getPlatformList(){
		isFirst = true;
		GameReq.getGamePlatform(new RequestCallback<NGameResp>() {
			
			@Override
			public void done(NGameResp t) {
				// A null response or null list keeps the list as it is; message 1 ends the refresh
				// and reports the failure.
				if(t != null && t.getPlatformList() != null){
					// The reply replaces the whole list, then the same list is written to the
					// cache.
					platforms = t.getPlatformList();
					service.insert(CommonDBType.GAME_PLATFORM,t.getPlatformList());
					handler.sendEmptyMessage(0);
				} else {
					// A reply that arrived without a list reports its own code; a missing reply
					// reports 500.
					handler.obtainMessage(1, t != null ? t.getCode() : 500).sendToTarget();
				}
			}
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				handler.obtainMessage(1, 500).sendToTarget();
			}
		});
	}
	
	private void initData() {
		// Platforms are cached as a single list with no key, unlike the per-category and
		// per-platform game lists.
		platforms = (List<GamePlatform>) service.getListData(CommonDBType.GAME_PLATFORM);
		if(platforms != null){
			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the pull-to-refresh header, so rows start at 1
		GamePlatform platform = platforms.get(position - 1);
		// A null entry at the tapped row is ignored.
		if(platform != null)jumpToPlatformGames(platform.getId());
	}
	
	private void jumpToPlatformGames(long platformID){
		// An ID of 0 counts as no platform, so nothing opens. AcPFGames reads the ID through
		// JumpTo.getLong.
		if(platformID != 0)JumpTo.getInstance().commonJump(context, AcPFGames.class, platformID, 0);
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
	protected void onResume() {
		super.onResume();
	}

	public void onLoadMore() {
		// Only fetches when the last reply flagged more data and no fetch is running.
		if(moreData == 1 && !isRefresh){
			pageIndex++;
			isRefresh = true;
			getPlatformList();
		}
	}
	
	public void onRefreshData() {
		// Resets paging and marks a fetch in flight. A pull starts a request even if one is
		// already running.
		moreData = 0;
		isRefresh = true;
		pageIndex = 0;
		getPlatformList();
	}
	
	SUIHandler handler = new SUIHandler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isRefresh = false;
				mTrackListView.onRefreshComplete();
				loadDataLayout.setVisibility(View.GONE);
				// A null or empty list shows the empty view with the "no platforms" text.
				if (platforms != null && platforms.size() > 0) {

					nothing.setVisibility(View.GONE);
					platformAdapter.notifyDataChanged(platforms);

				} else {
					nothing.setVisibility(View.VISIBLE);
				}

				if (moreData == 1)
					mTrackListView.showFooterView();
				else
					mTrackListView.hideFooterView();
				break;
			case 1:
				isRefresh = false;
				mTrackListView.onRefreshComplete();
				loadDataLayout.setVisibility(View.GONE);
				// msg.obj holds the boxed Integer that obtainMessage was given by getPlatformList.
				CodeRespondUtils.codeResponde(context, (Integer) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
}
