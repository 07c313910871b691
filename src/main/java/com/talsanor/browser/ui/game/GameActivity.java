/*
 * Shows the user's played games in a pull-to-refresh list. On create it renders the list cached in
 * the local DB at once, then requests fresh data. The request callback stores the result in
 * gameList and the DB and posts message 0 to mHandler, which updates the list or the empty view.
 * Pulling to refresh repeats the request, and tapping a row opens that game's detail screen
 * through the parent MainActivity.
 */
package com.talsanor.browser.ui.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.MyGameAdapter;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.GameResp;
import com.talsanor.browser.entity.game.Game;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.util.AcStackManager;
import com.talsanor.browser.util.Toasts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 我的游戏
 */
public class GameActivity extends Activity{
	private Context context;
	private CommonService service;
	@InjectView(R.id.ll_loading_layout)
	LinearLayout loadingLayout;
	@InjectView(R.id.ll_no_data_layout)
	LinearLayout noDataLayout;
	@InjectView(R.id.mTrackListView)
	PullToRefreshListView mListView;
	
	private MyGameAdapter gameAdapter;
	private List<Game> gameList;
	private boolean isLongClick=false;
	private boolean isFirst;//是否第一次
	/**
	 * Created with no looper argument, this handler runs on the thread that built the activity,
	 * which is the main thread, and network callbacks reach the views only through it. Every
	 * message first hides the loading view and ends any refresh in progress.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);	
			mListView.onRefreshComplete();
			switch (msg.what) {
			case 0:
				if(gameList!=null&&gameList.size()>0){
					gameAdapter.notifyDataChanged(gameList);
					noDataLayout.setVisibility(View.GONE);
				}else
					noDataLayout.setVisibility(View.VISIBLE);
				break;
			// Reloads from the network; the adapter holds this handler and so can send this
			// message.
			case 1:
				initData();
				break;
			case 2://网络错误
				Toasts.toastMessage(R.string.net_connection_error, context);
			break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		context=this;
		service=new CommonService(context);		
		ButterKnife.inject(this);
		AcStackManager.getAcStackManager().pushActivity(this);
		initView();
	}

	private void initView() {
		loadingLayout.setVisibility(View.VISIBLE);
		//PullToRefreshListView
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {	
				initData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(gameList!=null&&!isLongClick){
					// PullToRefreshListView puts its header as the first item in the list, so row
					// positions start at 1.
					Game game=gameList.get(position - 1);
					if(game!=null)
						((MainActivity) getParent()).mainJumpView.startToMainView(game.getId(), GameInfoActivity.class);
				}
			}
		});
		
		gameAdapter=new MyGameAdapter(context, mHandler);
		mListView.setAdapter(gameAdapter);
		// Cached games are shown before the network reply arrives, so the list is not empty while
		// loading.
		gameList=(List<Game>) service.getListData(CommonDBType.TYPE_MY_GAME);//缓存
		mHandler.sendEmptyMessage(0);
		if(!isFirst)
			initData();
	}

	/**
	 * 初始化数据
	 */
	public void initData(){
		GameReq.schMyPlayGameData(0L, 3000,
				new RequestCallback<GameResp>() {
					@Override
					public void onException(ILoveGameException iloveGameException) {
						mHandler.obtainMessage(2).sendToTarget();
					}

					@Override
					public void done(GameResp response) {
						// A null response keeps the previous list, so message 0 redraws the cached
						// or earlier data.
						if (response != null){
							gameList=response.getGames();
							service.insert(CommonDBType.TYPE_MY_GAME, gameList);//缓存到DB
						}
						mHandler.sendEmptyMessage(0);
					}
				});
	}

}
