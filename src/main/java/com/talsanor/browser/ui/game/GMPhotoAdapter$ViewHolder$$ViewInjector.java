/*
 * Binds a GMPhotoAdapter row holder: inject finds the required iv_icon view in the source and
 * stores it as an ImageView, with ButterKnife throwing if it is absent, and reset clears it.
 */
package com.talsanor.browser.ui.game;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class GMPhotoAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<GMPhotoAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, final GMPhotoAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = (ImageView) view;
  }

  @Override public void reset(GMPhotoAdapter.ViewHolder target) {
    target.ivIcon = null;
  }
}
