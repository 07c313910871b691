/*
 * Binds the three views of HomeGameAdapter.ViewHolder for ButterKnife. inject looks up each id in
 * the source, fails through findRequiredView when one is missing and casts it to the field's type.
 * reset nulls the same fields so the holder drops its view references.
 */
package com.talsanor.browser.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.RoundAngleImageView;

public class HomeGameAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<HomeGameAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final HomeGameAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_game_layout, "field 'rlGameLayout'");
    target.rlGameLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_game_name, "field 'tvGameName'");
    target.tvGameName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_game_img, "field 'ivGameCoverView'");
    target.ivGameCoverView = (RoundAngleImageView) view;
  }

  @Override public void reset(HomeGameAdapter.ViewHolder target) {
    target.rlGameLayout = null;
    target.tvGameName = null;
    target.ivGameCoverView = null;
  }
}
