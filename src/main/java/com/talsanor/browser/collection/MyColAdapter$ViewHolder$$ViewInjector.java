/*
 * Binds the collection grid and name label of a MyColAdapter.ViewHolder from a row view, failing
 * if either id is absent. reset clears both fields again.
 */
package com.talsanor.browser.collection;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.browser.R;
import com.talsanor.browser.view.TouchGridView;

public class MyColAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<MyColAdapter.ViewHolder> {
  @Override public void inject(ButterKnife.Finder finder, MyColAdapter.ViewHolder target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.collection_category, "field 'gameCateView'");
    
	target.gameCateView = (TouchGridView)view;
	
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
	
    target.tvName = (TextView)view;
  }

  /**
   * Nulling both fields drops the holder's references to the row views.
   */
  @Override public void reset(MyColAdapter.ViewHolder target)
  {
    target.gameCateView = null;
    target.tvName = null;
  }
}
