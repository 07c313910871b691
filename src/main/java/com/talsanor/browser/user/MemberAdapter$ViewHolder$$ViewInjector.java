/*
 * Binds each view field of MemberAdapter.ViewHolder to its view in an inflated row, and clears
 * those fields again. inject looks up each id through the finder's findRequiredView, which fails
 * when the id is missing from the row, then casts the view to the field's type. reset sets the
 * same six fields back to null.
 */
package com.talsanor.browser.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.RoundAngleImageView;

public class MemberAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<MemberAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final MemberAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_follow_user, "field 'tvFollow'");
    target.tvFollow = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgPortrait, "field 'imgPortrait'");
    target.imgPortrait = (RoundAngleImageView) view;
    view = finder.findRequiredView(source, R.id.rl_memebers_list_layout, "field 'rlParent'");
    target.rlParent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_follow, "field 'llFollow'");
    target.llFollow = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_followed, "field 'ivFollowed'");
    target.ivFollowed = (ImageView) view;
  }

  /**
   * Undoes inject field by field; after this, any use of the holder's views dereferences null.
   */
  @Override public void reset(MemberAdapter.ViewHolder target) {
    target.tvFollow = null;
    target.imgPortrait = null;
    target.rlParent = null;
    target.llFollow = null;
    target.tvName = null;
    target.ivFollowed = null;
  }
}
