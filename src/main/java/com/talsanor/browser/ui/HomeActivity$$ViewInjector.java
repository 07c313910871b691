/*
 * Fills HomeActivity's loading overlay and web view fields by looking up each required view by id
 * in the given source and casting it to the field's type; reset sets both back to null.
 */
package com.talsanor.browser.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.web.HomeWebView;

public class HomeActivity$$ViewInjector implements ButterKnife.Injector<com.talsanor.browser.ui.HomeActivity> {
  @Override public void inject(ButterKnife.Finder finder, final com.talsanor.browser.ui.HomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_loading_layout, "field 'loadingLayout'");
    target.loadingLayout = (LinearLayout) view;
    // The view with this id must be a HomeWebView, or the cast throws a ClassCastException.
    view = finder.findRequiredView(source, R.id.webview, "field 'mCurrentWebView'");
    target.mCurrentWebView = (HomeWebView) view;
  }

  @Override public void reset(com.talsanor.browser.ui.HomeActivity target) {
    target.loadingLayout = null;
    target.mCurrentWebView = null;
  }
}
