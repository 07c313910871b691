/*
 * Binds the three view fields of one AdFollows row holder from a row view and clears them again:
 * inject looks up each id through the Finder and casts it to the field's type, and reset nulls the
 * same three fields.
 */
package com.talsanor.browser.ui.more.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

// Generated code from Butter Knife. Do not modify!
public class AdFollows$ViewHolder$$ViewInjector implements ButterKnife.Injector<AdFollows.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final AdFollows.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_game_layout, "field 'rlParent'");
    target.rlParent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_game_icon, "field 'ivIcon'");
    target.ivIcon = (ImageView) view;
    // Only the title is looked up as optional, so tvName can be null when a layout lacks
    // tv_title_view, while a missing icon or parent layout makes findRequiredView fail.
    view = finder.findOptionalView(source, R.id.tv_title_view, "field 'tvName'");
    target.tvName = (TextView) view;
  }

  @Override public void reset(AdFollows.ViewHolder target) {
    target.rlParent = null;
    target.ivIcon = null;
    target.tvName = null;
  }
}
