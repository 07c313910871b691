/*
 * Binds a CategorysAdapter.ViewHolder's five views from the category row by id when the holder's
 * constructor calls ButterKnife.inject, casting each found view to its field's type. reset returns
 * all five fields to null.
 */
package com.talsanor.browser.ui.game.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.RoundAngleImageView;

public class CategorysAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<CategorysAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final CategorysAdapter.ViewHolder target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, and the quoted field name goes into that failure
    // message so the absent view can be traced.
    view = finder.findRequiredView(source, R.id.rl_memebers_list_layout, "field 'memberListLayout'");
    target.memberListLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imgArrow, "field 'imgArrow'");
    target.imgArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvLikes, "field 'tvLikes'");
    target.tvLikes = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgPortrait, "field 'imgPortrait'");
    target.imgPortrait = (RoundAngleImageView) view;
  }

  @Override public void reset(CategorysAdapter.ViewHolder target) {
    target.memberListLayout = null;
    target.imgArrow = null;
    target.tvName = null;
    target.tvLikes = null;
    target.imgPortrait = null;
  }
}
