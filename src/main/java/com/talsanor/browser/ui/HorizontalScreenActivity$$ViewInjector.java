/*
 * Binds three views from the source to fields of a HorizontalScreenActivity and clears them again.
 * inject looks up each id as a required view and casts it to the field's type, while reset sets
 * the same three fields back to null.
 */
package com.talsanor.browser.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.CustomerGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class HorizontalScreenActivity$$ViewInjector implements ButterKnife.Injector<HorizontalScreenActivity> {
  @Override public void inject(ButterKnife.Finder finder, final HorizontalScreenActivity target, Object source) {
    View view;
    // The description string names the field, so the finder can report which field's view was
    // missing.
    view = finder.findRequiredView(source, R.id.ll_loading_layout, "field 'loadingLayout'");
    target.loadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mTrackListView, "field 'mListView'");
    target.mListView = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    target.mGridView = (CustomerGridView) view;
  }

  @Override public void reset(HorizontalScreenActivity target) {
    target.loadingLayout = null;
    target.mListView = null;
    target.mGridView = null;
  }
}
