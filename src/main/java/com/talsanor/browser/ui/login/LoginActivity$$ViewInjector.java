/*
 * Binds LoginActivity's injected fields to views in its layout and sends clicks on two of those
 * views to the activity's onClick. inject looks up each view by id and assigns it to its field,
 * and reset clears the same five fields.
 */
package com.talsanor.browser.ui.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class LoginActivity$$ViewInjector implements ButterKnife.Injector<LoginActivity> {
  @Override public void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so every view
    // listed here must exist in the source that is passed in.
    view = finder.findRequiredView(source, R.id.login_qq, "field 'phoneQQ'");
    target.phoneQQ = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_weixin, "field 'weixinLogin'");
    target.weixinLogin = (ImageView) view;
    view = finder.findRequiredView(source, R.id.view_bg_layout, "field 'bgViewLayout'");
    target.bgViewLayout = view;
    view = finder.findRequiredView(source, R.id.login_phone, "field 'phoneLogin' and method 'onClick'");
    target.phoneLogin = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_weibo, "field 'weiboLogin'");
    target.weiboLogin = (ImageView) view;
    view = finder.findRequiredView(source, R.id.start_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject remain on the views.
   */
  @Override public void reset(LoginActivity target) {
    target.phoneQQ = null;
    target.weixinLogin = null;
    target.bgViewLayout = null;
    target.phoneLogin = null;
    target.weiboLogin = null;
  }
}
