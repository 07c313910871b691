/*
 * Fills LoginActivity's four injected fields by finding each required view by id in the given
 * source and casting it; bgViewLayout is the only one kept as a plain View.
 */
package com.talsanor.browser.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class LoginActivity$$ViewInjector implements ButterKnife.Injector<com.talsanor.browser.ui.LoginActivity> {
  @Override public void inject(ButterKnife.Finder finder, final com.talsanor.browser.ui.LoginActivity target, Object source) {
    View view;
    // The quoted field name appears in the error that findRequiredView raises when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.iv_center_img, "field 'ivLoginImage'");
    target.ivLoginImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.view_bg_layout, "field 'bgViewLayout'");
    target.bgViewLayout = view;
    view = finder.findRequiredView(source, R.id.start_btn, "field 'btnRegister'");
    target.btnRegister = (Button) view;
    view = finder.findRequiredView(source, R.id.login_btn, "field 'phoneLogin'");
    target.phoneLogin = (Button) view;
  }

  /**
   * Clears all four references, so the fields stay null until the next inject.
   */
  @Override public void reset(com.talsanor.browser.ui.LoginActivity target) {
    target.ivLoginImage = null;
    target.bgViewLayout = null;
    target.btnRegister = null;
    target.phoneLogin = null;
  }
}
