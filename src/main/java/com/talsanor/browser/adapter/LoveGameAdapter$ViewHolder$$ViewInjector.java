/*
 * Binds the three views of a love-game row into the fields of LoveGameAdapter.ViewHolder by
 * resource id, and clears those fields again.
 */
package com.talsanor.browser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class LoveGameAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<LoveGameAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final LoveGameAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the row and names the field in its
    // message; each view found is then cast to the field's type.
    view = finder.findRequiredView(source, R.id.item_photo, "field 'ivPhoto'");
    target.ivPhoto = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_love_game, "field 'tvEntry'");
    target.tvEntry = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_choose, "field 'rbChoose'");
    target.rbChoose = (ImageView) view;
  }

  /**
   * Nulls every field so the holder no longer refers to the row's views.
   */
  @Override public void reset(LoveGameAdapter.ViewHolder target) {
    target.ivPhoto = null;
    target.tvEntry = null;
    target.rbChoose = null;
  }
}
