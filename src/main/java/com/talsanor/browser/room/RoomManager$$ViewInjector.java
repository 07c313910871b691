/*
 * Fills RoomManager's view fields once its layout is set. inject finds each required view by id
 * and casts it to the field's type. The text passed with each lookup names the field in the
 * Finder's error when a view is missing. reset nulls the same eight fields. RoomManager.onCreate
 * calls ButterKnife.inject(this) after setContentView, so the ids resolve. Each id must match that
 * field's @InjectView annotation, or the cast fails.
 */
package com.talsanor.browser.room;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.CustomerViewPager;
import com.talsanor.browser.view.PagerSlidingTabStrip;

public class RoomManager$$ViewInjector implements ButterKnife.Injector<RoomManager> {
  @Override public void inject(ButterKnife.Finder finder, final RoomManager target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = (TextView)view;

    view = finder.findRequiredView(source, R.id.content_pager, "field 'viewPager'");
    target.viewPager = (CustomerViewPager)view;

    view = finder.findRequiredView(source, R.id.iv_fog, "field 'ivFog'");
    target.ivFog = (ImageView)view;

    view = finder.findRequiredView(source, R.id.tvTitle, "field 'rlHeader'");
    target.rlHeader = (TextView)view;

    view = finder.findRequiredView(source, R.id.edt_search, "field 'edtSearch'");
    target.edtSearch = (EditText)view;

    view = finder.findRequiredView(source, R.id.tabs, "field 'tabStrip'");
    target.tabStrip = (PagerSlidingTabStrip)view;

    view = finder.findRequiredView(source, R.id.lv_search, "field 'lvSearch'");
    target.lvSearch = (ListView)view;

    view = finder.findRequiredView(source, R.id.btn_add, "field 'btnCreate'");
    target.btnCreate = (ImageView)view;

  }

  /**
   * Clears every field that inject set, so the activity drops its view references. It must cover
   * the same fields as inject.
   */
  @Override public void reset(RoomManager target)
  {
    target.tvCancel = null;
    target.viewPager = null;
    target.ivFog = null;
    target.rlHeader = null;
    target.edtSearch = null;
    target.tabStrip = null;
    target.lvSearch = null;
    target.btnCreate = null;
  }
}
