/*
 * Pages a list of banner entries into a ViewPager as full-size, center-cropped images loaded with
 * Picasso, and each page opens a different screen when clicked. instantiateItem builds one image
 * per position and records it in a map keyed by position, so destroyItem can remove that same view
 * from the container. isViewFromObject then matches pages by identity. The click handler reaches
 * the hosting MainActivity through the context's parent activity, so the context must be an
 * Activity running inside it.
 */
package com.talsanor.browser.ui.game;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsanor.browser.entity.game.BannerInfo;
import com.talsanor.browser.entity.game.BannerParams;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.MainJumpView;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运用Picasso加载图片
 */
public class AdBanner extends PagerAdapter {
	/**
	 * Items are cast to BannerInfo when a page is built, so any list passed to notifyDataChanged
	 * must hold only BannerInfo objects.
	 */
	private List<?> arrList;
	private Context context;
	
    /**
     * Maps a page position to the view created for it, which is the link between instantiateItem
     * and destroyItem.
     */
    private Map<Integer, View> mListViews = new HashMap<Integer,View>();

	public AdBanner(Context context,List<BannerInfo> arrList) {
		this.arrList=arrList;
		this.context=context;
		notifyDataSetChanged();
	}
  
	@Override
	public int getCount() {
		return arrList != null ? arrList.size() : 0;
	}
 
	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		
		ImageView ivImageView = new ImageView(context);  
		ivImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ivImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// A position past the end of the list still gets a page, but it is blank and has no click
		// action.
		if(pos<arrList.size()){
			final BannerInfo banner=(BannerInfo) arrList.get(pos);
			if(banner!=null){
				if(!TextUtils.isEmpty(banner.getBanner()))
					 Picasso.with(context).load(banner.getBanner()).into(ivImageView);
				ivImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BannerParams params=banner.getParams();
						MainJumpView mainJumpView=((MainActivity)((Activity)(context)).getParent()).mainJumpView;
						if(params!=null){
							// Type 1 opens the game screen by ID and type 2 the user screen by ID.
							// Types 3, 4 and 7 load the URL from params in the main activity, 5
							// opens an album and 6 opens a chat room. Any other type, or null
							// params, does nothing.
							switch (banner.getType()) {
							case 1:
								if(mainJumpView!=null)
									mainJumpView.startToMainView(params.getGameID(), GameInfoActivity.class);
								break;
							case 2:
								if(mainJumpView!=null)
									mainJumpView.startToMainView(params.getUserID(), AcUserProfile.class);
								break;
							case 3:
								((MainActivity)((Activity)(context)).getParent()).updateUI(params.getUrl());
								((MainActivity)((Activity)(context)).getParent()).navigateToUrl(params.getUrl());
								break;
							case 4:
								((MainActivity)((Activity)(context)).getParent()).updateUI(params.getUrl());
								((MainActivity)((Activity)(context)).getParent()).navigateToUrl(params.getUrl());
								break;
							case 5:
								int location[]=new int[2];
								v.getLocationInWindow(location);
								// The album screen gets the banner's window position with y raised
								// by 270 dp; for example, a banner at y 900 px on a 3x display
								// passes 900 - 810 = 90.
								JumpTo.getInstance().jumpToAcCollectionInfoActivity(((Activity)(context)).getParent(), params.getAlbumID(), "", location[0], location[1]-SUtils.getDip(context, 270));
								break;
							case 6://频道
								JumpTo.getInstance().jumpToChatInfo(context, params.getChannelID(), params.getChatRoomID(), "");
								break;
							case 7:
								((MainActivity)((Activity)(context)).getParent()).updateUI(params.getUrl());
								((MainActivity)((Activity)(context)).getParent()).navigateToUrl(params.getUrl());
								break;
							default:
								break;
							}
						}
					}
				});
			}
		}
		mListViews.put(pos, ivImageView);
		container.addView(mListViews.get(pos));  
		return mListViews.get(pos);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mListViews.get(position));
		
	}
	 

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * 刷新
	 * @param arrsList
	 */
	public void notifyDataChanged(List<?> arrsList) {
		arrList=arrsList;
		this.notifyDataSetChanged();
	}
}
