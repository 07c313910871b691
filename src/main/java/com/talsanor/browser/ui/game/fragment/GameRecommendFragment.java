/*
 * Shows the recommended-games tab: a banner pager as a list header above a list of recommended
 * tiles. It reads both banners and tiles from the cache, shows them through mHandler, then
 * requests GameReq.requestSquare with type 0 and cursor 0L, so it always asks for the first page.
 * A successful reply replaces the banners, merges or replaces the tiles, writes both back to the
 * cache and posts message 0. Handling of message 0 rebuilds the banner adapter and indicator, and
 * adds or removes the header depending on whether any banners exist. The host activity must be a
 * RecommandActivity, because its viewPager is handed to the banner pager.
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
import android.widget.RelativeLayout;

import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.game.BannerInfo;
import com.talsanor.browser.entity.game.NGameResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.game.AdBanner;
import com.talsanor.browser.ui.game.RecommandActivity;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.view.LinePageIndicator;
import com.talsanor.browser.view.RecommandViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GameRecommendFragment extends Fragment {

	private Context context;
	private PullToRefreshListView mListView;
	private CommonService mService;
	private RecGameAdapter recGameAdapter;
	private RecommandViewPager mViewFlow;
	private LinePageIndicator circleFlowIndicator;
	private AdBanner adBanner;
	private View headerView;
	private List<BannerInfo> banners;
	private LinearLayout loadingLayout;
	private List<TileInfo> recommendTiles;
	private int moreData;
	private int prevIndex;
	private RelativeLayout adLayout;
	private RecommandActivity activity;
	private boolean isOnRefresh;
	private int code;
	private String shareURL;
	private boolean isFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The cast fails unless the host is a RecommandActivity; addAdView reads its viewPager, so
		// it relies on this assignment having run first.
		activity = (RecommandActivity) getActivity();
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
		recGameAdapter = new RecGameAdapter(context, 0);
		mListView.setAdapter(recGameAdapter);
		mListView.setPullToRefreshOverScrollEnabled(false);
		// Only pulling down from the top triggers a reload; no last-item listener is attached
		// here.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isOnRefresh) {
							isOnRefresh = true;
							// prevIndex 0 makes done() replace the tiles instead of appending
							// them.
							prevIndex = 0;
							moreData = 0;
							loadData();
						}
					}
				});
		// The header views and the pager fields must exist before message 0 from initData is
		// handled, because that handler uses headerView, mViewFlow and circleFlowIndicator.
		addAdView();
		initData();
		// Unlike the popular list, this fragment requests fresh data each time its view is
		// created.
		loadData();
	}

	private void loadMore() {
		if (moreData == 1) {
			// Example: with moreData 1 and prevIndex 0, prevIndex becomes 1, so the tiles from the
			// next reply are appended to the current ones.
			prevIndex = prevIndex + 1;
			loadData();
		}
	}

	private void initData() {
		// Both cached lists are loaded so message 0 can show the banners and tiles before the
		// network replies.
		banners = (List<BannerInfo>) mService
				.getListData(CommonDBType.HOME_SQUARE_BANNERS);

		recommendTiles = (List<TileInfo>) mService
				.getListData(CommonDBType.HOME_SQUARE_RECOMMEND);
		mHandler.sendEmptyMessage(0);
	}

	private void addAdView() {
		if (headerView != null) {
			// Removes an earlier header so the list never carries two banner headers.
			mListView.getRefreshableView().removeHeaderView(headerView);
		}
		headerView = LayoutInflater.from(context).inflate(
				R.layout.include_rec_banners_layout, null);
		adLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_rec_banners);
		adLayout.setVisibility(View.VISIBLE);
		mViewFlow = (RecommandViewPager) headerView
				.findViewById(R.id.banners_viewpager);
		// Gives the banner pager the host activity's pager and this list.
		mViewFlow.setViewPager(activity.viewPager);
		mViewFlow.setPullListView(mListView);
		circleFlowIndicator = (LinePageIndicator) headerView.findViewById(R.id.circleIndicator);
		mListView.getRefreshableView().addHeaderView(headerView);
	}

	private void loadData() {
		isFirst = true;
		GameReq.requestSquare(0, 0L, new RequestCallback<NGameResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void done(NGameResp resp) {
				code = resp.getCode();
				if (code == 200) {
					if (resp != null && resp.getSquare() != null) {
						shareURL = resp.getShareUrl();
						moreData = resp.getSquare().getNext();
						
						if (resp.getSquare() != null && resp.getSquare().getBanners() != null) {
							// Banners have no paging: each reply replaces them wholesale and is
							// cached as is.
							banners = resp.getSquare().getBanners();
							mService.insert(CommonDBType.HOME_SQUARE_BANNERS, banners);
							
						}
						
						if (resp.getSquare() != null && resp.getSquare().getRecommend() != null) {
							// With no earlier tiles or on a refresh, the reply's tiles replace the
							// list.
							if (recommendTiles == null || prevIndex == 0) {
								recommendTiles = resp.getSquare().getRecommend();
							} else {
								// Copies the list first so the adapter's current list is not
								// modified before notifyDataChanged.
								recommendTiles = new ArrayList<TileInfo>(recommendTiles);
								recommendTiles.addAll(resp.getSquare().getRecommend());
							}
	
							mService.insert(CommonDBType.HOME_SQUARE_RECOMMEND, recommendTiles);
						}
					}
					
					// Sent for any 200 reply, even one with no square, so the spinner is always
					// cleared.
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	private void bulidShareParams() {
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
			isOnRefresh = false;
			loadingLayout.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// With no cached or returned banners the header is removed, so the list starts at
				// the tiles; it comes back with the next banners.
				if(banners != null && banners.size() > 0){
					// Logs the banner count and header reference.
					Logs.i("banner", banners.size() + "" + headerView);
					// 先前没有横幅时头部已被移除（列表自带的下拉头部之外没有别的头部）：横幅到了再加回来
					if (mListView.getRefreshableView().getHeaderViewsCount() < 2)
						mListView.getRefreshableView().addHeaderView(headerView);
					// The header may have been hidden or reattached, so it is made visible again
					// whenever banners exist.
					headerView.setVisibility(View.VISIBLE);
					// A fresh adapter is built on every message 0, so the pager always reflects
					// the latest banner list.
					adBanner = new AdBanner(context, banners);
					mViewFlow.setAdapter(adBanner);
					adBanner.notifyDataSetChanged();
					// The indicator is rebound to the pager each time, since the adapter was
					// replaced.
					circleFlowIndicator.setViewPager(mViewFlow);
					// The indicator appears only for two or more banners; with exactly one banner
					// it is hidden.
					if(banners.size() > 1){
						circleFlowIndicator.setVisibility(View.VISIBLE);
					} else {
						circleFlowIndicator.setVisibility(View.GONE);
					}
				} else {
					// headerView is null only if addAdView has not run, and then there is nothing
					// to remove.
					if(headerView != null)
						mListView.getRefreshableView().removeHeaderView(headerView);
				}
				mListView.onRefreshComplete();
				
				// Tiles are redrawn after the header work, whether or not banners exist.
				recGameAdapter.notifyDataChanged(recommendTiles);
				
				bulidShareParams();

				break;

			case 2:

				break;

			case 1:
				// Passes the response code kept by done() to CodeRespondUtils; the list keeps its
				// current content.
				CodeRespondUtils.codeResponde(context, code);
				break;
			}
		}
	};
}
