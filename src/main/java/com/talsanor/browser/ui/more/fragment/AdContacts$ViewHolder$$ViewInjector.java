/*
 * Binds the views of one contact row to the fields of AdContacts.ViewHolder for ButterKnife.
 * inject looks up each id in the source and casts it to the field's type. reset clears the same
 * nine fields. ButterKnife finds this class by its name when the ViewHolder constructor calls
 * ButterKnife.inject.
 */
package com.talsanor.browser.ui.more.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class AdContacts$ViewHolder$$ViewInjector implements ButterKnife.Injector<AdContacts.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final AdContacts.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source; the quoted field name is used
    // in that error message.
    view = finder.findRequiredView(source, R.id.tv_follow_user, "field 'tvFollow'");
    target.tvFollow = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_view, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_game_icon, "field 'ivIcon'");
    target.ivIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_game_layout, "field 'rlParent'");
    target.rlParent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_invite, "field 'llInvite'");
    target.llInvite = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tvSubT'");
    target.tvSubT = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_follow, "field 'llFollow'");
    target.llFollow = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_follow, "field 'ivFollow'");
    target.ivFollow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_followed, "field 'ivFollowed'");
    target.ivFollowed = (ImageView) view;
  }

  /**
   * Clearing the fields stops the holder from keeping references to the row's views.
   */
  @Override public void reset(AdContacts.ViewHolder target) {
    target.tvFollow = null;
    target.tvName = null;
    target.ivIcon = null;
    target.rlParent = null;
    target.llInvite = null;
    target.tvSubT = null;
    target.llFollow = null;
    target.ivFollow = null;
    target.ivFollowed = null;
  }
}
