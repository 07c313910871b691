/*
 * Binds the four views of a category cell into the fields of RecommandCategoryAdapter.ViewHolder
 * by resource id, and clears those fields again.
 */
package com.talsanor.browser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class RecommandCategoryAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<RecommandCategoryAdapter.ViewHolder> {
  /**
   * findRequiredView throws when an id is missing from the cell and names the field in its
   * message; each view is then cast to its field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, final RecommandCategoryAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_game_name, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_game_icon, "field 'ivIcon'");
    target.ivIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_game_info, "field 'tvInfo'");
    target.tvInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.parent, "field 'rlParent'");
    target.rlParent = (RelativeLayout) view;
  }

  /**
   * Nulls all four fields so the holder releases the cell's views.
   */
  @Override public void reset(RecommandCategoryAdapter.ViewHolder target) {
    target.tvName = null;
    target.ivIcon = null;
    target.tvInfo = null;
    target.rlParent = null;
  }
}
