/*
 * Binds SearchActivity's view fields to the views in its layout and sends clicks on three of them
 * to the activity's single onClick method. inject is given a finder and a source to search. It
 * looks up each field by its resource id, casts the view to the field's declared type and assigns
 * it, so the layout must hold every listed id with a matching view class. reset undoes only the
 * field assignments and leaves the click listeners on the views.
 */
package com.talsanor.browser.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.talsanor.browser.R;

public class SearchActivity$$ViewInjector implements ButterKnife.Injector<com.talsanor.browser.ui.SearchActivity> {
  /**
   * Each findRequiredView call carries a text naming the field or method that needs the view.
   * ButterKnife puts that text in the error it raises when the id is absent, so a missing view
   * stops injection at that call rather than leaving a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, final com.talsanor.browser.ui.SearchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.raiders_game_list, "field 'mGameRaidersList'");
    // The cast throws ClassCastException if the layout declares a different view class under this
    // id; the same holds for every cast below.
    target.mGameRaidersList = (com.talsanor.browser.view.LinearLayoutForListView) view;
    view = finder.findRequiredView(source, R.id.tv_rec_game_title, "field 'tvRecGame'");
    target.tvRecGame = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ll_gameraiders_layout, "field 'recGameraidersLayout'");
    target.recGameraidersLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.webpage_list, "field 'mWebPageList'");
    target.mWebPageList = (com.talsanor.browser.view.LinearLayoutForListView) view;
    view = finder.findRequiredView(source, R.id.ll_webpage_layout, "field 'rlWebPageLayout'");
    target.rlWebPageLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_search_bar, "field 'mSearchBar'");
    target.mSearchBar = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rec_game_list, "field 'mRecListView'");
    target.mRecListView = (com.talsanor.browser.view.LinearLayoutForListView) view;
    view = finder.findRequiredView(source, R.id.ll_person_layout, "field 'recPersonLayout'");
    target.recPersonLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mSearchEditText, "field 'mFindText'");
    target.mFindText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.tv_game_raiders, "field 'tvGameRaiders'");
    target.tvGameRaiders = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ll_search_keywords_layout, "field 'recSeachLayout'");
    target.recSeachLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.search_list, "field 'searchList'");
    target.searchList = (android.widget.ListView) view;
    // The cancel button is both stored and wired for clicks. Its listener passes the clicked view
    // through, so the activity's onClick can switch on the view id.
    view = finder.findRequiredView(source, R.id.cancelBtn, "field 'mCancelButton' and method 'onClick'");
    target.mCancelButton = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_del, "field 'mDelView' and method 'onClick'");
    target.mDelView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_rec_game_layout, "field 'recGameLayout'");
    target.recGameLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.person_list, "field 'personList'");
    target.personList = (com.talsanor.browser.view.LinearLayoutForListView) view;
    view = finder.findRequiredView(source, R.id.tv_webpage, "field 'tvWebPage'");
    target.tvWebPage = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.scroll_list, "field 'mScrollView'");
    target.mScrollView = (android.widget.ScrollView) view;
    // rl_search_layout gets only a click listener and no field, so the activity never holds a
    // reference to it.
    view = finder.findRequiredView(source, R.id.rl_search_layout, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls each field that inject set, in the same order. The three click listeners are not
   * removed, so those views still forward clicks to target while they exist.
   */
  @Override public void reset(com.talsanor.browser.ui.SearchActivity target) {
    target.mGameRaidersList = null;
    target.tvRecGame = null;
    target.recGameraidersLayout = null;
    target.bottomLayout = null;
    target.mWebPageList = null;
    target.rlWebPageLayout = null;
    target.mSearchBar = null;
    target.mRecListView = null;
    target.recPersonLayout = null;
    target.mFindText = null;
    target.tvGameRaiders = null;
    target.recSeachLayout = null;
    target.searchList = null;
    target.mCancelButton = null;
    target.mDelView = null;
    target.recGameLayout = null;
    target.personList = null;
    target.tvWebPage = null;
    target.mScrollView = null;
  }
}
