/*
 * Shows a pull-to-refresh list of popular game tiles with load-more paging. The list is first
 * filled from the local cache through CommonService, then from GameReq.requestSquare with type 1
 * and the paging cursor prevID. Request callbacks never touch views; they only post a message code
 * (0 success, 1 bad response code, 2 exception) to mHandler, which clears the spinner and redraws.
 * The isOnRefresh flag keeps pull-to-refresh and load-more from overlapping, so only one request
 * runs at a time, and the merged list is written back to the cache after each page.
 */
package com.talsanor.browser.ui.game.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.game.NGameResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.SUIHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GameListFragment extends Fragment implements PullToRefreshBase.OnLastItemVisibleListener {

	private Context context;
	private CommonService mService;
	private PullToRefreshListView mListView;
	private RecGameAdapter recGameAdapter;
	private List<TileInfo> popularTiles;
	private LinearLayout loadingLayout;
	/**
	 * The server's getNext value: 1 means another page exists, so the footer shows and load-more
	 * is allowed.
	 */
	private int moreData;
	/**
	 * Last content ID of the previous page, sent as the cursor; 0 asks for the first page.
	 */
	private long prevID;
	/**
	 * Page counter: 0 makes done() replace the tile list, anything higher makes it append.
	 */
	private int prevIndex;
	private int code;
	private boolean isOnRefresh;
	private String shareURL;
	private boolean isFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_discover_list, null);
		initView(root);
		
		return root;
	}

	private void initView(View view) {
		mService = new CommonService(context);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.ll_loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.mTrackListView);
		recGameAdapter = new RecGameAdapter(context, 1);
		mListView.setAdapter(recGameAdapter);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setOnLastItemVisibleListener(this);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isOnRefresh) {
							isOnRefresh = true;
							// Resetting all three cursor fields makes the request start at the
							// first page, and prevIndex 0 makes done() replace the list rather
							// than append to it.
							prevIndex = 0;
							moreData = 0;
							prevID = 0;
							loadData();
						}
					}
				});

		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (!isOnRefresh) {
							isOnRefresh = true;
							loadMore();
						}
					}
				});
		initData();
		// isFirst is only set by loadData, so if the view is recreated while this fragment
		// instance survives, only the cached list is shown and no new request is sent.
		if(!isFirst) loadData();
	}

	private void loadMore() {
		if (moreData == 1) {
			// Example: the first page returns next = 1 and a last content ID of 57, so prevIndex
			// becomes 1 and the request carries 57; done() then appends the new tiles.
			prevIndex = prevIndex + 1;
			loadData();
		} else {
			// nothing to load, so no handler message will clear the flag
			isOnRefresh = false;
		}
	}

	private void initData() {
		popularTiles = (List<TileInfo>) mService
				.getListData(CommonDBType.HOME_SQUARE_POPULAR);
		// Renders the cached tiles at once, before the network reply arrives.
		mHandler.sendEmptyMessage(0);
	}

	private void loadData() {
		isFirst = true;
		GameReq.requestSquare(1, prevID, new RequestCallback<NGameResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
				// Message 2 only clears the flag and the spinner, so the list keeps its current
				// tiles.
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void done(NGameResp resp) {
				code = resp.getCode();
				if(code == 200) {
					if(resp != null && resp.getSquare() != null) {
						shareURL = resp.getShareUrl();
						prevID = resp.getSquare().getLastContentID();
						moreData = resp.getSquare().getNext();

						if (resp.getSquare() != null
								&& resp.getSquare().getPopular() != null) {
							// When refreshing or when nothing is cached, the page replaces the
							// list.
							if (popularTiles == null || prevIndex == 0) {
								popularTiles = resp.getSquare().getPopular();
							} else {
								// A new list is built so the list object the adapter already holds
								// is not changed in place before notifyDataChanged runs.
								popularTiles = new ArrayList<TileInfo>(popularTiles);
								popularTiles.addAll(resp.getSquare()
										.getPopular());
							}

							// The whole accumulated list is cached, so the next initData restores
							// every page loaded so far.
							mService.insert(CommonDBType.HOME_SQUARE_POPULAR,
									popularTiles);
						}
					}

					// Sent even when the square is missing, so the spinner and flag are still
					// cleared.
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}
	
	private void bulidShareParams() {
		// getParent returns the activity that embeds this one; when there is none, the share
		// parameters are left untouched.
		MainActivity mMainActivity = (MainActivity) ((Activity) context)
				.getParent();
		if (mMainActivity != null && mMainActivity.params != null) {
			mMainActivity.params.put("title", "我爱游戏浏览器");
			mMainActivity.params.put("content", "我爱游戏浏览器 — 免下载立即玩的免费游戏浏览器!" + shareURL);
			mMainActivity.params.put("webUrl", shareURL);
		}
	}

	private SUIHandler mHandler = new SUIHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message code clears the flag first, which lets the next refresh or load-more
			// start.
			isOnRefresh = false;
			loadingLayout.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			switch (msg.what) {
			case 0:
				recGameAdapter.notifyDataChanged(popularTiles);
				if (moreData == 1) {
					mListView.showFooterView();
				} else {
					mListView.hideFooterView();
				}
				// Refreshes the share text with the newest shareURL.
				bulidShareParams();
				break;
			case 2:
				break;

			case 1:
				CodeRespondUtils.codeResponde(context, code);
				break;
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Ends any running refresh animation so it is not left spinning when the fragment comes
		// back.
		mListView.onRefreshComplete();
	}

	@Override
	public void onLastItemVisible() {
	}
}
