/*
 * Fills the four view fields of a GameInfoAdapter.ViewHolder from an item layout by resource ID.
 * inject looks each one up with findRequiredView, whose text names the field in the failure
 * message. reset nulls the same fields so the holder no longer refers to those views.
 */
package com.talsanor.browser.collection;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class GameInfoAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<GameInfoAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final GameInfoAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_game_img, "field 'ivBg'");
    target.ivBg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_grid_layout, "field 'rlParent'");
    target.rlParent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_edit_view, "field 'ivEdit'");
    target.ivEdit = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_game_name, "field 'tvName'");
    target.tvName = (TextView) view;
  }

  /**
   * Clears exactly the fields set by inject.
   */
  @Override public void reset(GameInfoAdapter.ViewHolder target) {
    target.ivBg = null;
    target.rlParent = null;
    target.ivEdit = null;
    target.tvName = null;
  }
}
