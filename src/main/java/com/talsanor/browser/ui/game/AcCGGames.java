/*
 * Shows a paged list of games for one category, whose ID is read from the launching intent by
 * JumpTo.getLong. initView shows any cached games from CommonService first and then calls
 * getCategoryGames, which asks GameReq for the page after the last loaded game. Replies reach the
 * SUIHandler as message 0, which shows the list or the empty view, or message 1, which reports the
 * code. Pulling from the start reloads the first page. Reaching the last row fetches the next page
 * only while the server's next flag is 1 and no fetch is running.
 */
package com.talsanor.browser.ui.game;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.game.Game;
import com.talsanor.browser.entity.game.NGameResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.util.AcStackManager;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUIHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AcCGGames extends BaseActivity{
	
	private long categoryID;
	private CommonService service;
	/**
	 * True while a fetch is in flight. onLoadMore skips while it is set, and both handler messages
	 * clear it.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by getCategoryGames; initView starts the first fetch only while it is still false.
	 */
	private boolean isFirst = false;
	
	private PullToRefreshListView mTrackListView;
	private PFGamesAdapter gamesAdapter;
	
	private List<Game> games;
	private LinearLayout loadDataLayout;
	private LinearLayout nothing;
	private Context context;
	/**
	 * The server's next flag from the last reply. A value of 1 allows load-more and shows the
	 * footer; any other value stops paging.
	 */
	private int moreData;
	/**
	 * Zero means the first page, which replaces the list and sends cursor 0. Above zero means the
	 * page is appended.
	 */
	private int pageIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		context = this;
		AcStackManager.getAcStackManager().pushActivity(this);
		initView();
	}

	public void initView(){
		categoryID = JumpTo.getLong(this);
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
		
		loadDataLayout = (LinearLayout) findViewById(R.id.ll_loading_layout);
		nothing = (LinearLayout) findViewById(R.id.ll_no_data_layout);
		gamesAdapter = new PFGamesAdapter(context);
		mTrackListView.setAdapter(gamesAdapter);
		// The cache is read before the network call, so stored rows can show before the reply
		// arrives.
		initData();
		if(!isFirst)getCategoryGames();
	}
	
	private void getCategoryGames(){
		isFirst = true;
		long gameID = 0;
		// The paging cursor is the ID of the last shown game. For example, with pageIndex 1 and 20
		// games whose last ID is 57, the request sends 57. On a refresh it stays 0.
		if(pageIndex != 0 && games != null && games.size() > 0)gameID = games.get(games.size() -1).getId();
		GameReq.getCategoryGames(gameID,categoryID, new RequestCallback<NGameResp>() {
			
			@Override
			public void done(NGameResp t) {
				if(t != null)code = t.getCode();
				if(t != null && code == 200){
					moreData = t.getNext();
					if(t.getCategory() != null && t.getCategory().getGames() != null){
						if(games != null && pageIndex != 0){
							// Appending goes into a new ArrayList that holds the old rows, so the
							// list given to the adapter earlier is never changed in place.
							games = new ArrayList<Game>(games);
							games.addAll(t.getCategory().getGames());
						}
						else games = t.getCategory().getGames();
						// Only the page just received is written to the cache for this category,
						// not the merged list.
						service.insert(CommonDBType.CG_GAME,categoryID,t.getCategory().getGames());
						
					}
					// Sent even when the category or its games are null. In that case games keeps
					// its old value, and the handler shows the empty view if that value is empty.
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				// A failed request is reported through message 1 as code 500.
				code = 500;
				handler.sendEmptyMessage(1);
			}
		});
	}
	
	private void initData() {
		// A null result means nothing is cached. No message is sent then, so the loading layout
		// stays up until the network reply.
		games = (List<Game>) service.getListData(CommonDBType.CG_GAME, categoryID);
		if(games != null){
			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onLoadMore() {
		// Page N+1 is requested only when the last reply said more exists and no other fetch is
		// running, so repeated last-item events send just one request.
		if(moreData == 1 && !isRefresh){
			pageIndex++;
			isRefresh = true;
			getCategoryGames();
		}
	}
	
	public void onRefreshData() {
		// Clearing moreData blocks load-more until the new first page reports its flag. A pull
		// does not check isRefresh, so it always starts a fetch.
		moreData = 0;
		isRefresh = true;
		pageIndex = 0;
		getCategoryGames();
	}
	
	SUIHandler handler = new SUIHandler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isRefresh = false;
				mTrackListView.onRefreshComplete();
				loadDataLayout.setVisibility(View.GONE);
				if (games != null && games.size() > 0) {

					nothing.setVisibility(View.GONE);
					gamesAdapter.notifyDataChanged(games);

				} else {
					nothing.setVisibility(View.VISIBLE);
				}
				// The footer only advertises more data. Loading is triggered by the last-item
				// listener.
				if (moreData == 1)
					mTrackListView.showFooterView();
				else
					mTrackListView.hideFooterView();
				break;
			case 1:
				// a failed page ends the refresh too, so later loads can run
				isRefresh = false;
				// The current rows stay on screen after a failure; only the refresh state and
				// loading layout are reset.
				mTrackListView.onRefreshComplete();
				loadDataLayout.setVisibility(View.GONE);
				CodeRespondUtils.codeResponde(context, code);
				break;
			default:
				break;
			}
		};
	};
}
