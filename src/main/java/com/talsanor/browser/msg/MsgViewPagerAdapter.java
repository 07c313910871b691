/*
 * Supplies five pager pages, each the window of a MsgSubActivity started through a
 * LocalActivityManager with subType equal to the page position. Each page's view is built once and
 * kept in mListViews by position. destroyItem only detaches it from the container, so returning to
 * a page reattaches the same view and activity instead of starting a new one.
 */
package com.talsanor.browser.msg;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class MsgViewPagerAdapter extends PagerAdapter{
	private Context context;
	/**
	 * Matches the five titles in Title and the five cases in instantiateItem.
	 */
	private int count=5;
	/**
	 * Keyed by page position 0 to 4. Entries are never removed.
	 */
	private Map<Integer,View> mListViews=new HashMap<Integer,View>();
	private LocalActivityManager manager;
	private String[] Title;
	public MsgViewPagerAdapter(Context context,LocalActivityManager manager){
		this.context=context;
		this.manager=manager;
		Title=new String[]{"全部","@我","赞","粉丝","系统"};
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		container.removeView(mListViews.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		View view = null ;  
		switch (position) {
		case 0:
			if(mListViews.get(position)==null){
				Intent intent=new Intent(context, MsgSubActivity.class);
				intent.putExtra("subType", 0);
				view=getView(manager,"SubFirst",intent);
				mListViews.put(position, view);
			}
			break;
		case 1: 
			if(mListViews.get(position)==null){
				Intent intent=new Intent(context, MsgSubActivity.class);
				intent.putExtra("subType", 1);
				view=getView(manager,"SubSecond",intent);
				mListViews.put(position, view);
			}
			break;
		case 2:
			if(mListViews.get(position)==null){
				Intent intent=new Intent(context, MsgSubActivity.class);
				intent.putExtra("subType", 2);
				view=getView(manager,"SubThird",intent);
				mListViews.put(position, view);
			}
			break;
		case 3:
			if(mListViews.get(position)==null){
				Intent intent=new Intent(context, MsgSubActivity.class);
				intent.putExtra("subType", 3);
				view=getView(manager,"SubFour",intent);
				mListViews.put(position, view);
			}
			break;
		case 4: 
			if(mListViews.get(position)==null){
				Intent intent=new Intent(context, MsgSubActivity.class);
				intent.putExtra("subType", 4);
				view=getView(manager,"SubFive",intent);
				mListViews.put(position, view);
			}
			break;
		default:
			break;
		} 
		
		container.addView(mListViews.get(position));
		return mListViews.get(position);
	}
	
	@Override
	public int getCount(){
		return count;
	}
	
	public View getView(LocalActivityManager manager,String id,Intent intent) {  
		// The started activity's window decor view becomes the page content.
		return  manager.startActivity(id, intent).getDecorView();  
	}  
	
	@Override
	public boolean isViewFromObject(View view, Object obj){
		// This works because instantiateItem returns the page view itself as the key object.
		return view == obj;
	}
	
	@Override	
	public CharSequence getPageTitle(int position) {
		return Title[position];
	}

	
}
