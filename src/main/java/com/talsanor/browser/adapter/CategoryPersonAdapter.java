/*
 * Shows a list of TileInfo items as square rounded avatars, sized by the type fixed at
 * construction: 0 gives SUtils.getDip(context, 28) and any other value 40. Position 0 always shows
 * the bundled icon_chatroom drawable in place of its own icon, while later positions load the
 * item's icon URL with the PicSize.QINIU_80 suffix through Picasso. The list comes from the
 * constructor or notifyDataChanged.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryPersonAdapter extends BaseViewAdapter {

	private List<?> arrList;
	private ViewHolder viewHodler;
	private Context context;
	private int type ;//0 代表小圆角  1代表大圆  

	public CategoryPersonAdapter(Context context, List<?> arrsList,int type) {
		super(context);
		this.context = context;
		this.arrList = arrsList;
		this.type = type;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return arrList != null ? arrList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = super.getInflaterView(R.layout.item_list_category_person);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		final TileInfo tileInfo = (TileInfo) arrList.get(position);
		// A null element skips sizing and image loading entirely, leaving the recycled view as it
		// was.
		if (tileInfo != null) {
			setParams(viewHodler);
			// The first slot's own icon is ignored; it gets the local chat room drawable whatever
			// the item holds.
			if(position == 0){
				Picasso.with(context).load(R.drawable.icon_chatroom).into(viewHodler.ivIconView);
			}else{
				if (!TextUtils.isEmpty(tileInfo.getIcon())) {
					Picasso.with(context).load(tileInfo.getIcon()+PicSize.QINIU_80).into(viewHodler.ivIconView);
				}
			}
			
		}
		return convertView;
	}
	
	public void setParams(ViewHolder holder){
		ViewGroup.LayoutParams params = holder.ivIconView.getLayoutParams();
		if(type == 0){
			params.width = SUtils.getDip(context, 28);
		}else {
			params.width = SUtils.getDip(context, 40);
		}
		params.height = params.width;
	}
	
	private ViewHolder getViewHolder(View convertView) {
		viewHodler = new ViewHolder();
		viewHodler.ivIconView = (RoundAngleImageView) convertView.findViewById(R.id.iv_person_avatar);
		return viewHodler;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		arrList = arrsList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private RoundAngleImageView ivIconView;
	}
	
}
