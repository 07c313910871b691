/*
 * Binds GameActivity's views: inject looks up the loading layout, the no-data layout and the
 * pull-to-refresh list by ID in the source and casts each to its field type, and reset sets all
 * three back to null. Through ButterKnife each lookup is required, so a missing ID throws an error
 * naming the field.
 */
package com.talsanor.browser.ui.game;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GameActivity$$ViewInjector implements ButterKnife.Injector<GameActivity> {
  @Override public void inject(ButterKnife.Finder finder, final GameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_loading_layout, "field 'loadingLayout'");
    target.loadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_no_data_layout, "field 'noDataLayout'");
    target.noDataLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mTrackListView, "field 'mListView'");
    target.mListView = (PullToRefreshListView) view;
  }

  @Override public void reset(GameActivity target) {
    target.loadingLayout = null;
    target.noDataLayout = null;
    target.mListView = null;
  }
}
