/*
 * Binds the six views of a nearby-person row into the fields of NearAdapter.ViewHolder by resource
 * id, and clears those fields again.
 */
package com.talsanor.browser.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.RoundAngleImageView;
import com.talsanor.browser.view.TouchGridView;

public class NearAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<NearAdapter.ViewHolder> {
  /**
   * Each lookup goes through findRequiredView, which throws when the id is missing from the row
   * and names the field in its message. The view is then cast to the field's type, so a layout
   * that puts a different view class under one of these ids fails here with a ClassCastException.
   */
  @Override public void inject(ButterKnife.Finder finder, final NearAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_person_icon, "field 'ivPersonImg'");
    target.ivPersonImg = (RoundAngleImageView) view;
    view = finder.findRequiredView(source, R.id.rl_pepole_layout, "field 'peopleLayout'");
    target.peopleLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
    target.gridView = (TouchGridView) view;
    view = finder.findRequiredView(source, R.id.tv_time_view, "field 'tvTimeView'");
    target.tvTimeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_title_view, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_info_view, "field 'tvInfoView'");
    target.tvInfoView = (TextView) view;
  }

  /**
   * Nulls all six fields so the holder stops referring to the row's views.
   */
  @Override public void reset(NearAdapter.ViewHolder target) {
    target.ivPersonImg = null;
    target.peopleLayout = null;
    target.gridView = null;
    target.tvTimeView = null;
    target.tvTitle = null;
    target.tvInfoView = null;
  }
}
