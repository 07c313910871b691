/*
 * Binds the seven view fields of RecGameAdapter.ViewHolder from a row layout and clears them
 * again. inject looks up each id in the source view through the finder and casts the result to the
 * field's declared type, and reset sets the same fields back to null.
 */
package com.talsanor.browser.ui.game.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.RoundAngleImageView;

public class RecGameAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<RecGameAdapter.ViewHolder> {
  /**
   * findRequiredView fails with the quoted field description if an id is missing from the layout.
   * A view of another class fails at the cast that follows it.
   */
  @Override public void inject(ButterKnife.Finder finder, final RecGameAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_memebers_list_layout, "field 'gameLayout'");
    target.gameLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_collect, "field 'llCol'");
    target.llCol = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'");
    target.tvRank = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgPortrait, "field 'imgPortrait'");
    target.imgPortrait = (RoundAngleImageView) view;
    view = finder.findRequiredView(source, R.id.iv_col, "field 'icCol'");
    target.icCol = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) view;
  }

  @Override public void reset(RecGameAdapter.ViewHolder target) {
    target.gameLayout = null;
    target.tvDesc = null;
    target.llCol = null;
    target.tvRank = null;
    target.imgPortrait = null;
    target.icCol = null;
    target.tvName = null;
  }
}
