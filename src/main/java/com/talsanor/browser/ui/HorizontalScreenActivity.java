/*
 * Shows a grid of game tiles inside a pull-to-refresh scroll view, starting from cached tiles and
 * fetching from the network when none are cached or the user pulls. onCreate injects the views
 * before initView wires the adapter and refresh listener and calls initData. Fetched tiles are
 * cached through CommonService and kept in gameTiles; the network callback only posts to mHandler,
 * which updates the views.
 */
package com.talsanor.browser.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.HomeGameAdapter;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.tile.CollectionResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.view.CustomerGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class HorizontalScreenActivity extends BaseActivity {

	private Context context;
	@InjectView(R.id.ll_loading_layout)
	LinearLayout loadingLayout;
	@InjectView(R.id.mTrackListView)
	PullToRefreshScrollView mListView;
	@InjectView(R.id.gridview)
	CustomerGridView mGridView;

	private CommonService commonService;

	private HomeGameAdapter homeGameAdapter;

	private List<TileInfo> gameTiles;

	private MainActivity mMainActivity;
	/**
	 * Created on the main thread, so messages sent from the network callback are handled there.
	 * Each message ends the pull refresh, hides the loading layout and shows the current
	 * gameTiles; what 1 also reports a failed request.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1)
				CodeRespondUtils.codeResponde(context, 500);
			mListView.onRefreshComplete();
			loadingLayout.setVisibility(View.GONE);
			homeGameAdapter.notifyDataChanged(gameTiles);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horizontal_home);
		context = this;
		ButterKnife.inject(this);
		// The cast assumes this activity is embedded in a host that is a MainActivity.
		mMainActivity = (MainActivity) this.getParent();
		initView();
	}

	private void initView() {
		commonService = new CommonService(context);
		homeGameAdapter = new HomeGameAdapter(context);
		mGridView.setAdapter(homeGameAdapter);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getHomeFavData();
					}
				});
		initData();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// A non-null cached list is shown at once through the handler with no request, while null
		// starts a fetch.
		gameTiles = (List<TileInfo>) commonService
				.getListData(CommonDBType.HOME_GAME_DATA);
		if (gameTiles != null) {
			mHandler.obtainMessage().sendToTarget();
		} else {
			getHomeFavData();
		}
	}

	public void getHomeFavData() {
		GameReq.getHomeFavData(new RequestCallback<CollectionResp>() {

			@Override
			public void done(CollectionResp result) {
				// If the response or its album list is null, no message is sent, so the refresh
				// indicator and loading layout stay as they are.
				if (result != null) {
					gameTiles = result.getUserPage().getAlbums();
					if (gameTiles != null) {
						// Caching the tiles lets a later initData show them without a request.
						commonService.insert(CommonDBType.HOME_GAME_DATA,
								gameTiles);
						mHandler.obtainMessage().sendToTarget();
					}
				}

			}

			@Override
			public void onException(ILoveGameException e) {
				// what 1 makes the handler report code 500 and then still show whatever gameTiles
				// already holds.
				mHandler.obtainMessage(1).sendToTarget();
			}
		});
	}
}
