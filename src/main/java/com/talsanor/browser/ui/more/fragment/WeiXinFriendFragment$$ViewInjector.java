/*
 * Binds the five views of WeiXinFriendFragment's layout from a source view into the fragment's
 * package-visible fields, and clears them again on reset. inject looks up each id with
 * findRequiredView, which fails with the quoted field description when the id is absent, and casts
 * the result to the field's type. It also wires the send button's clicks to the fragment's
 * onClick. reset sets the same five fields to null so the fragment no longer holds the views.
 */
package com.talsanor.browser.ui.more.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.CustomerGridView;

/**
 * Class injector used by {@link butterknife.ButterKnife}.
 */
public class WeiXinFriendFragment$$ViewInjector implements ButterKnife.Injector<com.talsanor.browser.ui.more.fragment.WeiXinFriendFragment> {
  @Override public void inject(ButterKnife.Finder finder, final com.talsanor.browser.ui.more.fragment.WeiXinFriendFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_registed, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_send_hong, "field 'sendRedE' and method 'onClick'");
    target.sendRedE = (Button) view;
    // The anonymous listener passes the clicked view on unchanged, so the fragment's switch on
    // getId still sees btn_send_hong.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    target.tvHInt = (TextView) finder.findRequiredView(source, R.id.tv_hint, "field 'tvHInt'");
    view = finder.findRequiredView(source, R.id.rl_online, "field 'rlFriends'");
    target.rlFriends = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.gv_registed, "field 'gvFriends'");
    target.gvFriends = (CustomerGridView) view;
  }

  @Override public void reset(com.talsanor.browser.ui.more.fragment.WeiXinFriendFragment target) {
    target.tvTitle = null;
    target.sendRedE = null;
    target.tvHInt = null;
    target.rlFriends = null;
    target.gvFriends = null;
  }
}
