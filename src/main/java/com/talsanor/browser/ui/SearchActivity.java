/*
 * Shows a full-screen search overlay that suggests games, users, guides and keyword completions as
 * the user types, and returns the chosen item to the caller as an activity result. onCreate
 * injects the views and sizes the window, then initView wires the listeners and adapters and loads
 * saved history into searchList. Each non-empty edit posts message 2 to mHandler, whose doFind
 * updates the button and calls searchKeywords. That method starts a game-service request and a
 * background keyword lookup; both store results in shared list fields and post message 0 or 1 so
 * that mHandler can refresh the panels. Every selection path sets a result Intent, hides the
 * keyboard and finishes.
 */
package com.talsanor.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.talsanor.browser.R;
import com.talsanor.browser.adapter.GameRaidersAdapter;
import com.talsanor.browser.adapter.HistoryAdapter;
import com.talsanor.browser.adapter.SearchAdapter;
import com.talsanor.browser.adapter.SearchGameAdapter;
import com.talsanor.browser.adapter.SearchUserAdapter;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.GameInfo;
import com.talsanor.browser.entity.GameRaiderses;
import com.talsanor.browser.entity.SearchKeywords;
import com.talsanor.browser.entity.SearchResp;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.item.HistoryItem;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.HttpRequest;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.util.Commmons;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.DialogUtils.DialogClickListener;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.view.LinearLayoutForListView;
import com.talsanor.browser.view.LinearLayoutForListView.MOnClickListener;
import com.talsanor.browser.view.LinearLayoutForListView.MOnTouchListener;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchActivity extends BaseActivity {

	@InjectView(R.id.raiders_game_list)
	LinearLayoutForListView mGameRaidersList;

	@InjectView(R.id.tv_rec_game_title)
	TextView tvRecGame;

	@InjectView(R.id.ll_gameraiders_layout)
	LinearLayout recGameraidersLayout;

	@InjectView(R.id.ll_bottom_layout)
	RelativeLayout bottomLayout;

	@InjectView(R.id.webpage_list)
	LinearLayoutForListView mWebPageList;

	@InjectView(R.id.ll_webpage_layout)
	LinearLayout rlWebPageLayout;

	@InjectView(R.id.rl_search_bar)
	RelativeLayout mSearchBar;

	@InjectView(R.id.rec_game_list)
	LinearLayoutForListView mRecListView;

	@InjectView(R.id.ll_person_layout)
	LinearLayout recPersonLayout;

	@InjectView(R.id.mSearchEditText)
	EditText mFindText;

	@InjectView(R.id.tv_game_raiders)
	TextView tvGameRaiders;

	@InjectView(R.id.ll_search_keywords_layout)
	LinearLayout recSeachLayout;

	@InjectView(R.id.search_list)
	ListView searchList;

	@InjectView(R.id.cancelBtn)
	Button mCancelButton;

	@InjectView(R.id.iv_del)
	ImageView mDelView;

	@InjectView(R.id.ll_rec_game_layout)
	LinearLayout recGameLayout;

	@InjectView(R.id.person_list)
	LinearLayoutForListView personList;

	@InjectView(R.id.tv_webpage)
	TextView tvWebPage;

	@InjectView(R.id.scroll_list)
	ScrollView mScrollView;

	private Context context;
	/**
	 * Saved history rows shown in searchList. The item click listener indexes straight into this
	 * list, so it must line up with the adapter's rows.
	 */
	private List<HistoryItem> historyList;
	private HistoryAdapter historyAdapter;
	private SearchAdapter searchAdapter;
	private CommonService commonService;
	private String words;
	private SearchUserAdapter searchUserAdapter;
	private SearchGameAdapter searchGameAdapter;
	private GameRaidersAdapter gameRaidersAdapter;
	/**
	 * The result lists are replaced whole by each search's callbacks, then read by mHandler and by
	 * the row click listeners.
	 */
	private List<GameInfo> gameInfosList;
	private List<UserInfo> usersList;
	private List<GameRaiderses> gameRaidersesList;
	/**
	 * Assigned on a pool thread and read on the main thread only after message 1 arrives.
	 */
	private List<String> keywordsList;
	/**
	 * The Handler is created while the activity is constructed on the main thread, so it is bound
	 * to the main looper and handleMessage runs on the UI thread; this is how results from other
	 * threads reach the views. Message 0 refreshes the game, user and guide panels, message 1
	 * refreshes the keyword panel, and message 2 runs doFind.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each panel is shown only when its list is non-empty. Any non-empty list shows
				// the recSeachLayout container, but nothing here hides it, so an all-empty reply
				// leaves it as doFind set it.
				if (gameInfosList != null && gameInfosList.size() > 0) {
					recSeachLayout.setVisibility(View.VISIBLE);
					recGameLayout.setVisibility(View.VISIBLE);
					searchGameAdapter.notifyDataChanged(gameInfosList);
				} else {
					recGameLayout.setVisibility(View.GONE);
				}
				if (usersList != null && usersList.size() > 0) {
					recSeachLayout.setVisibility(View.VISIBLE);
					recPersonLayout.setVisibility(View.VISIBLE);
					searchUserAdapter.notifyDataChanged(usersList);
				} else {
					recPersonLayout.setVisibility(View.GONE);
				}
				if (gameRaidersesList != null && gameRaidersesList.size() > 0) {
					recSeachLayout.setVisibility(View.VISIBLE);
					recGameraidersLayout.setVisibility(View.VISIBLE);
					gameRaidersAdapter.notifyDataChanged(gameRaidersesList);
				} else {
					recGameraidersLayout.setVisibility(View.GONE);
				}
				break;

			case 1:
				if (keywordsList != null && keywordsList.size() > 0) {
					recSeachLayout.setVisibility(View.VISIBLE);
					rlWebPageLayout.setVisibility(View.VISIBLE);
					searchAdapter.notifyDataChanged(keywordsList);
				} else {
					rlWebPageLayout.setVisibility(View.GONE);
				}
				break;
			case 2:
				doFind();
				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_search_layout);
		context = this;
		// Injection looks the views up in the inflated layout, so it must follow setContentView.
		ButterKnife.inject(this);
		Const.initScreenDisplayMetrics(this);
		// setWindowManager reads Const.screenWidth and screenHeight, so the metrics must be set up
		// first.
		setWindowManager();
		initView();

	}

	private void initView() {
		words = getIntent().getStringExtra("key_words");
		commonService = new CommonService(context);
		// The watcher is attached before the prefill below, so a non-empty key_words extra starts
		// a search once the posted message is handled. Only non-empty text schedules doFind;
		// clearing the field posts nothing.
		mFindText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					// Posting instead of calling doFind directly runs the search after the current
					// text change has finished dispatching.
					mHandler.obtainMessage(2).sendToTarget();

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mFindText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = true;
				switch (actionId) {
				// The keyboard's Go action returns the raw typed text as key_words and closes.
				// Other actions return false, so their default handling still runs.
				case EditorInfo.IME_ACTION_GO:
					Editable find = mFindText.getText();
					Intent data = new Intent();
					data.putExtra("key_words", find.toString());
					setResult(RESULT_OK, data);
					hideKeyboard(true);
					finish();
					break;
				default:
					handled = false;
					break;
				}
				return handled;
			}

		});

		mFindText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus selects all of the text, so typing replaces it, and shows the
				// delete icon.
				if (hasFocus) {
					Editable editable = mFindText.getText();
					if (editable != null) {
						int length = editable.length();
						mFindText.setSelection(0, length);
						mFindText.setFocusable(true);
						mDelView.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		searchList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard only when the user starts dragging the history list, not on
				// flings.
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					hideKeyboard(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		searchList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is used directly as an index into historyList. A history row returns
				// both its url and its title.
				if (historyList != null) {
					HistoryItem historyItem = historyList.get(position);
					Intent data = new Intent();
					data.putExtra("key_words", historyItem.getUrl());
					data.putExtra("key_title", historyItem.getTitle());
					setResult(RESULT_OK, data);
					hideKeyboard(true);
					finish();
				}
			}
		});
		mRecListView.setMOnClickLinstener(new MOnClickListener() {

			@Override
			public void onClick(View view, int position) {
				// The position is checked against the current list because a later search can
				// replace the list while its rows are still shown.
				if (gameInfosList != null && position < gameInfosList.size()) {
					GameInfo item = gameInfosList.get(position);
					Intent data = new Intent();
					// Type 1 carries the game's id. Type 2, below, carries the user's
					// getTalsanorID().
					data.putExtra(JumpTo.TYPE_INT, 1);
					data.putExtra(JumpTo.TYPE_LONG, item.getId());
					setResult(RESULT_OK, data);
					hideKeyboard(true);
					finish();
				}
			}
		});
		// Touching any of the three suggestion lists hides the keyboard on the first down event.
		mRecListView.setMOnTouchLinstener(new MOnTouchListener() {

			@Override
			public void onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hideKeyboard(true);
					break;
				default:
					break;
				}
			}
		});
		personList.setMOnClickLinstener(new MOnClickListener() {

			@Override
			public void onClick(View view, int position) {
				if (usersList != null && position < usersList.size()) {
					UserInfo item = usersList.get(position);
					Intent data = new Intent();
					data.putExtra(JumpTo.TYPE_INT, 2);
					data.putExtra(JumpTo.TYPE_LONG, item.getTalsanorID());
					setResult(RESULT_OK, data);
					hideKeyboard(true);
					finish();
				}
			}
		});

		mGameRaidersList.setMOnClickLinstener(new MOnClickListener() {

			@Override
			public void onClick(View view, int position) {
				if (gameRaidersesList != null && position < gameRaidersesList.size()) {
					GameRaiderses item = gameRaidersesList.get(position);
					Intent data = new Intent();
					// A guide row returns its url and name in the same two extras that a history
					// row uses.
					data.putExtra("key_words", item.getUrl());
					data.putExtra("key_title", item.getName());
					setResult(RESULT_OK, data);
					hideKeyboard(true);
					finish();
				}
			}
		});

		mGameRaidersList.setMOnTouchLinstener(new MOnTouchListener() {

			@Override
			public void onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hideKeyboard(true);
					break;
				default:
					break;
				}
			}
		});

		mWebPageList.setMOnClickLinstener(new MOnClickListener() {

			@Override
			public void onClick(View view, int position) {
				if (keywordsList != null && position < keywordsList.size()) {
					String item = keywordsList.get(position);
					Intent data = new Intent();
					// A keyword row returns only key_words, with no key_title.
					data.putExtra("key_words", item);
					setResult(RESULT_OK, data);
					hideKeyboard(true);
					finish();
				}
			}
		});
		mWebPageList.setMOnTouchLinstener(new MOnTouchListener() {

			@Override
			public void onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hideKeyboard(true);
					break;
				default:
					break;
				}
			}
		});

		// Each adapter starts empty and is filled later through notifyDataChanged from mHandler.
		searchAdapter = new SearchAdapter(context);
		mWebPageList.setAdapter(searchAdapter, null);
		searchGameAdapter = new SearchGameAdapter(context);
		mRecListView.setAdapter(searchGameAdapter, null);
		searchUserAdapter = new SearchUserAdapter(context);
		personList.setAdapter(searchUserAdapter, null);
		gameRaidersAdapter = new GameRaidersAdapter(context);
		mGameRaidersList.setAdapter(gameRaidersAdapter, null);
		if (words != null && !"".equals(words)) {
			mFindText.setText(words);
		}
		// Older Android ListView versions accept footers only before setAdapter, so the footer is
		// added before fillData may set the history adapter.
		addFooterView();
		fillData();
	}

	/**
	 * Adds a clear-history row under the history list. Confirming the dialog deletes every history
	 * row from the database and reloads through fillData, which then hides the list.
	 */
	private void addFooterView() {
		View baseView = LayoutInflater.from(context).inflate(R.layout.include_clear_history_layout, null);
		baseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.startConfirm(R.string.is_clear_history, context, new DialogClickListener() {

					@Override
					public void doPositive() {
						commonService.commonDeleteData(CommonDBType.TYPE_OF_HISTORY_DATA);
						fillData();
					}

					@Override
					public void doNegative() {
					}
				});
			}
		});
		searchList.addFooterView(baseView);
	}

	/**
	 * Reloads history from the database on each call. With rows, it builds a new adapter and shows
	 * the list. With none, it empties any existing adapter so old rows are not shown, and hides
	 * the list.
	 */
	private void fillData() {
		historyList = (List<HistoryItem>) commonService.commonGetListData(CommonDBType.TYPE_OF_HISTORY_DATA);
		if (historyList != null && historyList.size() > 0) {
			historyAdapter = new HistoryAdapter(context, historyList);
			searchList.setAdapter(historyAdapter);
			searchList.setVisibility(View.VISIBLE);
		} else {
			if (historyAdapter != null) {
				historyAdapter.notifyDataChanged(new ArrayList<HistoryItem>());
			}
			searchList.setVisibility(View.GONE);
		}

	}

	/**
	 * Empty text hides the suggestion container and restores the cancel label. Otherwise it starts
	 * searchKeywords and picks the button label by whether the text looks like an address. A
	 * missing colour resource or a null view is caught and only logged.
	 */
	private void doFind() {
		try {
			Editable find = mFindText.getText();
			if (find.length() == 0) {
				recSeachLayout.setVisibility(View.GONE);
				mCancelButton.setTextColor(this.getResources().getColor(R.color.cancel_text_color_selector));
				mCancelButton.setText("取消");
				return;
			} else {
				recSeachLayout.setVisibility(View.VISIBLE);
				searchKeywords(find.toString());
				bottomLayout.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.VISIBLE);
				mCancelButton.setTextColor(this.getResources().getColor(R.color.search_text_color_selector));
				// Matches a host-name prefix: one or more labels of letters, digits and inner
				// hyphens (1 to 63 characters), each ending in a dot, then 2 to 6 letters. With ^
				// and find(), "ab.cd/x" matches on its prefix "ab.cd", while "hello" and "ab.c" do
				// not.
				String findString = "^([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}";
				Pattern pattern = Pattern.compile(findString);
				if (find != null
						&& (find.toString().startsWith("http://") || find.toString().startsWith("https://") || pattern
								.matcher(find.toString()).find())) {
					mCancelButton.setText("进入");
				} else {
					mCancelButton.setText("搜索");
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs two independent lookups for the same text. Each updates its own lists and posts its own
	 * message, so the two kinds of panel may refresh in either order.
	 */
	private void searchKeywords(final String keywords) {
		// The empty onException ignores failures, which leaves the previous lists and panels in
		// place.
		GameReq.schSearchData(keywords, 10, new RequestCallback<SearchResp>() {
			@Override
			public void onException(ILoveGameException iloveGameException) {
			}

			@Override
			public void done(SearchResp resp) {
				// A null response leaves the previous game, guide and user lists untouched.
				if (resp != null) {
					gameInfosList = resp.getGameInfo();
					gameRaidersesList = resp.getGameRaiderses();
					usersList = resp.getUsers();
					mHandler.obtainMessage(0).sendToTarget();
				}
			}
		});
		// Runs on the shared pool from Commmons.getIntances(), which keeps the network call off
		// the main thread.
		Commmons.getIntances().submit(new Runnable() {

			@Override
			public void run() {
				try {
					// The query is URL-encoded as UTF-8 before it is put into the SEARCH_URL
					// format; the request itself sets GBK through setEncoder.
					String encode = URLEncoder.encode(keywords, "UTF-8");
					String url = String.format(ServerHost.SEARCH_URL, encode);
					String response = HttpRequest.get(url).setEncoder("GBK").getResponse();
					if (response != null && !response.equals("")) {
						// The reply is JSON wrapped in a callback call. Removing the wrapper text
						// leaves JSON that fastjson maps to SearchKeywords, and its getS() list
						// becomes keywordsList.
						String replaceAll = response.replaceAll("window.baidu.sug\\(", "").replaceAll("\\);", "");
						SearchKeywords searchKeywords = JSON.parseObject(replaceAll, SearchKeywords.class);
						if (searchKeywords != null) {
							keywordsList = searchKeywords.getS();
							mHandler.obtainMessage(1).sendToTarget();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Stretches the window from the top-left corner to the stored screen size and dims what lies
	 * behind it. The dim amount takes effect only because FLAG_DIM_BEHIND is added.
	 */
	private void setWindowManager() {
		Window dialogWindow = getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		lp.x = 0;
		lp.y = 0;
		lp.height = Const.screenHeight;
		lp.width = Const.screenWidth;
		lp.dimAmount = .4f; // 设置背景灰度
		dialogWindow.setAttributes(lp);
		getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Handles the three views that the injector wires. Tapping the outer search layout finishes
	 * without setResult, so the caller gets the default cancelled result. The button returns the
	 * typed text, even when empty, as both key_words and key_title. The delete icon clears the
	 * field.
	 */
	@OnClick({ R.id.rl_search_layout, R.id.cancelBtn, R.id.iv_del })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search_layout:
			finish();
			hideKeyboard(true);
			break;
		case R.id.cancelBtn:
			Editable find = mFindText.getText();
			Intent data = new Intent();
			data.putExtra("key_words", find.toString());
			data.putExtra("key_title", find.toString());
			setResult(RESULT_OK, data);
			finish();
			hideKeyboard(true);

			break;
		case R.id.iv_del:
			mFindText.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the soft keyboard for the window that holds mFindText, using the system
	 * InputMethodManager.
	 */
	private void hideKeyboard(boolean delayedHideToolbars) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mFindText.getWindowToken(), 0);
	}

}
