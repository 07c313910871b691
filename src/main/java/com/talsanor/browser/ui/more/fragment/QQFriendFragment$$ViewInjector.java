/*
 * Binds QQFriendFragment's five views by id and casts each to its field type. It also attaches a
 * click listener to btn_send_hong that passes the clicked view to the fragment's onClick. reset
 * nulls the five fields.
 */
package com.talsanor.browser.ui.more.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.CustomerGridView;

public class QQFriendFragment$$ViewInjector implements ButterKnife.Injector<QQFriendFragment> {
  @Override public void inject(ButterKnife.Finder finder, final QQFriendFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_registed, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHInt'");
    target.tvHInt = (TextView) view;
    // The description names both the field and the method, so a missing btn_send_hong fails
    // binding for both.
    view = finder.findRequiredView(source, R.id.btn_send_hong, "field 'sendRedE' and method 'onClick'");
    target.sendRedE = (Button) view;
    // The listener passes the view on unchanged, and onClick picks its action by switching on the
    // view's id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_online, "field 'rlFriends'");
    target.rlFriends = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.gv_registed, "field 'gvFriends'");
    target.gvFriends = (CustomerGridView) view;
  }

  /**
   * Only the fields are cleared here; the click listener set in inject stays on the button.
   */
  @Override public void reset(QQFriendFragment target) {
    target.tvTitle = null;
    target.tvHInt = null;
    target.sendRedE = null;
    target.rlFriends = null;
    target.gvFriends = null;
  }
}
