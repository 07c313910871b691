/*
 * Drives the games screen hosted inside MainActivity: a user is logged in, both grids fill from
 * the network, one entry is removed from each by long press and dialog confirmation, a played game
 * is opened by tap, and a game collected through GameReq must reappear after the update broadcast.
 * Each step waits on the previous one's reply, so the counts chain from 2 and 2, to 1 and 2, to 1
 * and 1, then back to 2 favourites.
 */
package com.talsanor.browser.ui;

import static com.talsanor.browser.ui.game.DiscoverTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.game.DiscoverTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old "my games" screen (ui/GameActivity), shown inside MainActivity: nothing opens it. */
@RunWith(RobolectricTestRunner.class)
public class OldGameActivityTest extends AppTestBase {

	@Test
	public void bothGridsFillAndTheirCellsOpenOrRemoveGames() throws Exception {
		// start() waits for a visitor session, so the login that follows replaces it before the
		// screen is shown.
		final MainActivity main = start();
		login("13800000001", "123456"); // played 101, 103; collected 101 (home), 101 and 103 (album)
		main.mainJumpView.startToMainView(0, GameActivity.class); // shown inside main, as its other screens
		GameActivity old = (GameActivity) main.mainJumpView.getCurrentActivity();
		final GridView fav = (GridView) old.findViewById(R.id.grid_fav_game);
		final GridView played = (GridView) old.findViewById(R.id.grid_play_game);
		// The counts come from the adapters, which stay unset until the replies arrive.
		waitFor("both grids (1005)", () -> count(fav) == 2 && count(played) == 2);
		assertEquals("收藏的游戏（2）", text(old.findViewById(R.id.tv_fav_title)));
		assertEquals("玩过的游戏（2）", text(old.findViewById(R.id.tv_play_title)));

		// a finger held on a favourite: confirm, 1045
		longPress(fav.getChildAt(0));
		inDialog(R.id.ll_sure).performClick();
		waitFor("the favourite removed", () -> count(fav) == 1);
		// The played grid keeps both entries, so the removal reached only the favourites list.
		assertEquals(2, count(played));
		// on a played game: confirm, 1006
		longPress(played.getChildAt(0));
		inDialog(R.id.ll_sure).performClick();
		waitFor("the played game removed", () -> count(played) == 1);
		assertEquals(1, count(fav));

		// a tap opens the game's page in the browser
		tap(played.getChildAt(0));
		// With the first played cell gone, the remaining first cell is game 103, whose play page
		// the address bar now shows.
		assertEquals("http://www.sample-host.example/play/103", text(main.findViewById(R.id.tv_address)));

		// a game collected elsewhere (1044) is shown after the updategame broadcast
		assertEquals(200, AppTestBase.<BaseResp>reply(c -> GameReq.addFavGameData("105", c)).getCode());
		// Without this broadcast the favourites grid would keep its single cell even though the
		// backend holds the new game.
		old.sendBroadcast(new Intent("com.talsanor.browser.updategame"));
		waitFor("the reloaded favourites", () -> count(fav) == 2);
	}

	/** A finger held on the cell, once laid out, until the long press has come. */
	private static void longPress(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Holding for the tap timeout plus the long-press timeout plus 100 ms makes sure the long
		// press has fired before the finger lifts; a shorter hold counts as a tap.
		press(v, Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
	}

	private static int count(GridView grid) {
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}
}
