/*
 * Wires SettingActivity's views after its layout is inflated. inject looks up each id through the
 * Finder, casts four of the views into the activity's fields, and gives five of them a listener
 * that forwards the click to the activity's single onClick. reset clears those four fields again.
 */
package com.talsanor.browser.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class SettingActivity$$ViewInjector implements ButterKnife.Injector<SettingActivity> {
  /**
   * The description string passed with each lookup names the field and method being bound, so a
   * missing id can be reported against them. The casts assume the layout uses the matching widget
   * types.
   */
  @Override public void inject(ButterKnife.Finder finder, final SettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logout_text, "field 'logoutView' and method 'onClick'");
    target.logoutView = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_update, "field 'rlUpdate' and method 'onClick'");
    target.rlUpdate = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btnLayout, "field 'backLayout' and method 'onClick'");
    target.backLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    // Feedback and about have no field in the activity, so they only get a click listener and
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rl_feedback, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_about, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared. The click listeners stay attached to the views.
   */
  @Override public void reset(SettingActivity target) {
    target.logoutView = null;
    target.rlUpdate = null;
    target.tvTitle = null;
    target.backLayout = null;
  }
}
