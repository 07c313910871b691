/*
 * Binds the ten view fields that ContactFragment declares with @InjectView from its inflated
 * layout, casting each looked-up view to its field's type, and reset sets every one of them back
 * to null.
 */
package com.talsanor.browser.ui.more.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.CustomerGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

// Generated code from Butter Knife. Do not modify!
public class ContactFragment$$ViewInjector implements ButterKnife.Injector<ContactFragment> {
  @Override public void inject(ButterKnife.Finder finder, final ContactFragment target, Object source) {
    View view;
    // Every lookup here is required, so a layout missing any of these ids makes inject fail
    // instead of leaving a field null; ContactFragment uses these fields without null checks.
    view = finder.findRequiredView(source, R.id.first_layout, "field 'firstLayout'");
    target.firstLayout = (RelativeLayout) view;
    // Ids and field names do not match one for one: rl_absent fills rlInvite, rl_online fills
    // rlRegisted and update fills btnUpdate.
    view = finder.findRequiredView(source, R.id.rl_absent, "field 'rlInvite'");
    target.rlInvite = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_registed, "field 'tvRegisted'");
    target.tvRegisted = (TextView) view;
    view = finder.findRequiredView(source, R.id.gv_invite, "field 'gvInvite'");
    target.gvInvite = (CustomerGridView) view;
    view = finder.findRequiredView(source, R.id.update, "field 'btnUpdate'");
    target.btnUpdate = (Button) view;
    view = finder.findRequiredView(source, R.id.ll_loading_layout, "field 'llLoading'");
    target.llLoading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_invite, "field 'tvInvite'");
    target.tvInvite = (TextView) view;
    view = finder.findRequiredView(source, R.id.mTrackListView, "field 'mTrackListView'");
    target.mTrackListView = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.rl_online, "field 'rlRegisted'");
    target.rlRegisted = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.gv_registed, "field 'gvRegisted'");
    target.gvRegisted = (CustomerGridView) view;
  }

  /**
   * Clears the same ten fields, so any code that reads them after reset gets null.
   */
  @Override public void reset(ContactFragment target) {
    target.firstLayout = null;
    target.rlInvite = null;
    target.tvRegisted = null;
    target.gvInvite = null;
    target.btnUpdate = null;
    target.llLoading = null;
    target.tvInvite = null;
    target.mTrackListView = null;
    target.rlRegisted = null;
    target.gvRegisted = null;
  }
}
