/*
 * Hosts the whole browser shell. A three-page ViewPager, the secondary screens and the landscape
 * home all run as embedded activities in one single-mode LocalActivityManager, next to a list of
 * browser windows that each own a CustomWebView. A few flags (mNavigateToHomeVisible, isEditMode,
 * toolbarsVisible, isPay) are changed by showHome, showWeb and setToolbarsVisible, and updateBars
 * turns them into bar visibility. Browser callbacks touch the shared address text, progress bar
 * and collect icon only when they come from the window at curWindow. Results of screens started
 * from the pages arrive in onActivityResult and go on to openResult, openWords, the home page or
 * the script bridge. Lifecycle calls are forwarded to the manager and to the current web view, and
 * the back key is handled in one fixed order in onBackPressed.
 */
package com.talsanor.browser.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talsanor.browser.R;
import com.talsanor.browser.adapter.ViewPagerAdapter;
import com.talsanor.browser.adapter.WindowAdapter;
import com.talsanor.browser.collection.TileOpeUtil;
import com.talsanor.browser.collection.TileUtil;
import com.talsanor.browser.config.ActivityResultType;
import com.talsanor.browser.config.ReceiverType;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.controller.Controller;
import com.talsanor.browser.easyshare.ILoveGameParameters;
import com.talsanor.browser.easyshare.ShareDialog;
import com.talsanor.browser.easyshare.ShareMothod;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.item.DownloadItem;
import com.talsanor.browser.item.WindowItem;
import com.talsanor.browser.msg.MsgSubActivity;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.runnables.HistoryUpdater;
import com.talsanor.browser.ui.game.AcPFGames;
import com.talsanor.browser.ui.game.GameInfoActivity;
import com.talsanor.browser.ui.game.RecommandActivity;
import com.talsanor.browser.update.UpgradeHandler;
import com.talsanor.browser.update.UpgradeTask;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.util.ApplicationUtils;
import com.talsanor.browser.util.CameraOrLibrary;
import com.talsanor.browser.util.Commmons;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.util.Utils;
import com.talsanor.browser.view.SlideCutListView;
import com.talsanor.browser.view.web.CustomWebView;
import com.talsanor.browser.view.web.HomeWebViewClient;
import com.talsanor.browser.view.web.ScriptBridgeManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 主界面：主页三页（好友 MoreActivity / 首页 NewHomeActivity / 发现 RecommandActivity）、
 * 多窗口浏览器、主界面内的二级界面（mainJumpView）、横屏主页、磁铁编辑栏和聊天浮层。
 * <p>
 * 各页和二级界面都在 manager（LocalActivityManager）中运行，所以它们的 getParent() 是本界面；
 * 它们用本界面 startActivityForResult 打开的界面，结果也回到这里（onActivityResult）。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MainActivity";
	/** 子界面（PersonSubActivity、RoomManager、NearActivity、MsgSubActivity、AcCollectioninfo）的请求码 */
	private static final int REQUEST_OPEN_RESULT = ActivityResultType.BASE_RESULT_TYPE;
	/** 搜索关键词（不是网址时）用的搜索页，与搜索建议同一来源 */
	private static final String SEARCH_ENGINE_URL = "http://www.baidu.com/s?wd=%s";
	/** 与 SearchActivity 判断“进入”时同一规则：http(s):// 开头或以域名开头 */
	private static final Pattern URL_PATTERN = Pattern
			.compile("^([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}");
	/**
	 * The manager's child states are saved under this key in onSaveInstanceState and read back by
	 * dispatchCreate in onCreate, so both sides must use the same key.
	 */
	private static final String STATES_KEY = "android:states";
	/** UpgradeHandler 存“稍后再说”时间的偏好文件与键 */
	private static final String PREFS_NAME = "ilovegamebrowser";
	/**
	 * Read in checkUpgrade as a millisecond timestamp. An unset value reads as 0, which is never
	 * later than now, so the check runs.
	 */
	private static final String KEY_UPGRADE_LATER = "UpgradeLater";
	/**
	 * Written when the guide is first shown, so showGuideIfFirstRun shows it only while this flag
	 * is unset.
	 */
	private static final String KEY_GUIDE_SHOWN = "GuideShown";
	/** 主页三页的界面 id 前缀（与 ViewPagerAdapter 一致，后接 currentIndex） */
	private static final String[] PAGE_IDS = { "MoreActivity", "HomeActivity", "RecommandActivity" };
	/**
	 * Same order as PAGE_IDS: index i of both arrays names the same page, and resumePage starts
	 * PAGE_CLASSES[i] under the id built from PAGE_IDS[i].
	 */
	private static final Class<?>[] PAGE_CLASSES = { MoreActivity.class, NewHomeActivity.class,
			RecommandActivity.class };
	/**
	 * The middle page. The pager opens here, and back from another page returns here before the
	 * activity finishes.
	 */
	private static final int PAGE_HOME = 1;
	/**
	 * With currentIndex appended this is the manager id of the landscape home, e.g.
	 * HorizontalScreenActivity0 when currentIndex is 0.
	 */
	private static final String LAND_HOME_ID = "HorizontalScreenActivity";

	/** 主页各页与二级界面所在的界面管理器 */
	public LocalActivityManager manager;
	/** 首页磁铁的编辑操作（NewHomeActivity 创建） */
	public TileOpeUtil tileOpenUtil;
	/** 当前页的分享内容（各页写入 title、content、webUrl） */
	public ILoveGameParameters params = new ILoveGameParameters();
	/** 在主界面内打开二级界面 */
	public MainJumpView mainJumpView;
	/** 主页各页界面 id 的序号 */
	public int currentIndex = 0;
	/** 横屏主页的容器 */
	public View rlGameLandContainerLayout;
	/** 二级界面的容器 */
	public View gameInfoContainer;
	/** 主页（而不是网页）是否显示着 */
	public boolean mNavigateToHomeVisible = true;

	private Context context;
	private ViewPager viewPager;
	private LinearLayout topBar;
	private TextView tvAddress;
	private TextView tvWindows;
	private TextView tvShare;
	private View tileOpeCancel;
	private View bottomBar;
	private LinearLayout homeTabs;
	private TextView[] tabViews;
	private LinearLayout webToolbar;
	private LinearLayout tileOpeBar;
	private ImageView ivCollect;
	private FrameLayout webContainer;
	private ProgressBar webProgress;
	private LinearLayout windowLayout;
	private SlideCutListView windowListView;
	private WindowAdapter windowAdapter;
	private MoreChatView moreChatView;
	/**
	 * Kept so a second call does not stack another dialog and so onDestroy can dismiss it.
	 */
	private Dialog guideDialog;

	/** 打开的窗口；与 windowAdapter 共用同一个列表 */
	private final List<WindowItem> windows = new ArrayList<WindowItem>();
	/**
	 * Index into windows of the window shown in webContainer, or -1 while none is selected.
	 * getCurrentWebView returns null for -1.
	 */
	private int curWindow = -1;
	/** 各网页的触摸图标地址（收藏网页时作图标） */
	private final Map<WebView, String> touchIcons = new HashMap<WebView, String>();
	/** 服务器（1078）答复已收藏的当前网页的网址 */
	private String collectedUrl;
	/** 收藏网页对话框打开期间的 TileUtil（拍照/选图的结果要交给它） */
	private TileUtil mTileUtil;

	/**
	 * True while home tiles are being edited. updateBars only honors it while the home is shown.
	 */
	private boolean isEditMode = false;
	/**
	 * False in full screen. onBackPressed leaves full screen before it does anything else.
	 */
	private boolean toolbarsVisible = true;
	/**
	 * Set while a game link is open. showHome clears it through setGame(false), so the orientation
	 * and toolbars are restored.
	 */
	private boolean isGame = false;
	private boolean isPay = false;
	/**
	 * Passed to every HistoryUpdater from onPageFinished. It keeps the last value set by setUrlTag
	 * or openWords.
	 */
	private String mUrlTag;
	/**
	 * Created lazily by updateLandHome and reused after that.
	 */
	private View landHomeView;

	/**
	 * Registered in onCreate and unregistered in onDestroy. Without a handler it runs on the main
	 * thread, so it can touch views and pages directly.
	 */
	private final BroadcastReceiver mainReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals(ServerHost.BROCAST_UPDATE_COLLECTION_TYPE) || action.equals(ServerHost.BROCAST_USER_TYPE)
					|| action.equals(ReceiverType.RECOMMANDACTIVITY_REFERSH)) {
				// 收藏或用户变了：首页重新加载磁铁和用户信息
				refreshHomeTiles();
			} else if (action.equals(ServerHost.BROCAST_REQUEST_USER_TYPE)) {
				// 退出登录后换成新的游客
				initVisitor();
			} else if (action.equals(ServerHost.BROCAST_REFRESH_WEB_TYPE)) {
				// 登录后刷新当前网页（网页按新的 cookie 显示）
				CustomWebView webView = getCurrentWebView();
				// A window that never loaded a page has no URL, so it is skipped.
				if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
					webView.reload();
				}
			} else if (action.equals(ServerHost.BROCAST_SHARE_TYPE)) {
				// ilg://app_share?code=X：分享金币兑换码
				String shareCode = intent.getStringExtra("key_shareCode");
				// Only type 1 with a non-empty code opens the panel; any other type is ignored.
				if (intent.getIntExtra("key_type", 0) == 1 && !TextUtils.isEmpty(shareCode)) {
					// 只给这一次的分享面板：兑换码不留在各页的分享内容里
					ILoveGameParameters codeParams = new ILoveGameParameters();
					codeParams.putAll(params);
					codeParams.put("shareCode", shareCode);
					ShareDialog.openShareDialog(codeParams, MainActivity.this);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		// Set before any web view is built, because initWebView reads Const.userAgent.
		Const.initScreenDisplayMetrics(this);
		Const.initUserAgent(this);
		// true selects single-activity mode: only the activity last started through manager is
		// resumed, which resumePage and updateLandHome rely on.
		manager = new LocalActivityManager(this, true);
		// Restores the child states saved under STATES_KEY; this is null on a fresh start.
		manager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null);
		UserInfo user = UserProxy.getUserInfo(this);
		if (user != null) {
			// 上次运行的用户：各页（首页按它的 id 读缓存的磁铁）和请求用它的 id 和会话
			Customer.talsanorId = user.getTalsanorID();
			Customer.sessionId = user.getSessionID();
			// Any type other than 0 is treated as a logged-in user (1).
			Customer.userType = user.getType() == 0 ? 0 : 1;
			if (Customer.userType == 1) {
				// 已登录的用户：与登录时一样登录聊天
				UserProxy.loginInitUser(Customer.talsanorId, Customer.sessionId);
			}
		}
		// Runs after Customer is filled, so pages created from here on read the restored user.
		initView();
		// 须在布局设置之后：浮层的控件从本界面的布局里找
		moreChatView = new MoreChatView(this);
		moreChatView.setChannelView();
		// Registered before initVisitor, so a broadcast sent once the visitor arrives is already
		// received.
		registerMainReceiver();
		if (user == null) {
			// 第一次运行，还没有用户：先用游客身份
			initVisitor();
		}
		checkUpgrade();
		// Handles a launch from a message notification. Later launches arrive through onNewIntent.
		handleNotify(getIntent());
	}

	private void initView() {
		topBar = (LinearLayout) findViewById(R.id.ll_top_bar);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvWindows = (TextView) findViewById(R.id.tv_windows);
		tvShare = (TextView) findViewById(R.id.tv_share);
		// 各页的布局随后也挂在本界面下，所以本界面的控件在各页创建前先找好
		tileOpeCancel = findViewById(R.id.ll_cancel_layout);
		bottomBar = findViewById(R.id.fl_bottom_bar);
		homeTabs = (LinearLayout) findViewById(R.id.ll_home_tabs);
		webToolbar = (LinearLayout) findViewById(R.id.ll_web_toolbar);
		tileOpeBar = (LinearLayout) findViewById(R.id.ll_tile_ope_bar);
		ivCollect = (ImageView) findViewById(R.id.iv_web_collect);
		webContainer = (FrameLayout) findViewById(R.id.fl_web_container);
		webProgress = (ProgressBar) findViewById(R.id.pb_web_loading);
		windowLayout = (LinearLayout) findViewById(R.id.ll_window_layout);
		windowListView = (SlideCutListView) findViewById(R.id.lv_windows);
		rlGameLandContainerLayout = findViewById(R.id.rl_game_land_container);
		gameInfoContainer = findViewById(R.id.fl_game_info_container);
		tabViews = new TextView[] { (TextView) findViewById(R.id.tv_tab_more),
				(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_discover) };
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}
		tvAddress.setOnClickListener(this);
		tvWindows.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		findViewById(R.id.tv_setting).setOnClickListener(this);
		findViewById(R.id.tv_web_back).setOnClickListener(this);
		findViewById(R.id.tv_web_forward).setOnClickListener(this);
		findViewById(R.id.tv_web_home).setOnClickListener(this);
		findViewById(R.id.tv_web_refresh).setOnClickListener(this);
		findViewById(R.id.tv_new_window).setOnClickListener(this);
		ivCollect.setOnClickListener(this);

		mainJumpView = new MainJumpView(this, manager, (ViewGroup) gameInfoContainer);

		// 窗口列表（adapter 与 windows 共用同一个列表）
		windowAdapter = new WindowAdapter(this, windowListView);
		windowAdapter.notifyDataChanged(windows);
		windowListView.setAdapter(windowAdapter);
		windowListView.setRemoveListener(new SlideCutListView.RemoveListener() {
			@Override
			public void removeItem(int position) {
				closeWindow(position);
			}
		});
		windowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is hidden before switching, so the chosen window is seen at once.
				windowLayout.setVisibility(View.GONE);
				switchWindow(position);
			}
		});
		// 第一个窗口显示主页
		curWindow = 0;
		// curWindow is set to 0 first because addWindow appends at index 0 here. attachWindow is
		// used instead of switchWindow because viewPager is still null and showHome would use it.
		attachWindow(addWindow());

		// 主页三页，打开时在首页
		viewPager = (ViewPager) findViewById(R.id.main_view_pager);
		// With a limit of 2 on each side, the pager keeps all three page views alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new ViewPagerAdapter(this, manager, 0));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				resumePage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// false skips the scroll animation. The tab is colored directly rather than left to the
		// listener.
		viewPager.setCurrentItem(PAGE_HOME, false);
		selectTab(PAGE_HOME);
		// 各页在第一次布局时才创建，之后再决定是否显示首次使用的引导
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				// Makes the visible page the manager's current activity once it exists.
				resumePage(viewPager.getCurrentItem());
				showGuideIfFirstRun();
			}
		});
	}

	// ------------------------------------------------------------------ 主页各页

	private String pageId(int position) {
		// For example, position 1 with currentIndex 0 gives HomeActivity0.
		return PAGE_IDS[position] + currentIndex;
	}

	/**
	 * 已创建的某一页的界面，没有时为 null
	 */
	private Activity getPageActivity(int position) {
		return manager.getActivity(pageId(position));
	}

	/**
	 * 首页（NewHomeActivity），还没创建时为 null
	 */
	private NewHomeActivity getHomeActivity() {
		Activity activity = getPageActivity(PAGE_HOME);
		return activity instanceof NewHomeActivity ? (NewHomeActivity) activity : null;
	}

	/**
	 * 让显示着的页成为管理器中的当前界面（单界面模式下只有它处于 resumed）
	 */
	private void resumePage(int position) {
		// Only pages that already exist are restarted, so this never creates a page. While a
		// secondary screen is showing, that screen stays current instead.
		if (getPageActivity(position) != null && !mainJumpView.isShowing()) {
			// The same id with an equal intent reuses the existing activity and brings it to the
			// front rather than creating a second one.
			manager.startActivity(pageId(position), new Intent(this, PAGE_CLASSES[position]));
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setTextColor(getResources().getColor(i == position ? R.color.blue : R.color.shell_toolbar_text));
		}
	}

	private void refreshHomeTiles() {
		NewHomeActivity home = getHomeActivity();
		if (home != null) {
			home.getUserCol();
		}
	}

	private void showGuideIfFirstRun() {
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		NewHomeActivity home = getHomeActivity();
		// The flag is written before the guide shows, so quitting during the guide does not bring
		// it back.
		if (home != null && !sp.getBoolean(KEY_GUIDE_SHOWN, false)) {
			sp.edit().putBoolean(KEY_GUIDE_SHOWN, true).commit();
			home.setGuideViewShow();
		}
	}

	/**
	 * 首次使用的第二步引导（首页的引导遮罩点掉之后）
	 */
	public void showGuideTwoDialog() {
		// A dialog already on screen is left as it is.
		if (guideDialog != null && guideDialog.isShowing()) {
			return;
		}
		guideDialog = new Dialog(this, R.style.MyDialog);
		guideDialog.setContentView(R.layout.dialog_guide_two);
		guideDialog.findViewById(R.id.btn_guide_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guideDialog.dismiss();
			}
		});
		guideDialog.show();
	}

	/**
	 * 首页磁铁的编辑状态：编辑时底部换成编辑栏
	 */
	public void setEditMode(final boolean isEditMode) {
		// Goes through runOnUiThread so callers on other threads can use it; on the main thread it
		// runs at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.isEditMode = isEditMode;
				updateBars();
			}
		});
	}

	// ------------------------------------------------------------------ 浏览器

	/**
	 * 地址栏显示的文字：网址、网页标题或“加载中...”
	 */
	public void updateUI(String text) {
		tvAddress.setText(text);
	}

	/**
	 * 在当前窗口打开网址，显示网页
	 */
	public void navigateToUrl(String url) {
		// Null or empty input is ignored.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		url = url.trim();
		if (!url.contains("://") && !url.startsWith("javascript:") && !url.startsWith("about:")) {
			url = "http://" + url;
		}
		// Relies on curWindow being a valid index, which holds once initView has run.
		WindowItem item = windows.get(curWindow);
		// Marks the window as showing a page, so switching back to it later shows the page and not
		// the home.
		item.setHome(false);
		windowLayout.setVisibility(View.GONE);
		item.getWebView().loadUrl(url);
		showWeb();
	}

	/**
	 * 打开的是游戏（链接带 ilgscreen）
	 */
	public void setGame(boolean isGame) {
		// Only a change from game to non-game restores orientation and toolbars. Setting false
		// twice does nothing extra.
		if (this.isGame && !isGame) {
			// 离开游戏：屏幕方向恢复随系统，工具栏恢复
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			setToolbarsVisible(true);
		}
		this.isGame = isGame;
	}

	/**
	 * 游戏要求的屏幕方向（0 横屏、8 反向横屏、9 反向竖屏，其他竖屏）；横屏游戏全屏玩
	 */
	public void setScreenOrientation(int orientation, String url) {
		Logs.i(TAG, "game orientation " + orientation + " " + url);
		setRequestOrientation(orientation);
		if (orientation == 0 || orientation == 8) {
			setToolbarsVisible(false);
		}
	}

	/**
	 * 打开的是钱包（支付）页：不收藏、不分享
	 */
	public void setPay(boolean isPay) {
		this.isPay = isPay;
		updateBars();
	}

	/**
	 * 链接的原始地址（记入浏览历史）
	 */
	public void setUrlTag(String urlTag) {
		this.mUrlTag = urlTag;
	}

	/**
	 * 显示或隐藏地址栏与底部栏（全屏）
	 */
	public void setToolbarsVisible(boolean visible) {
		toolbarsVisible = visible;
		fullScreenChange(!visible);
		updateBars();
		// Passed to the pages as 1 when the bars show and 0 in full screen.
		int top = visible ? 1 : 0;
		// Index 2 is the discover page. It is updated only if it has been created.
		Activity recommand = getPageActivity(2);
		if (recommand instanceof RecommandActivity) {
			((RecommandActivity) recommand).setOrientationView(top);
		}
		Activity current = mainJumpView.getCurrentActivity();
		if (current instanceof GameInfoActivity) {
			((GameInfoActivity) current).setOrientationView(top);
		}
	}

	/**
	 * 收藏网页对话框打开期间的 TileUtil，其他时候为 null
	 */
	public TileUtil getTileUtil() {
		return mTileUtil;
	}

	/**
	 * 当前网页顶部一块正方形的截图（收藏网页的图标），没有网页时为 null
	 */
	public Bitmap getCurWebView() {
		CustomWebView webView = getCurrentWebView();
		// A size of zero means the view has not been laid out, and Bitmap.createBitmap rejects
		// zero sizes.
		if (webView == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
			return null;
		}
		int width = webView.getWidth();
		// The capture is square at most. A 1080×1920 view gives 1080×1080, while a 1080×600 view
		// gives 1080×600, which is then stretched into the square icon.
		int height = Math.min(width, webView.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the scroll offset puts the area visible on screen at the bitmap's origin.
		canvas.translate(-webView.getScrollX(), -webView.getScrollY());
		webView.draw(canvas);
		Bitmap icon = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
		// createScaledBitmap can return the source itself when no scaling is needed. Recycling
		// only a different object keeps the returned icon usable.
		if (icon != bitmap) {
			bitmap.recycle();
		}
		return icon;
	}

	private CustomWebView getCurrentWebView() {
		// Returns null for -1 or an index past the list, so every caller must handle a missing web
		// view.
		if (curWindow < 0 || curWindow >= windows.size()) {
			return null;
		}
		return windows.get(curWindow).getWebView();
	}

	/**
	 * 新开一个显示主页的窗口
	 */
	private WindowItem addWindow() {
		LinearLayout containerLayout = new LinearLayout(this);
		containerLayout.setOrientation(LinearLayout.VERTICAL);
		// 窗口列表的缩略图取自它的绘图缓存
		containerLayout.setDrawingCacheEnabled(true);
		CustomWebView webView = new CustomWebView(this);
		initWebView(webView);
		containerLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		WindowItem item = new WindowItem(getString(R.string.shell_home_window), containerLayout, webView);
		// Every new window starts on the home, and the counter shows the new count.
		item.setHome(true);
		windows.add(item);
		tvWindows.setText(String.valueOf(windows.size()));
		return item;
	}

	/**
	 * 显示第 index 个窗口：主页窗口显示主页，其他显示网页
	 */
	private void switchWindow(int index) {
		CustomWebView old = getCurrentWebView();
		// The old view is paused only when a different window is chosen. Picking the current one
		// again just reattaches and resumes it.
		if (old != null && index != curWindow) {
			old.onPause();
		}
		curWindow = index;
		WindowItem item = windows.get(index);
		attachWindow(item);
		item.getWebView().onResume();
		if (item.isHome()) {
			showHome();
		} else {
			showWeb();
			CustomWebView webView = item.getWebView();
			// Shows the title, or the URL when the page has no title yet.
			updateUI(!TextUtils.isEmpty(webView.getTitle()) ? webView.getTitle() : webView.getUrl());
		}
	}

	/**
	 * 把窗口的网页放进网页容器
	 */
	private void attachWindow(WindowItem item) {
		// The container holds only the current window's layout.
		webContainer.removeAllViews();
		LinearLayout containerLayout = item.getContainerLayout();
		// A layout still attached to another parent must be detached first, because addView throws
		// for a child that already has a parent.
		if (containerLayout.getParent() instanceof ViewGroup) {
			((ViewGroup) containerLayout.getParent()).removeView(containerLayout);
		}
		webContainer.addView(containerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 关闭第 position 个窗口（窗口列表里删除）；最后一个关闭后新开一个主页窗口
	 */
	private void closeWindow(int position) {
		// Out-of-range positions are ignored.
		if (position < 0 || position >= windows.size()) {
			return;
		}
		WindowItem item = windows.get(position);
		CustomWebView webView = item.getWebView();
		// Drops the touch icon entry, so the map does not keep the destroyed view.
		touchIcons.remove(webView);
		// The views are detached from the hierarchy before the web view is destroyed.
		item.getContainerLayout().removeAllViews();
		if (item.getContainerLayout().getParent() instanceof ViewGroup) {
			((ViewGroup) item.getContainerLayout().getParent()).removeView(item.getContainerLayout());
		}
		webView.destroy();
		// 与 windows 是同一个列表
		windowAdapter.removeWindow(position);
		// Trace with three windows: closing the current index 1 leaves two, and
		// switchWindow(min(1,1)) shows what was the third. Closing index 0 while curWindow is 2
		// only shifts curWindow to 1. Closing the only window opens a fresh home window at 0.
		if (windows.isEmpty()) {
			addWindow();
			// Setting -1 before switching stops switchWindow from pausing whichever view now sits
			// at the old index.
			curWindow = -1;
			switchWindow(0);
		} else if (position < curWindow) {
			curWindow--;
		} else if (position == curWindow) {
			// Same reset as above; the closed view is already destroyed.
			curWindow = -1;
			switchWindow(Math.min(position, windows.size() - 1));
		}
		tvWindows.setText(String.valueOf(windows.size()));
	}

	private void showWindowList() {
		// A second tap on the window counter hides the list.
		if (windowLayout.getVisibility() == View.VISIBLE) {
			windowLayout.setVisibility(View.GONE);
			return;
		}
		// Refreshed before showing, so the list reflects windows opened or closed since it was
		// last visible.
		windowAdapter.notifyDataChanged(windows);
		windowLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示当前窗口的网页（隐藏主页）
	 */
	private void showWeb() {
		mNavigateToHomeVisible = false;
		webContainer.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		rlGameLandContainerLayout.setVisibility(View.GONE);
		// 二级界面留在栈里，回到主页时再显示
		gameInfoContainer.setVisibility(View.GONE);
		updateBars();
		// The collect icon is reset and asked for again for the page now shown.
		updateCollectIcon();
		moreChatView.setChannelView();
	}

	/**
	 * 回到主页：当前窗口成为主页窗口
	 */
	private void showHome() {
		mNavigateToHomeVisible = true;
		// curWindow is -1 only before a window is selected; in that case there is no window to
		// mark.
		if (curWindow >= 0) {
			windows.get(curWindow).setHome(true);
		}
		webContainer.setVisibility(View.GONE);
		// Hidden because pages may keep loading behind the home.
		webProgress.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		if (mainJumpView.isShowing()) {
			gameInfoContainer.setVisibility(View.VISIBLE);
		}
		if (isGame) {
			setGame(false);
		}
		isPay = false;
		// null clears the address text.
		updateUI(null);
		updateBars();
		updateLandHome();
		moreChatView.setMoreLayoutGone();
		moreChatView.setChannelView();
	}

	/**
	 * 底部栏：全屏时都不显示；编辑磁铁时显示编辑栏；浏览时显示网页工具栏；否则主页标签
	 */
	private void updateBars() {
		topBar.setVisibility(toolbarsVisible ? View.VISIBLE : View.GONE);
		// Editing counts only on the home, so tile edit mode left on while a web page shows still
		// gives the web toolbar.
		boolean editing = isEditMode && mNavigateToHomeVisible;
		// In full screen the bottom bar stays only for editing. For example, toolbarsVisible false
		// with editing true still shows the edit bar.
		bottomBar.setVisibility(toolbarsVisible || editing ? View.VISIBLE : View.GONE);
		tileOpeBar.setVisibility(editing ? View.VISIBLE : View.GONE);
		homeTabs.setVisibility(!editing && mNavigateToHomeVisible ? View.VISIBLE : View.GONE);
		webToolbar.setVisibility(!editing && !mNavigateToHomeVisible ? View.VISIBLE : View.GONE);
		// INVISIBLE keeps the icon's layout space, so the toolbar does not shift on pay pages.
		ivCollect.setVisibility(isPay ? View.INVISIBLE : View.VISIBLE);
		// Share is hidden only for a pay page while browsing; on the home it always shows.
		tvShare.setVisibility(isPay && !mNavigateToHomeVisible ? View.GONE : View.VISIBLE);
	}

	/**
	 * 收藏图标按服务器对当前网页的答复（1078，urlID 不为 0 即已收藏）显示；答复之前按未收藏
	 */
	private void updateCollectIcon() {
		// Reset first, so the icon never shows the previous page's state while the request is out.
		collectedUrl = null;
		ivCollect.setBackgroundResource(R.drawable.btn_collect_small);
		CustomWebView webView = getCurrentWebView();
		final String url = webView == null ? null : webView.getUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		LoginReq.checkUrlIsCollect(url, new RequestCallback<BaseResp>() {
			@Override
			public void done(final BaseResp resp) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomWebView current = getCurrentWebView();
						// url is captured when the request is sent. A reply for a page the user
						// has already left fails the URL comparison and is dropped.
						if (resp != null && resp.getUrlID() != 0 && current != null && url.equals(current.getUrl())) {
							collectedUrl = url;
							ivCollect.setBackgroundResource(R.drawable.btn_collected_small_white);
						}
					}
				});
			}

			@Override
			public void onException(ILoveGameException e) {
			}
		});
	}

	/**
	 * 收藏当前网页（未收藏时打开收藏网页对话框，已收藏时确认后取消）
	 */
	private void collectCurrentPage() {
		final CustomWebView webView = getCurrentWebView();
		if (webView == null || TextUtils.isEmpty(webView.getUrl())) {
			return;
		}
		final String url = webView.getUrl();
		// 1 when the server's last reply marked this exact URL as collected, otherwise 0.
		int favorite = url.equals(collectedUrl) ? 1 : 0;
		TileUtil tileUtil = new TileUtil(this);
		// 对话框打开期间，拍照/选图的结果经首页交给它
		mTileUtil = favorite == 0 ? tileUtil : null;
		tileUtil.collectWebsite(ivCollect, webView, touchIcons.get(webView), favorite,
				new TileUtil.CollectResultListener() {
					@Override
					public void succeedCol() {
						// Cleared after either outcome, and the icon is queried again so it
						// matches the server.
						mTileUtil = null;
						updateCollectIcon();
					}

					@Override
					public void succeedDel() {
						mTileUtil = null;
						updateCollectIcon();
					}
				});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// 本界面重新得到焦点：收藏网页对话框已关闭
			mTileUtil = null;
		}
	}

	private void initWebView(final CustomWebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportMultipleWindows(false);
		// Uses the user agent prepared in onCreate; when it is empty the web view keeps its
		// default.
		if (!TextUtils.isEmpty(Const.userAgent)) {
			webSettings.setUserAgentString(Const.userAgent);
		}
		webView.setWebViewClient(new HomeWebViewClient(this) {
			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Callbacks from background windows do not touch the shared progress bar or icon.
				if (view == getCurrentWebView()) {
					webProgress.setProgress(0);
					// Stays hidden while the home is shown, even though the page is loading.
					webProgress.setVisibility(mNavigateToHomeVisible ? View.GONE : View.VISIBLE);
					updateCollectIcon();
				}
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				super.onPageFinished(view, url);
				String title = view.getTitle();
				// History is written for finished pages of every window, not only the current one;
				// javascript: URLs are skipped.
				if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
					// 记入浏览历史；没有标题的网页以网址为标题
					Commmons.getIntances().submit(new HistoryUpdater(MainActivity.this,
							!TextUtils.isEmpty(title) ? title : url, url, mUrlTag));
				}
				if (view == getCurrentWebView()) {
					webProgress.setVisibility(View.GONE);
					if (!mNavigateToHomeVisible) {
						updateUI(!TextUtils.isEmpty(title) ? title : url);
					}
					// The chat view's share content follows the current page.
					moreChatView.setUrlShareParameter(title, url);
					updateCollectIcon();
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (view == getCurrentWebView()) {
					webProgress.setProgress(newProgress);
					// At 100 the load is complete, so the bar is hidden.
					if (newProgress >= 100) {
						webProgress.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The title replaces the address text only while a page is shown.
				if (view == getCurrentWebView() && !mNavigateToHomeVisible && !TextUtils.isEmpty(title)) {
					updateUI(title);
				}
			}

			@Override
			public void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
				// Stored per view, read by collectCurrentPage and removed in closeWindow.
				touchIcons.put((WebView) view, url);
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, String userAgent, String contentDisposition,
					String mimetype, final long contentLength) {
				// Nothing downloads until the user confirms; a negative answer does nothing.
				DialogUtils.startConfirm(String.format(getString(R.string.is_download), url), context,
						new DialogUtils.DialogClickListener() {
							@Override
							public void doPositive() {
								startDownload(url, contentLength);
							}

							@Override
							public void doNegative() {
							}
						});
			}
		});
		// 网页可调用的客户端方法（登录、支付）
		ScriptBridgeManager.with(this, webView).init();
	}

	/**
	 * 下载到应用目录（需要 SD 卡）
	 */
	private void startDownload(String url, long size) {
		// When checkCardState returns false, no download is created.
		if (ApplicationUtils.checkCardState(this, true)) {
			DownloadItem downloadItem = new DownloadItem(this, url, size);
			// Registered with Controller before it starts.
			Controller.getInstance().addToDownload(downloadItem);
			downloadItem.startDownload();
			Toasts.toastMessage(R.string.Main_DownloadStartedMsg, context);
		}
	}

	// ------------------------------------------------------------------ 二级界面、横屏主页

	/**
	 * 二级界面打开或全部关闭后（MainJumpView 调用）
	 */
	void onMainViewChanged() {
		// A secondary screen covers the window list and the landscape home.
		if (mainJumpView.isShowing()) {
			windowLayout.setVisibility(View.GONE);
			rlGameLandContainerLayout.setVisibility(View.GONE);
			if (!mNavigateToHomeVisible) {
				// 从网页里打开的二级界面：回到主页上显示
				showHome();
			}
		} else {
			// All screens are closed: the visible page becomes current again and the landscape
			// home is reconsidered.
			resumePage(viewPager.getCurrentItem());
			updateLandHome();
		}
		moreChatView.setChannelView();
	}

	/**
	 * 横屏且在主页时显示横屏主页
	 */
	private void updateLandHome() {
		// For example, landscape on a web page gives false, and landscape on the home with no
		// secondary screen gives true.
		boolean show = isLandscape() && mNavigateToHomeVisible && !mainJumpView.isShowing();
		if (show) {
			if (landHomeView == null) {
				// Built once through Utils.getView and added to the landscape container.
				landHomeView = Utils.getView(manager, LAND_HOME_ID + currentIndex, new Intent(this,
						HorizontalScreenActivity.class));
				((ViewGroup) rlGameLandContainerLayout).addView(landHomeView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				// Later shows restart the same id so it becomes current again.
				manager.startActivity(LAND_HOME_ID + currentIndex, new Intent(this, HorizontalScreenActivity.class));
			}
			rlGameLandContainerLayout.setVisibility(View.VISIBLE);
		} else if (rlGameLandContainerLayout.getVisibility() == View.VISIBLE) {
			rlGameLandContainerLayout.setVisibility(View.GONE);
			// The landscape activity was current in the manager, so the visible page is handed
			// back that role.
			resumePage(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Screen metrics change with rotation, so they are read again before the home relayouts.
		Const.initScreenDisplayMetrics(this);
		NewHomeActivity home = getHomeActivity();
		if (home != null) {
			home.refreshView(newConfig.orientation);
		}
		updateLandHome();
	}

	/**
	 * 子界面 finish：二级界面关闭；主页各页随主界面存在，不单独关闭
	 */
	@Override
	public void finishFromChild(Activity child) {
		// contains decides which case applies; a finish() from a page is only logged.
		if (mainJumpView.contains(child)) {
			mainJumpView.finish(child);
		} else {
			Logs.i(TAG, "ignore finish of " + child.getClass().getSimpleName());
		}
	}

	// ------------------------------------------------------------------ 搜索与结果

	/**
	 * 打开搜索；浏览时带上当前网址
	 */
	private void openSearch() {
		Intent intent = new Intent(this, SearchActivity.class);
		CustomWebView webView = getCurrentWebView();
		// The current URL is passed only while browsing; from the home the search opens empty.
		if (!mNavigateToHomeVisible && webView != null && webView.getUrl() != null) {
			intent.putExtra("key_words", webView.getUrl());
		}
		startActivityForResult(intent, ActivityResultType.SEARCH_RESULT_TYPE);
		// (0, 0) turns off the transition animation.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked before the result code, so canceled picks and crops also reach the home page.
		if (requestCode == CameraOrLibrary.CAMERA || requestCode == CameraOrLibrary.LIBRARY
				|| requestCode == CameraOrLibrary.CROPCOVER) {
			// 拍照、选图、裁剪由首页发起（改封面或收藏网页的图标）
			NewHomeActivity home = getHomeActivity();
			if (home != null) {
				home.onActivityResult(requestCode, resultCode, data);
			}
			return;
		}
		// Every other result needs RESULT_OK and data.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_OPEN_RESULT) {
			openResult(data);
		} else if (requestCode == ActivityResultType.SEARCH_RESULT_TYPE) {
			// A search result carries either an item to open (TYPE_INT present) or typed words.
			if (data.hasExtra(JumpTo.TYPE_INT)) {
				openResult(data);
			} else {
				openWords(data.getStringExtra("key_words"), data.getStringExtra("key_title"));
			}
		} else if (requestCode == ActivityResultType.GAME_RESULT_TYPE) {
			// 网页游戏的授权登录（onLogin）：授权结果交给发起的网页，即当前窗口的网页
			JSONObject result = new JSONObject();
			// Each extra is read with a key_ prefix and stored without it, e.g. key_access_token
			// becomes access_token. A missing extra gives a null value.
			for (String key : new String[] { "openid", "access_token", "refresh_token", "expires_in" }) {
				result.put(key, data.getStringExtra("key_" + key));
			}
			// 桥是单例，指向最后建的窗口：先像 initWebView 一样让它指向当前网页
			ScriptBridgeManager bridge = ScriptBridgeManager.with(this, getCurrentWebView());
			bridge.init();
			bridge.sendCallBackResult(ScriptBridgeManager.BridgeType.LOGIN_TYPE.getValue(), result.toJSONString());
		}
	}

	/**
	 * 打开子界面选中的内容：TYPE_INT 1 游戏、2 用户、3 平台（id 在 TYPE_LONG），4 网页（网址在 TYPE_OBJECT）
	 */
	private void openResult(Intent data) {
		// Missing extras read as 0. Type 0 falls to default and opens nothing, and id 0 is passed
		// on as is for types 1 to 3.
		int type = data.getIntExtra(JumpTo.TYPE_INT, 0);
		long id = data.getLongExtra(JumpTo.TYPE_LONG, 0);
		switch (type) {
		case 1:
			mainJumpView.startToMainView(id, GameInfoActivity.class);
			break;
		case 2:
			mainJumpView.startToMainView(id, AcUserProfile.class);
			break;
		case 3:
			mainJumpView.startToMainView(id, AcPFGames.class);
			break;
		case 4:
			Serializable object = data.getSerializableExtra(JumpTo.TYPE_OBJECT);
			if (object instanceof String && !TextUtils.isEmpty((String) object)) {
				// The address shows the URL before loading starts.
				updateUI((String) object);
				navigateToUrl((String) object);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 打开搜索框里的文字：网址直接打开，其他文字去搜索；空文字什么也不做
	 */
	private void openWords(String words, String title) {
		// Null or whitespace-only text does nothing.
		if (words == null || words.trim().length() == 0) {
			return;
		}
		words = words.trim();
		String url;
		if (words.startsWith("http://") || words.startsWith("https://") || URL_PATTERN.matcher(words).find()) {
			url = words;
		} else {
			try {
				url = String.format(SEARCH_ENGINE_URL, URLEncoder.encode(words, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				url = String.format(SEARCH_ENGINE_URL, words);
			}
		}
		updateUI(!TextUtils.isEmpty(title) ? title : words);
		// The tag is set before navigating, so the history entry for this load carries it.
		setUrlTag(url);
		navigateToUrl(url);
	}

	// ------------------------------------------------------------------ 点击与返回

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_more:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_tab_home:
			viewPager.setCurrentItem(PAGE_HOME);
			break;
		case R.id.tv_tab_discover:
			viewPager.setCurrentItem(2);
			break;
		case R.id.tv_address:
			openSearch();
			break;
		case R.id.tv_windows:
			showWindowList();
			break;
		case R.id.tv_new_window:
			windowLayout.setVisibility(View.GONE);
			// The new window is appended, and switching to the last index pauses the old one.
			addWindow();
			switchWindow(windows.size() - 1);
			break;
		case R.id.tv_share:
			sharePage();
			break;
		case R.id.tv_setting:
			JumpTo.getInstance().commonJump(this, SettingActivity.class);
			break;
		case R.id.tv_web_back:
			// Steps back in page history; with none left, shows the home.
			if (!goBackInPage()) {
				showHome();
			}
			break;
		case R.id.tv_web_forward:
			CustomWebView webView = getCurrentWebView();
			if (webView != null && webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.tv_web_home:
			showHome();
			break;
		case R.id.tv_web_refresh:
			if (getCurrentWebView() != null) {
				getCurrentWebView().reload();
			}
			break;
		case R.id.iv_web_collect:
			collectCurrentPage();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享：主页分享各页写入的内容，浏览时分享当前网页
	 */
	private void sharePage() {
		CustomWebView webView = getCurrentWebView();
		// Three cases in order: a page being browsed, a game screen on the home, then the pages'
		// own share content.
		if (!mNavigateToHomeVisible && webView != null && webView.getUrl() != null) {
			String title = !TextUtils.isEmpty(webView.getTitle()) ? webView.getTitle() : webView.getUrl();
			ILoveGameParameters pageParams = new ILoveGameParameters();
			pageParams.put("title", title);
			// The content is the title, a space, then the URL.
			pageParams.put("content", title + " " + webView.getUrl());
			pageParams.put("webUrl", webView.getUrl());
			pageParams.put("siteUrl", webView.getUrl());
			ShareDialog.openShareDialog(pageParams, this);
		} else if (mainJumpView.getCurrentActivity() instanceof GameInfoActivity) {
			// 游戏页：分享面板的“收藏”收藏这个游戏
			ILoveGameParameters gameParams = new ILoveGameParameters();
			gameParams.putAll(params);
			// The game id comes from the extras of the screen MainJumpView shows.
			gameParams.put(ShareMothod.GAME_ID, JumpTo.getLong(mainJumpView.getCurrentActivity()) + "");
			ShareDialog.openShareDialog(gameParams, this);
		} else {
			ShareDialog.openShareDialog(params, this);
		}
	}

	/**
	 * 网页内后退一步
	 * 
	 * @return 是否后退了
	 */
	private boolean goBackInPage() {
		CustomWebView webView = getCurrentWebView();
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * 返回键先到这里（焦点在子界面里时子界面不会先处理）
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both DOWN and UP of BACK are consumed here, so embedded activities never see them. The
		// action runs once, on an UP that was not canceled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Checked in a fixed order, and each step uses up the press: full screen, tile editing,
		// window list, web history or home, secondary screen, a page other than home, then finish.
		if (!toolbarsVisible) {
			setToolbarsVisible(true);
		} else if (isEditMode && mNavigateToHomeVisible) {
			// 与编辑栏的“完成”相同：退出编辑并保存顺序
			tileOpeCancel.performClick();
		} else if (windowLayout.getVisibility() == View.VISIBLE) {
			windowLayout.setVisibility(View.GONE);
		} else if (!mNavigateToHomeVisible) {
			if (!goBackInPage()) {
				showHome();
			}
		} else if (mainJumpView.isShowing()) {
			mainJumpView.back();
		} else if (viewPager.getCurrentItem() != PAGE_HOME) {
			viewPager.setCurrentItem(PAGE_HOME);
		} else {
			finish();
		}
	}

	// ------------------------------------------------------------------ 启动时

	private void registerMainReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ServerHost.BROCAST_UPDATE_COLLECTION_TYPE);
		filter.addAction(ServerHost.BROCAST_USER_TYPE);
		filter.addAction(ServerHost.BROCAST_REQUEST_USER_TYPE);
		filter.addAction(ServerHost.BROCAST_REFRESH_WEB_TYPE);
		filter.addAction(ServerHost.BROCAST_SHARE_TYPE);
		filter.addAction(ReceiverType.RECOMMANDACTIVITY_REFERSH);
		registerReceiver(mainReceiver, filter);
	}

	/**
	 * 取游客身份；成功后 UserProxy 保存并广播 userinfo，首页随之刷新
	 */
	private void initVisitor() {
		UserProxy.initVisitor(this, new UserProxy.ReceiveUserInfoListener() {
			@Override
			public void getUserInfo(UserInfo userinfo) {
				Logs.i(TAG, "visitor " + (userinfo != null ? userinfo.getTalsanorID() : 0));
			}
		});
	}

	/**
	 * 检查更新（选了“稍后再说”的 72 小时内不查）
	 */
	private void checkUpgrade() {
		// Compared with the current time in milliseconds; a stored time still in the future skips
		// the check.
		long later = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getLong(KEY_UPGRADE_LATER, 0);
		if (System.currentTimeMillis() >= later) {
			new UpgradeTask(this, new UpgradeHandler(this), 1).execute();
		}
	}

	/**
	 * 从聊天消息的通知进入（notify=1）：打开消息列表
	 */
	private void handleNotify(Intent intent) {
		if (intent != null && intent.getIntExtra("notify", 0) == 1) {
			// The extra is removed, so handling the same intent again does not reopen the list.
			intent.removeExtra("notify");
			JumpTo.getInstance().commonResultJump(this, MsgSubActivity.class, 0L, 0, REQUEST_OPEN_RESULT);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the newest intent.
		setIntent(intent);
		handleNotify(intent);
	}

	// ------------------------------------------------------------------ 生命周期

	@Override
	protected void onResume() {
		super.onResume();
		// The embedded pages and screens resume along with this activity.
		manager.dispatchResume();
		CustomWebView webView = getCurrentWebView();
		// The web view is resumed only while a page shows, but onPause always pauses it.
		if (webView != null && !mNavigateToHomeVisible) {
			webView.onResume();
		}
		moreChatView.setChannelView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether its children are finishing too.
		manager.dispatchPause(isFinishing());
		CustomWebView webView = getCurrentWebView();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Null when the manager has nothing to save, and then no bundle is written.
		Bundle state = manager.saveInstanceState();
		if (state != null) {
			outState.putBundle(STATES_KEY, state);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mainReceiver);
		if (guideDialog != null && guideDialog.isShowing()) {
			guideDialog.dismiss();
		}
		// Every window's web view is destroyed, not only the current one.
		for (WindowItem item : windows) {
			item.getContainerLayout().removeAllViews();
			item.getWebView().destroy();
		}
		windows.clear();
		touchIcons.clear();
		// Children are destroyed before this activity's own super.onDestroy.
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
}
