/*
 * Shows a paged list of games for one platform, whose ID comes from JumpTo.getLong. initView shows
 * cached games for that platform, then getPlatformGames asks GameReq for the page after the last
 * loaded game. Replies reach the SUIHandler as message 0, which shows the list or empty view, or
 * message 1, whose obj is the code to report. Pulling reloads the first page, and reaching the
 * last row loads the next while the server's next flag is 1. Tapping a game asks the parent
 * MainActivity to open GameInfoActivity for it.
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
import com.talsanor.browser.entity.game.Game;
import com.talsanor.browser.entity.game.NGameResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUIHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AcPFGames extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private long platformID;
	private CommonService service;
	private boolean isRefresh = false;
	/**
	 * Set by getPlatformGames; initView starts the first fetch only while it is still false.
	 */
	private boolean isFirst = false;
	
	private PullToRefreshListView mTrackListView;
	private PFGamesAdapter gamesAdapter;
	
	private List<Game> games;
	private LinearLayout loadDataLayout;
	private RelativeLayout nothing;
	private Context context;
	/**
	 * The server's next flag. A value of 1 enables load-more and the footer.
	 */
	private int moreData;
	/**
	 * Zero means the next reply replaces the list; above zero means it is appended.
	 */
	private int pageIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ac_game);
		context = this;
		// 在主界面内打开时地址栏浮在上面，顶部留出它的高度
		if(getParent() instanceof MainActivity)findViewById(android.R.id.content).setPadding(0, getResources().getDimensionPixelSize(R.dimen.top_bar_height), 0, 0);
		initView();
	}

	public void initView(){
		platformID = JumpTo.getLong(this);
		service = new CommonService(context);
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
		findViewById(R.id.btnLayout).setOnClickListener(this);
		tvNothing.setText("该平台暂无游戏");
		gamesAdapter = new PFGamesAdapter(context);
		mTrackListView.setAdapter(gamesAdapter);
		// Cached rows show first; the network fetch follows at once.
		initData();
		if(!isFirst)getPlatformGames();
	}
	
	private void getPlatformGames(){
		isFirst = true;
		long gameID = 0;
		// The cursor is the last loaded game's ID. For example, on page 2 with a last ID of 340,
		// the request sends 340. On a refresh it sends 0.
		if(pageIndex != 0 && games != null && games.size() > 0)gameID = games.get(games.size() -1).getId();
		GameReq.getPFGames(gameID,platformID, new RequestCallback<NGameResp>() {
			
			@Override
			public void done(NGameResp t) {
				if(t != null && t.getGameList() != null){
					moreData = t.getNext();
					// The merged list is a new ArrayList, so the list the adapter already holds is
					// not changed in place.
					if(games != null && pageIndex != 0){
						games = new ArrayList<Game>(games);
						games.addAll(t.getGameList());
					}
					else games = t.getGameList();
					handler.sendEmptyMessage(0);
					// The display message is queued before the cache write, and only the received
					// page is cached under this platform.
					service.insert(CommonDBType.PF_GAMES,platformID,t.getGameList());
				} else {
					// A reply without a list reports its own code; a missing reply reports 500.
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
		// Cached games are stored per platform ID. A null result sends no message, so the loading
		// layout stays until the reply.
		games = (List<Game>) service.getListData(CommonDBType.PF_GAMES, platformID);
		if(games != null){
			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header, so items start at 1
		if(position > 0){
			Game game = games.get(position - 1);
			if(game != null)jumpToGameInfo(game);
		}
	}
	
	/**
	 * The parent is cast to MainActivity, so this path needs the activity to be hosted inside
	 * MainActivity. The game ID goes to its mainJumpView.
	 */
	private void jumpToGameInfo(Game game){
		if(game != null){
			((MainActivity) getParent()).mainJumpView.startToMainView(game.getId(),GameInfoActivity.class);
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
	protected void onResume() {
		super.onResume();
	}

	public void onLoadMore() {
		// Requests the next page only when the last reply allowed more and no fetch is running, so
		// repeated last-item events send one request.
		if(moreData == 1 && !isRefresh){
			pageIndex++;
			isRefresh = true;
			getPlatformGames();
		}
	}
	
	public void onRefreshData() {
		// Resets paging, so the reply replaces the list and its flag decides whether load-more is
		// possible again.
		moreData = 0;
		isRefresh = true;
		pageIndex = 0;
		getPlatformGames();
	}
	
	SUIHandler handler = new SUIHandler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isRefresh = false;
				mTrackListView.onRefreshComplete();
				loadDataLayout.setVisibility(View.GONE);
				// An empty result shows the "no games on this platform" view.
				if (games != null && games.size() > 0) {

					nothing.setVisibility(View.GONE);
					gamesAdapter.notifyDataChanged(games);

				} else {
					nothing.setVisibility(View.VISIBLE);
				}

				// The footer follows the latest next flag and only signals that more games exist.
				if (moreData == 1)
					mTrackListView.showFooterView();
				else
					mTrackListView.hideFooterView();
				break;
			case 1:
				// a failed page (obj: the code to report) ends the refresh too
				isRefresh = false;
				mTrackListView.onRefreshComplete();
				loadDataLayout.setVisibility(View.GONE);
				CodeRespondUtils.codeResponde(context, (Integer) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
}
