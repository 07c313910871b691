/*
 * Binds the four fields of PFGamesAdapter.ViewHolder to the views inside one list row. inject
 * looks up each id under the given source view and casts it, and reset nulls the same four fields.
 * No click listeners are bound here; the adapter sets them for each row.
 */
package com.talsanor.browser.ui.game;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.RoundAngleImageView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class PFGamesAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<PFGamesAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final PFGamesAdapter.ViewHolder target, Object source) {
    View view;
    // Every lookup is required, so the row layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.tv_title_view, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_game_layout, "field 'gameLayout'");
    target.gameLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_game_icon, "field 'imgPortrait'");
    target.imgPortrait = (RoundAngleImageView) view;
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay'");
    target.btnPlay = (Button) view;
  }

  @Override public void reset(PFGamesAdapter.ViewHolder target) {
    target.tvName = null;
    target.gameLayout = null;
    target.imgPortrait = null;
    target.btnPlay = null;
  }
}
