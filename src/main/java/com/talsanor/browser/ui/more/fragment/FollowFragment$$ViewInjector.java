/*
 * Binds seventeen views of FollowFragment by id from the inflated layout and casts each one to the
 * type of the field it fills. reset nulls the same seventeen fields. Field names and ids do not
 * always match: for example, ll_second fills ivSecond, rl_absent fills rlInvite and rl_online
 * fills rlRegisted. Because of this, matching by id is the only reliable way to see which view
 * backs which field.
 */
package com.talsanor.browser.ui.more.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.CustomerGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class FollowFragment$$ViewInjector implements ButterKnife.Injector<FollowFragment> {
  /**
   * Each lookup goes through ButterKnife's findRequiredView, which fails at once when the id is
   * absent from source. The quoted string names the field in that error. Binding therefore
   * succeeds only if the layout has all seventeen ids, not just the ones the fragment goes on to
   * use.
   */
  @Override public void inject(ButterKnife.Finder finder, final FollowFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_center, "field 'btnCenter'");
    // Every cast depends on the view type in the layout. If a layout view's class differs from the
    // field's declared type, the cast throws ClassCastException.
    target.btnCenter = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_first, "field 'ivFirst'");
    target.ivFirst = (ImageView) view;
    // The field named ivSecond is a LinearLayout, so the view found under ll_second is cast to
    // LinearLayout, not ImageView.
    view = finder.findRequiredView(source, R.id.ll_second, "field 'ivSecond'");
    target.ivSecond = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_invite, "field 'tvInvite'");
    target.tvInvite = (TextView) view;
    view = finder.findRequiredView(source, R.id.gv_registed, "field 'gvRegisted'");
    target.gvRegisted = (CustomerGridView) view;
    view = finder.findRequiredView(source, R.id.tv_registed, "field 'tvRegisted'");
    target.tvRegisted = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_nothing, "field 'llNOthing'");
    target.llNOthing = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.update, "field 'btnUpdate'");
    target.btnUpdate = (Button) view;
    view = finder.findRequiredView(source, R.id.ll_first, "field 'llFirst'");
    target.llFirst = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.first_layout, "field 'firstLayout'");
    target.firstLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_loading_layout, "field 'llLoading'");
    target.llLoading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.extra_button, "field 'rlExtra'");
    target.rlExtra = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.mTrackListView, "field 'mTrackListView'");
    // mTrackListView is the pull-to-refresh scroll container whose refresh listener the fragment
    // sets.
    target.mTrackListView = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.gv_invite, "field 'gvInvite'");
    target.gvInvite = (CustomerGridView) view;
    view = finder.findRequiredView(source, R.id.rl_absent, "field 'rlInvite'");
    target.rlInvite = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_online, "field 'rlRegisted'");
    target.rlRegisted = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_third, "field 'ivThird'");
    target.ivThird = (LinearLayout) view;
  }

  /**
   * Clears every field that inject set, so the fragment holds no view references afterwards. Any
   * use of these fields after reset throws NullPointerException until inject runs again.
   */
  @Override public void reset(FollowFragment target) {
    target.btnCenter = null;
    target.ivFirst = null;
    target.ivSecond = null;
    target.tvInvite = null;
    target.gvRegisted = null;
    target.tvRegisted = null;
    target.llNOthing = null;
    target.btnUpdate = null;
    target.llFirst = null;
    target.firstLayout = null;
    target.llLoading = null;
    target.rlExtra = null;
    target.mTrackListView = null;
    target.gvInvite = null;
    target.rlInvite = null;
    target.rlRegisted = null;
    target.ivThird = null;
  }
}
