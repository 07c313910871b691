package com.talsanor.browser.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Binds each view field of GameActivity from source. findRequiredView fails when an id is absent,
 * so every id must exist in the inflated layout.
 */
public class GameActivity$$ViewInjector implements ButterKnife.Injector<GameActivity> {
  @Override public void inject(ButterKnife.Finder finder, final GameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_fav_game, "field 'gridFavView'");
    target.gridFavView = (GridView) view;
    view = finder.findRequiredView(source, R.id.tv_fav_title, "field 'tvFavTitle'");
    target.tvFavTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_play_title, "field 'tvPlayTitle'");
    target.tvPlayTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.grid_play_game, "field 'gridPlayView'");
    target.gridPlayView = (GridView) view;
    view = finder.findRequiredView(source, R.id.ll_loading_layout, "field 'loadingLayout'");
    target.loadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mTrackListView, "field 'mListView'");
    target.mListView = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.ll_no_data_layout, "field 'noDataLayout'");
    target.noDataLayout = (LinearLayout) view;
  }

  /**
   * Nulls the same fields inject sets. Those views are unusable until inject runs again.
   */
  @Override public void reset(GameActivity target) {
    target.gridFavView = null;
    target.tvFavTitle = null;
    target.tvPlayTitle = null;
    target.gridPlayView = null;
    target.loadingLayout = null;
    target.mListView = null;
    target.noDataLayout = null;
  }
}
