/*
 * Shows the game category list, first from the local cache and then from the server. initView
 * builds the list and adapter, then calls initData, which reads the cached categories and posts
 * message 0. It then starts loadData unless a load has already run. loadData's callback stores the
 * status code and, on status 200, caches the fresh categories and posts 0; any other status posts
 * 1. The handler hides the loading view, ends any pull-to-refresh, and then either refreshes the
 * adapter and share params or reports the code. Pulling the list down calls loadData again.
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
import com.talsanor.browser.entity.game.Category;
import com.talsanor.browser.entity.game.NGameResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.SUIHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class GameCategoryFragment extends Fragment {
	private Context context;
	private LinearLayout loadingLayout;
	private List<Category> categorys;
	private PullToRefreshListView mListView;
	private CategorysAdapter categoryAdapter;
	/**
	 * Written by the request callback before it posts message 1, then read by the handler to
	 * report it.
	 */
	private int code; // 状态码
	private CommonService mService;
	private String shareURL;
	/**
	 * Set to true by loadData, so if this instance's view is rebuilt it shows the cache and waits
	 * for a pull instead of requesting again.
	 */
	private boolean isFirst;
	/**
	 * Both messages end the loading state the same way. Message 0 means a list is ready to draw;
	 * message 1 means a failure whose status is held in code.
	 */
	private SUIHandler mHandler = new SUIHandler() {
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			switch (msg.what) {
			case 0:
				if (categorys != null) {
					categoryAdapter.notifyDataChanged(categorys);
				}
				bulidShareParams();
				break;
			case 1:
				CodeRespondUtils.codeResponde(context, code);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_discover_list, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View view) {
		mService = new CommonService(context);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.ll_loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.mTrackListView);
		categoryAdapter = new CategorysAdapter(context);
		mListView.setAdapter(categoryAdapter);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData();
					}
				});
		initData();
		if (!isFirst) {
			loadData();
		}
	}

	private void initData() {
		categorys = (List<Category>) mService
				.getListData(CommonDBType.HOME_CATEGORY);
		// Posts 0 right away, so the cached list, if any, is drawn and the loading view is hidden
		// before the network answers.
		mHandler.sendEmptyMessage(0);
	}

	private void loadData() {
		isFirst = true;
		GameReq.requestSquare(2, 0L, new RequestCallback<NGameResp>() {
			@Override
			public void onException(ILoveGameException e) {
				// A thrown request is reported through the handler as status 500.
				code = 500;
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void done(NGameResp resp) {
				code = resp.getCode();
				if (code == 200) {
					if (resp != null && resp.getSquare() != null) {
						shareURL = resp.getShareUrl();
						if (resp.getSquare() != null
								&& resp.getSquare().getGameCategory() != null) {
							// The fresh list replaces the one in memory and is stored under
							// HOME_CATEGORY, where initData reads it on the next view creation.
							categorys = resp.getSquare().getGameCategory();
							mService.insert(CommonDBType.HOME_CATEGORY,
									categorys);
						}
					}
					// Posted on status 200 even when the response has no categories; the handler
					// then redraws whatever list is currently held.
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	private void bulidShareParams() {
		MainActivity mMainActivity = (MainActivity) (((Activity) context)
				.getParent());
		// getParent is null unless the hosting activity is embedded, so the share keys are written
		// only inside a MainActivity that has a params map.
		if (mMainActivity != null) {
			if (mMainActivity.params != null) {
				mMainActivity.params.put("title", "我爱游戏浏览器");
				mMainActivity.params.put("content", "我爱游戏浏览器 — 免下载立即玩的免费游戏浏览器!" + shareURL);
				mMainActivity.params.put("webUrl", shareURL);
			}
		}
	}

}
