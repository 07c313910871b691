/*
 * Binds the four injected fields of NearActivity by id from the given source, and ButterKnife's
 * findRequiredView fails if any of those views is missing.
 */
package com.talsanor.browser.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NearActivity$$ViewInjector implements ButterKnife.Injector<NearActivity> {
  @Override public void inject(ButterKnife.Finder finder, final NearActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mTrackListView, "field 'mTrackListView'");
    target.mTrackListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.btnLayout, "field 'backLayout' and method 'onClick'");
    target.backLayout = (RelativeLayout) view;
    // The back layout's click is forwarded to the activity's onClick with the clicked view, so the
    // id switch there still applies.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_loading_layout, "field 'mLoadingLayout'");
    target.mLoadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
  }

  /**
   * Drops the view references so the activity no longer holds them; the back layout's listener is
   * not removed.
   */
  @Override public void reset(NearActivity target) {
    target.mTrackListView = null;
    target.backLayout = null;
    target.mLoadingLayout = null;
    target.tvTitle = null;
  }
}
