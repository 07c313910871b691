/*
 * Starts MessageCenterActivity with a lifecycle controller and reads its screen: the title, the
 * tab labels in strip order, and pager pages whose child activity views hold a messages list.
 * Tapping a tab moves the pager to that page. The current child activity follows the centre
 * through pause and resume, and btnLayout finishes it. countLists does the page check by finding
 * mTrackListView under each pager child.
 */
package com.talsanor.browser.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The older message centre (MessageCenterActivity), started directly: five tabs, each a
 * MsgSubActivity page; a tab turns to its page; back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest extends AppTestBase {

	@Test
	public void fiveTabsOfMessages() throws Exception {
		ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
		MessageCenterActivity center = controller.get();
		// Runs posted setup work before any view is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("消息", ((TextView) center.findViewById(R.id.tvTitle)).getText().toString());
		// The tab labels are the children of the scroll view's single child, in order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) center.findViewById(R.id.horizontal_scrollview)).getChildAt(0);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		assertEquals("[全部, @我, 赞, 粉丝, 系统]", tabs.toString());

		// each page is a messages list
		ViewPager pager = (ViewPager) center.findViewById(R.id.viewpager);
		// Before any tap, only two pages are built: the first page and its neighbour.
		assertEquals(2, countLists(pager));
		// The fourth label turns the pager to item 3.
		strip.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());
		// the page and its neighbours, each a list
		assertTrue(pager.getChildCount() >= 3);
		assertEquals(pager.getChildCount(), countLists(pager));

		// the page's activity is resumed and paused with the centre
		Activity page = ReflectionHelpers.<LocalActivityManager> getField(center, "manager").getCurrentActivity();
		assertTrue(page.isResumed());
		controller.pause();
		assertFalse(page.isResumed());
		controller.resume();
		assertTrue(page.isResumed());

		// btnLayout acts as the back button.
		center.findViewById(R.id.btnLayout).performClick();
		assertTrue(center.isFinishing());
	}

	/** Pages whose (child activity's) view is a messages list */
	private static int countLists(ViewGroup pager) {
		int n = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page whose child view has no mTrackListView is not counted.
			if (pager.getChildAt(i).findViewById(R.id.mTrackListView) != null) {
				n++;
			}
		}
		return n;
	}
}
