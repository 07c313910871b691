/*
 * Binds the views of the collection screen to the fields of an AcCollectioninfo through
 * ButterKnife's Finder and wires its clickable views to that activity's onClick. inject looks up
 * each required view by id in the source, casts it to the field's declared type and stores it, so
 * a layout whose view has a different type fails with a ClassCastException at bind time. reset
 * clears those same fields so the activity no longer holds the views.
 */
package com.talsanor.browser.collection;

import android.view.View;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class AcCollectioninfo$$ViewInjector implements ButterKnife.Injector<com.talsanor.browser.collection.AcCollectioninfo> {
  /**
   * Each findRequiredView fails with an exception carrying the given description if the id is
   * absent from the source, so every one of these ids must exist in the inflated layout. A view
   * missing from the layout therefore stops binding at that point, and fields later in the order
   * stay unset.
   */
  @Override public void inject(ButterKnife.Finder finder, final com.talsanor.browser.collection.AcCollectioninfo target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.grid_game, "field 'gridview'");
    target.gridview = (com.talsanor.browser.view.pagedrop.PagedDragScrollGrid) view;
    view = finder.findRequiredView(source, R.id.view_bg_layout, "field 'bgView' and method 'onClick'");
    target.bgView = view;
    // The listener forwards the clicked view unchanged, so the target's single onClick must tell
    // the background, edit, add-to and delete views apart by id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_collection, "field 'tvCollectionName'");
    target.tvCollectionName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ll_layout, "field 'rlAvatarLayout'");
    target.rlAvatarLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_col_all, "field 'rlParent'");
    target.rlParent = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_loading, "field 'llLoading'");
    target.llLoading = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_owner, "field 'tvOwner'");
    target.tvOwner = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_edt, "field 'btnEdt' and method 'onClick'");
    target.btnEdt = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'rlBottom'");
    target.rlBottom = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.edt_col, "field 'edtCol'");
    target.edtCol = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.rl_edit, "field 'rlEdit'");
    target.rlEdit = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.grid_share, "field 'gridShare'");
    target.gridShare = (com.talsanor.browser.view.CustomerGridView) view;
    view = finder.findRequiredView(source, R.id.iv_addto, "field 'rlAddTo' and method 'onClick'");
    target.rlAddTo = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iamfather, "field 'mAnimated'");
    target.mAnimated = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_d, "field 'ivFiller'");
    target.ivFiller = (android.widget.ImageView) view;
    // This view gets a click handler only and is stored in no field, so reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.btn_del, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the sixteen fields are nulled; the click listeners set in inject stay on their views.
   */
  @Override public void reset(com.talsanor.browser.collection.AcCollectioninfo target) {
    target.ivAvatar = null;
    target.gridview = null;
    target.bgView = null;
    target.tvCollectionName = null;
    target.rlAvatarLayout = null;
    target.rlParent = null;
    target.llLoading = null;
    target.tvOwner = null;
    target.btnEdt = null;
    target.rlBottom = null;
    target.edtCol = null;
    target.rlEdit = null;
    target.gridShare = null;
    target.rlAddTo = null;
    target.mAnimated = null;
    target.ivFiller = null;
  }
}
