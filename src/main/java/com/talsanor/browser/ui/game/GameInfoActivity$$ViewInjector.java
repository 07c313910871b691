/*
 * Binds GameInfoActivity's view fields to their layout views and sends two views' clicks back to
 * it. inject looks up each id under the source, casts the view to the field's type and stores it
 * on the target. The collect icon and the play row both forward their clicks to the target's
 * single onClick, which tells them apart by view id. reset nulls the ten fields that inject sets.
 */
package com.talsanor.browser.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.CustomerGridView;
import com.talsanor.browser.view.HorizontalListView;
import com.talsanor.browser.view.RoundAngleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class GameInfoActivity$$ViewInjector implements ButterKnife.Injector<GameInfoActivity> {
  @Override public void inject(ButterKnife.Finder finder, final GameInfoActivity target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent, so every view listed here
    // must exist in the layout the activity has set.
    view = finder.findRequiredView(source, R.id.lv_game_covers, "field 'listView'");
    target.listView = (HorizontalListView) view;
    view = finder.findRequiredView(source, R.id.mTrackListView, "field 'mTrackListView'");
    target.mTrackListView = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.gv_module, "field 'gvModule'");
    target.gvModule = (CustomerGridView) view;
    view = finder.findRequiredView(source, R.id.ll_loading_layout, "field 'loading'");
    target.loading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_game_name, "field 'tvGameName'");
    target.tvGameName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_game_icon, "field 'ivGameIcon'");
    target.ivGameIcon = (RoundAngleImageView) view;
    view = finder.findRequiredView(source, R.id.tv_play_count, "field 'tvPlayCount'");
    target.tvPlayCount = (TextView) view;
    // One lookup serves both the field and the click binding, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onClick'");
    target.ivCollect = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.line1, "field 'lineView'");
    // lineView is declared as a plain View, so no cast is needed.
    target.lineView = view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvGameDesc'");
    target.tvGameDesc = (TextView) view;
    // ll_play_game has no field on the activity; only its click listener is bound.
    view = finder.findRequiredView(source, R.id.ll_play_game, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the references are cleared; the listeners set in inject stay on the views.
   */
  @Override public void reset(GameInfoActivity target) {
    target.listView = null;
    target.mTrackListView = null;
    target.gvModule = null;
    target.loading = null;
    target.tvGameName = null;
    target.ivGameIcon = null;
    target.tvPlayCount = null;
    target.ivCollect = null;
    target.lineView = null;
    target.tvGameDesc = null;
  }
}
