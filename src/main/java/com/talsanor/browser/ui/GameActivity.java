package com.talsanor.browser.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.MyGameAdapter;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.game.Game;
import com.talsanor.browser.entity.GameResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.util.Toasts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

/**
 * Shows collected games and played games in two grids, drawn first from the local cache and then
 * refreshed from the server. Click handlers cast getParent() to MainActivity, so this activity
 * must be hosted inside one.
 */
public class GameActivity extends Activity {
	@InjectView(R.id.grid_fav_game)
	GridView gridFavView;
	@InjectView(R.id.tv_fav_title)
	TextView tvFavTitle;
	@InjectView(R.id.tv_play_title)
	TextView tvPlayTitle;
	@InjectView(R.id.grid_play_game)
	GridView gridPlayView;
	@InjectView(R.id.ll_loading_layout)
	LinearLayout loadingLayout;
	@InjectView(R.id.mTrackListView)
	PullToRefreshScrollView mListView;
	@InjectView(R.id.ll_no_data_layout)
	LinearLayout noDataLayout;

	private List<Game> gameList;
	private List<Game> favGameList;
	private Context context;
	private CommonService service;
	private MyGameAdapter gameAdapter;
	private MyGameAdapter gameFavAdapter;
	private boolean isFirst;
	private GamePagerBroadcast homeBroadcast;
	/**
	 * Set on long press because the long-click listeners return false, which lets the tap listener
	 * fire too; tap handlers return early while it is set.
	 */
	private boolean isLongClick = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_game);
		context = this;
		service = new CommonService(context);
		// Views must be injected before initView reads any of them.
		ButterKnife.inject(this);
		initView();
		registerReceiver();
	}

	public void registerReceiver() {
		// The null check keeps a second call from registering the same action twice.
		if (homeBroadcast == null) {
			homeBroadcast = new GamePagerBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.talsanor.browser.updategame");
			registerReceiver(homeBroadcast, filter);
		}
	}

	public void unRegisterReceiver() {
		if (homeBroadcast != null) {
			unregisterReceiver(homeBroadcast);
			// Cleared so a later register call creates a new receiver and a second unregister does
			// nothing.
			homeBroadcast = null;
		}
	}

	private void initView() {
		loadingLayout.setVisibility(View.VISIBLE);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}

		});
		gridFavView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (favGameList==null||isLongClick) {
					return;
				}
				Game game = favGameList.get(position);
				if (game != null) {
					((MainActivity) (getParent())).updateUI(game.getGUrl());
					((MainActivity) (getParent())).navigateToUrl(game.getGUrl());
				}
			}
		});
		gridFavView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				isLongClick = true;
				deleteDialog(0, position);
				return false;
			}
		});
		gridPlayView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (gameList==null||isLongClick) {
					return;
				}
				Game game = gameList.get(position);
				if (game != null) {
					((MainActivity) (getParent())).updateUI(game.getGUrl());
					((MainActivity) (getParent())).navigateToUrl(game.getGUrl());
				}
			}
		});
		gridPlayView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				isLongClick = true;
				deleteDialog(1, position);
				return false;
			}
		});
		gameFavAdapter = new MyGameAdapter(context, mHandler);
		gridFavView.setAdapter(gameFavAdapter);
		gameAdapter = new MyGameAdapter(context, mHandler);
		gridPlayView.setAdapter(gameAdapter);

		gameList = (List<Game>) service.commonGetData(CommonDBType.TYPE_MY_GAME);
		favGameList = (List<Game>) service.commonGetData(CommonDBType.TYPE_FAV_GAME);
		// Renders whatever the cache returned, possibly null lists, before any server reply
		// arrives.
		mHandler.sendEmptyMessage(0);
		if (!isFirst) {
			initData();
		}
	}

	/**
	 * Type 0 removes a collected game; any other value removes a played game. Only a reply with
	 * code 200 triggers message 1, which reloads both lists. Other codes and exceptions change
	 * nothing.
	 */
	private void deleteGame(int type, long gameID) {
		if (type == 0) {
			GameReq.removeFavGameData(gameID, new RequestCallback<BaseResp>() {

				@Override
				public void onException(ILoveGameException exception) {

				}

				@Override
				public void done(BaseResp resp) {
					if (resp != null) {
						if (resp.getCode() == 200) {
							mHandler.sendEmptyMessage(1);
						}
					}
				}
			});
		} else {
			GameReq.deleteMyGame(gameID, new RequestCallback<BaseResp>() {

				@Override
				public void onException(ILoveGameException exception) {

				}

				@Override
				public void done(BaseResp resp) {
					if (resp != null) {
						if (resp.getCode() == 200) {
							mHandler.sendEmptyMessage(1);
						}
					}
				}
			});
		}
	}

	/**
	 * Asks before deleting the entry at position. Type 0 indexes favGameList, any other value
	 * indexes gameList, read when the user confirms.
	 */
	private void deleteDialog(final int type, final int position) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_common);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		// dismissing the dialog by touching outside or pressing back must also end the long-click state
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				isLongClick = false;
			}
		});
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(context.getResources().getString(R.string.delete_confirm));
		LinearLayout ll_cancel = (LinearLayout) dialog.findViewById(R.id.ll_cancel);
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				isLongClick = false;
			}
		});

		LinearLayout ll_sure = (LinearLayout) dialog.findViewById(R.id.ll_sure);
		ll_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches overwrite this, so 0 is never sent.
				long gameID = 0;
				if (type == 0) {
					gameID = favGameList.get(position).getId();
				} else {
					gameID = gameList.get(position).getId();
				}
				deleteGame(type, gameID);

				dialog.cancel();
				isLongClick = false;
			}
		});
	}

	/**
	 * Created on the main thread, so request callbacks post here instead of touching views. Every
	 * message hides the loading view and ends pull-to-refresh. 0 redraws the lists, 1 reloads from
	 * the server, 2 shows a network error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			switch (msg.what) {
			case 0:
				if (favGameList != null && favGameList.size() > 0) {
					gameFavAdapter.notifyDataChanged(favGameList);
					noDataLayout.setVisibility(View.GONE);
					tvFavTitle.setVisibility(View.VISIBLE);
					gridFavView.setVisibility(View.VISIBLE);
					tvFavTitle.setText(String.format(context.getString(R.string.fav_game), favGameList.size()));
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					tvFavTitle.setVisibility(View.GONE);
					gridFavView.setVisibility(View.GONE);
				}
				// This check runs after the collected one, so the no-data view ends up following
				// gameList alone.
				if (gameList != null && gameList.size() > 0) {
					gameAdapter.notifyDataChanged(gameList);
					noDataLayout.setVisibility(View.GONE);
					tvPlayTitle.setVisibility(View.VISIBLE);
					gridPlayView.setVisibility(View.VISIBLE);
					// The format string takes the count, so a list of 3 fills in 3.
					tvPlayTitle.setText(String.format(context.getString(R.string.my_game), gameList.size()));
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					tvPlayTitle.setVisibility(View.GONE);
					gridPlayView.setVisibility(View.GONE);
				}
				break;
			case 1:
				initData();
				break;
			case 2:
				Toasts.toastMessage(R.string.net_connection_error, context);
				break;
			}
		}
	};

	/**
	 * Replaces both lists and their cache with the server reply, then redraws. A null reply
	 * redraws the current lists unchanged. An exception only posts 2, which still clears the
	 * loading and refresh state.
	 */
	public void initData() {
		GameReq.schMyPlayGameData(0, 1000, new RequestCallback<GameResp>() {
			@Override
			public void onException(ILoveGameException exception) {
				mHandler.obtainMessage(2).sendToTarget();
			}

			@Override
			public void done(GameResp resp) {
				if (resp != null) {
					favGameList = resp.getCollectGames();
					gameList = resp.getGames();
					// Cached so the next onCreate can render before the network answers.
					service.insert(CommonDBType.TYPE_FAV_GAME, favGameList);
					service.insert(CommonDBType.TYPE_MY_GAME, gameList);
				}
				mHandler.sendEmptyMessage(0);
			}

		});
	}

	class GamePagerBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// Any broadcast with this action reloads both lists from the server.
				if (action.equals("com.talsanor.browser.updategame")) {
					initData();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. A receiver left registered keeps a reference to
		// this activity.
		unRegisterReceiver();
	}
}
