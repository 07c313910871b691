/*
 * Lists photo URLs as image rows, loading each through Picasso with a size suffix appended. Data
 * arrives as a String array through the array overload of notifyDataChanged. The List overload is
 * left empty, so the count stays zero until the array overload is called.
 */
package com.talsanor.browser.ui.game;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.util.PicSize;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GMPhotoAdapter extends BaseViewAdapter {
	private ViewHolder viewHodler;
	/**
	 * This stays null until the first array is passed in, and while it is null getCount reports no
	 * rows.
	 */
	private String[] photos;
	private Context context;

	public GMPhotoAdapter(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		
	}
	
	public void notifyDataChanged(String[] arrsList) {
		photos=arrsList;
		this.notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return photos!=null?photos.length:0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_game_photo);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		// Null or empty paths skip the Picasso load.
		String photoPath=photos[position];
		if(!TextUtils.isEmpty(photoPath))
			Picasso.with(context).load(photoPath+PicSize.QINIU_300).into(viewHodler.ivIcon);
			
		return convertView;
	}
	
	class ViewHolder {
		@InjectView(R.id.iv_icon)
		ImageView ivIcon;
		
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
