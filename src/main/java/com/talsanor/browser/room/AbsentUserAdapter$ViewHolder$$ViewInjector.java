/*
 * Binds the views of one member-list row holder: inject looks up each id in the source through the
 * finder, casts it and stores it in the matching holder field, and reset sets every field back to
 * null.
 */
package com.talsanor.browser.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class AbsentUserAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<com.talsanor.browser.room.AbsentUserAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final com.talsanor.browser.room.AbsentUserAdapter.ViewHolder target, Object source) {
    View view;
    // An optional lookup leaves the field null when the row layout lacks this id; the photo lookup
    // below works the same way.
    view = finder.findOptionalView(source, R.id.tv_title_view, "field 'tvName'");
    target.tvName = (TextView) view;
    // A required lookup makes ButterKnife throw with this field description when the id is
    // missing, so these views can be used without null checks.
    view = finder.findRequiredView(source, R.id.iv_circle, "field 'ivCicle'");
    target.ivCicle = (ImageView) view;
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.rl_game_layout, "field 'rlParent'");
    target.rlParent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_silence, "field 'rlSilence'");
    target.rlSilence = (RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.iv_game_icon, "field 'ivPhoto'");
    target.ivPhoto = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_creator, "field 'ivCreator'");
    target.ivCreator = (ImageView) view;
  }

  /**
   * Dropping the references lets the holder stop pointing at views that are no longer in use.
   */
  @Override public void reset(com.talsanor.browser.room.AbsentUserAdapter.ViewHolder target) {
    target.tvName = null;
    target.ivCicle = null;
    target.progressbar = null;
    target.rlParent = null;
    target.rlSilence = null;
    target.ivPhoto = null;
    target.ivCreator = null;
  }
}
