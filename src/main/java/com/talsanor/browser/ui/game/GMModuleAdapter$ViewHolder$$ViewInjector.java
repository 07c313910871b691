/*
 * Binds a GMModuleAdapter row holder: inject looks up the icon, description and layout views by ID
 * in the source and casts each to its field type, and reset clears the same three fields.
 * ButterKnife's findRequiredView throws if an ID is missing, and the quoted text names the field
 * in that error.
 */
package com.talsanor.browser.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class GMModuleAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<GMModuleAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final GMModuleAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_layout, "field 'llLayout'");
    target.llLayout = (LinearLayout) view;
  }

  @Override public void reset(GMModuleAdapter.ViewHolder target) {
    target.ivIcon = null;
    target.tvDesc = null;
    target.llLayout = null;
  }
}
