/*
 * Serves three fixed pager pages, each the window view of an activity hosted through a
 * LocalActivityManager. instantiateItem builds a page's view only the first time it is asked for
 * and caches it by position in mListViews. destroyItem only detaches the view from the container,
 * so a later instantiateItem re-adds the same cached view. getItemPosition returns POSITION_NONE,
 * so a data-set change makes the pager rebuild every page, but from the cache.
 */
package com.talsanor.browser.adapter;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.MoreActivity;
import com.talsanor.browser.ui.NewHomeActivity;
import com.talsanor.browser.ui.game.RecommandActivity;
import com.talsanor.browser.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ViewPagerAdapter extends PagerAdapter {
	
	/**
	 * Matches the three positions handled in instantiateItem; positions 0, 1 and 2 map to the
	 * more, home and recommend pages.
	 */
	private int count = 3;
	private MainActivity activity;
	/**
	 * Cache of page views by position. Entries are never removed, so each activity view is created
	 * once per adapter.
	 */
	private Map<Integer, View> mListViews = new HashMap<Integer, View>();
	private LocalActivityManager manager;
	private int type = 0;
	
	public ViewPagerAdapter(MainActivity context,
							LocalActivityManager manager,
							int type) {
		this.activity = context;
		this.manager = manager;
		this.type = type;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the view but keeps it in mListViews for reuse.
		container.removeView(mListViews.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		switch (position) {
		case 0:
			if (mListViews.get(position) == null) {
				Intent intent = new Intent(activity, MoreActivity.class);
				// The id passed combines a fixed label with activity.currentIndex, read at the
				// moment the page is first built.
				View view = Utils.getView(manager, "MoreActivity" + activity.currentIndex, intent);
				mListViews.put(position, view);
			} 
			break;
		case 1:
			if (mListViews.get(position) == null) {
				Intent intent = new Intent(activity, NewHomeActivity.class);
				View view = Utils.getView(manager, "HomeActivity" + activity.currentIndex, intent);
				mListViews.put(position, view);
			}
			break;
		case 2:
			if (mListViews.get(position) == null) {
				Intent intent = new Intent(activity, RecommandActivity.class);
				View view = Utils.getView(manager, "RecommandActivity" + activity.currentIndex, intent);
				mListViews.put(position, view);
			}
			break;
		default:
			break;
		}
		// The cached view is both attached and returned as the page key, which isViewFromObject
		// relies on.
		container.addView(mListViews.get(position));
		return mListViews.get(position);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces the pager to destroy and re-instantiate every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

}
