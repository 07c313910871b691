/*
 * Binds the five row views of a PlatformsAdapter.ViewHolder from the item layout by resource id,
 * and clears them again. ButterKnife.inject in the holder's constructor reaches inject, which
 * looks up each id through the finder and casts the view to its field's type; reset sets the same
 * five fields back to null.
 */
package com.talsanor.browser.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.RoundAngleImageView;

public class PlatformsAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<PlatformsAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final PlatformsAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the row, and the quoted text names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.rl_memebers_list_layout, "field 'memberListLayout'");
    target.memberListLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imgPortrait, "field 'imgPortrait'");
    target.imgPortrait = (RoundAngleImageView) view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvLikes, "field 'tvLikes'");
    target.tvLikes = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgArrow, "field 'imgArrow'");
    target.imgArrow = (ImageView) view;
  }

  @Override public void reset(PlatformsAdapter.ViewHolder target) {
    target.memberListLayout = null;
    target.imgPortrait = null;
    target.tvName = null;
    target.tvLikes = null;
    target.imgArrow = null;
  }
}
