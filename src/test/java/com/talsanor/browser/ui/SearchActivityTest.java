/*
 * Tests the search screen along the path a user takes. openSearch taps MainActivity's address bar,
 * takes the start MainActivity made for a result and builds SearchActivity from that intent. The
 * test then types or picks something, and returnResult feeds the search's result code and intent
 * back to MainActivity. The request field carries the captured start between these two calls, so
 * every returnResult must follow the openSearch it answers. Assertions then read MainActivity's
 * web view, its address bar or its hosted screen.
 */
package com.talsanor.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.config.ActivityResultType;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.item.HistoryItem;
import com.talsanor.browser.runnables.HistoryUpdater;
import com.talsanor.browser.ui.game.GameInfoActivity;
import com.talsanor.browser.util.JumpTo;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The search overlay as MainActivity opens it (its address bar), what it shows while typing, and
 * what MainActivity does with what it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestBase {

	/**
	 * Set by each openSearch and read by returnResult, so a later openSearch replaces it.
	 */
	private IntentForResult request;

	/** Taps MainActivity's address bar and starts the search it asks for. */
	private SearchActivity openSearch(MainActivity main) {
		main.findViewById(R.id.tv_address).performClick();
		request = shadowOf(main).getNextStartedActivityForResult();
		// Class and request code together show that the address bar opened this search for a
		// result.
		assertEquals(SearchActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(ActivityResultType.SEARCH_RESULT_TYPE, request.requestCode);
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views can be found at once.
		return Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();
	}

	/** Hands the search's result to MainActivity, as Android does when the search finishes. */
	private void returnResult(MainActivity main, SearchActivity search) {
		// Android hands over a result only once the activity has finished; asserting this first
		// makes a click that did not close the search fail here.
		assertTrue(search.isFinishing());
		ShadowActivity shadow = shadowOf(search);
		// receiveResult matches the recorded start by its intent and passes the search's code and
		// data to MainActivity's result handling.
		shadowOf(main).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
	}

	private static String rowText(ViewGroup list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title_view)).getText().toString();
	}

	private static String label(SearchActivity search) {
		// This one button reads 取消, 搜索 or 进入 depending on the typed text, which is how the tests
		// see how the input was classed.
		return ((Button) search.findViewById(R.id.cancelBtn)).getText().toString();
	}

	@Test
	public void typedSearchShowsResultsAndThePickedGameOpensInMain() throws Exception {
		final MainActivity main = startMain(new Intent());
		final SearchActivity search = openSearch(main);
		((EditText) search.findViewById(R.id.mSearchEditText)).setText("星际");
		final ViewGroup games = (ViewGroup) search.findViewById(R.id.rec_game_list);
		final ViewGroup guides = (ViewGroup) search.findViewById(R.id.raiders_game_list);
		final ViewGroup keywords = (ViewGroup) search.findViewById(R.id.webpage_list);
		// The game results, the guide results and the keyword suggestions fill separately, so the
		// wait holds until each list has a row.
		waitFor("results and suggestions", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return games.getChildCount() > 0 && guides.getChildCount() > 0 && keywords.getChildCount() > 0;
			}
		});
		assertEquals("搜索", label(search));
		assertEquals(1, games.getChildCount());
		assertEquals("星际跑酷", rowText(games, 0));
		assertEquals(1, guides.getChildCount());
		// the suggestion GET's answer, decoded as GBK
		assertEquals(1, keywords.getChildCount());
		assertEquals("星际跑酷", rowText(keywords, 0));
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_rec_game_layout).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.ll_person_layout).getVisibility());

		// Clicking the game row sets RESULT_OK with JumpTo.TYPE_INT 1, and MainActivity answers by
		// hosting that game's info page.
		games.getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals(1, shadowOf(search).getResultIntent().getIntExtra(JumpTo.TYPE_INT, 0));
		returnResult(main, search);

		final Activity shown = main.mainJumpView.getCurrentActivity();
		assertTrue(shown instanceof GameInfoActivity);
		assertEquals(101L, JumpTo.getLong(shown));
		waitFor("the game page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "星际跑酷".equals(((TextView) shown.findViewById(R.id.tv_game_name)).getText().toString());
			}
		});
	}

	@Test
	public void emptyTextCancelsAndMainStaysHome() throws Exception {
		MainActivity main = startMain(new Intent());
		SearchActivity search = openSearch(main);
		assertEquals("取消", label(search));
		// text typed, then cleared before the search it posted runs: the button goes back to 取消
		EditText field = (EditText) search.findViewById(R.id.mSearchEditText);
		field.setText("abc");
		// Clearing the text before idling leaves the posted search waiting; when idle() runs it,
		// the empty text restores the label and keeps the keyword layout hidden.
		field.setText("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消", label(search));
		assertEquals(View.GONE, search.findViewById(R.id.ll_search_keywords_layout).getVisibility());

		search.findViewById(R.id.cancelBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// A cancel with no text returns an empty key_words, and MainActivity then stays home with
		// nothing loaded.
		assertEquals("", shadowOf(search).getResultIntent().getStringExtra("key_words"));
		returnResult(main, search);
		assertTrue(main.mNavigateToHomeVisible);
		assertNull(shadowOf(MainActivityTest.webView(main)).getLastLoadedUrl());
	}

	@Test
	public void labelSaysEnterForAddressesAndSearchForWordsAndMainFollowsIt() throws Exception {
		MainActivity main = startMain(new Intent());
		// Each case gives the input, the expected label and the expected loaded URL. Host-like
		// text gains an http prefix, a full URL stays as it is, and plain words become a search
		// query in form encoding: the space becomes + and each Chinese character becomes its UTF-8
		// percent escapes.
		String[][] cases = { { "www.sample-host.example/bbs", "进入", "http://www.sample-host.example/bbs" },
				{ "https://sample-host.example", "进入", "https://sample-host.example" },
				{ "跑酷 攻略", "搜索", "http://www.baidu.com/s?wd=%E8%B7%91%E9%85%B7+%E6%94%BB%E7%95%A5" },
				{ "abc", "搜索", "http://www.baidu.com/s?wd=abc" } };
		for (String[] c : cases) {
			SearchActivity search = openSearch(main);
			((EditText) search.findViewById(R.id.mSearchEditText)).setText(c[0]);
			// Idling runs the label update that the text change posted, before the label is read.
			shadowOf(Looper.getMainLooper()).idle();
			// The input is the assert message, so a failing case names itself.
			assertEquals(c[0], c[1], label(search));
			search.findViewById(R.id.cancelBtn).performClick();
			returnResult(main, search);
			assertEquals(c[0], c[2], shadowOf(MainActivityTest.webView(main)).getLastLoadedUrl());
		}
	}

	@Test
	public void historyShowsTwentyAPickOpensInMainAndClearAsksFirst() throws Exception {
		MainActivity main = startMain(new Intent());
		// Twenty-one entries are one more than the list shows, which tests the cap of 20.
		for (int i = 1; i <= 21; i++) {
			new HistoryUpdater(main, "页面" + i, "http://www.sample-host.example/p/" + i, null).run();
		}
		SearchActivity search = openSearch(main);
		ListView list = (ListView) search.findViewById(R.id.search_list);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The wrapped adapter counts history rows only, without the clear footer that
		// HeaderViewListAdapter adds.
		assertEquals(20, adapter.getWrappedAdapter().getCount());
		HistoryItem item = (HistoryItem) adapter.getItem(3);
		// With no header rows, position 3 is item 3; the click returns its URL as key_words, and
		// MainActivity loads that URL and shows its title.
		list.performItemClick(adapter.getView(3, null, list), 3, 3);
		assertEquals(item.getUrl(), shadowOf(search).getResultIntent().getStringExtra("key_words"));
		returnResult(main, search);
		assertEquals(item.getUrl(), shadowOf(MainActivityTest.webView(main)).getLastLoadedUrl());
		assertEquals(item.getTitle(), ((TextView) main.findViewById(R.id.tv_address)).getText().toString());

		search = openSearch(main);
		list = (ListView) search.findViewById(R.id.search_list);
		// Index 20 is just past the 20 history rows, so it yields the footer row that clears
		// history.
		View footer = ((HeaderViewListAdapter) list.getAdapter()).getView(20, null, list);
		// the clear row asks first: 取消 keeps the history, 确定 clears it and hides the list
		footer.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogutil_btn_negative).performClick();
		// The negative button leaves all 21 stored entries, even the one beyond the shown twenty.
		assertEquals(21, ((List<?>) new CommonService(main).commonGetListData(CommonDBType.TYPE_OF_HISTORY_DATA)).size());
		footer.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogutil_btn_positive).performClick();
		List<?> left = (List<?>) new CommonService(main).commonGetListData(CommonDBType.TYPE_OF_HISTORY_DATA);
		// A cleared store may come back as null or as an empty list, and both are accepted.
		assertTrue(left == null || left.isEmpty());
		assertEquals(View.GONE, list.getVisibility());
		// Clearing keeps the search open, unlike picking a row.
		assertFalse(search.isFinishing());
	}
}
