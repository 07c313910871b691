/*
 * Binds the view with id btnLayout from the given source into EditProfileActivity.cancelLayout,
 * and reset clears that reference again.
 */
package com.talsanor.browser.user;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class EditProfileActivity$$ViewInjector implements ButterKnife.Injector<com.talsanor.browser.user.EditProfileActivity> {
  @Override public void inject(ButterKnife.Finder finder, final com.talsanor.browser.user.EditProfileActivity target, Object source) {
    View view;
    // findRequiredView fails with this field description when btnLayout is absent, so the cast
    // only sees a found view.
    view = finder.findRequiredView(source, R.id.btnLayout, "field 'cancelLayout'");
    target.cancelLayout = (RelativeLayout) view;
  }

  @Override public void reset(com.talsanor.browser.user.EditProfileActivity target) {
    target.cancelLayout = null;
  }
}
