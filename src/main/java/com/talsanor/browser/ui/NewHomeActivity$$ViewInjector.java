/*
 * Binds four views of NewHomeActivity's layout to its public fields and later clears them,
 * following the binding library's injector pattern. inject looks each id up through the Finder on
 * the given source and casts the result to the field's type. reset nulls the same four fields so
 * the activity no longer holds those views.
 */
package com.talsanor.browser.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.pagedrop.PagedDragDropGrid;

public class NewHomeActivity$$ViewInjector implements ButterKnife.Injector<com.talsanor.browser.ui.NewHomeActivity> {
  @Override public void inject(ButterKnife.Finder finder, final com.talsanor.browser.ui.NewHomeActivity target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = (PagedDragDropGrid) view;
    view = finder.findRequiredView(source, R.id.view_show_cover, "field 'guideView'");
    target.guideView = view;
    target.guideCoverLayout = (LinearLayout) finder.findRequiredView(source, R.id.rl_guid_cover_layout, "field 'guideCoverLayout'");
    view = finder.findRequiredView(source, R.id.ll_loading_layout, "field 'loadingLayout'");
    target.loadingLayout = (LinearLayout) view;
  }

  @Override public void reset(com.talsanor.browser.ui.NewHomeActivity target) {
    target.gridview = null;
    target.guideView = null;
    target.guideCoverLayout = null;
    target.loadingLayout = null;
  }
}
