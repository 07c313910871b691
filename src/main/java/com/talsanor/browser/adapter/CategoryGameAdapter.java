/*
 * Shows a list of TileInfo items as square rounded icons only, sizing each with SUtils.getDip by
 * the type fixed at construction: 0 gives 28, 1 gives 40, any other value 23. The list comes in
 * through the constructor and can be replaced by notifyDataChanged. Each icon URL gets the
 * PicSize.QINIU_80 suffix appended before Picasso loads it, and items with an empty icon are left
 * unloaded.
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

public class CategoryGameAdapter extends BaseViewAdapter {

	private List<?> arrList;
	private Context context;
	private ViewHolder viewHodler;
	private int type ;//0 代表小圆角  1代表大圆  2代表推荐的大圆角

	public CategoryGameAdapter(Context context, List<?> arrsList,int type) {
		super(context);
		this.context = context;
		this.arrList = arrsList;
		this.type = type;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = super.getInflaterView(R.layout.item_list_category_game);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		final TileInfo tileInfo = (TileInfo) arrList.get(position);
		if (tileInfo != null) {
			// Size is reapplied on every bind, writing into the icon's existing LayoutParams
			// before the image request starts, so a recycled view always gets this adapter's size.
			setParams(viewHodler);
			if (!TextUtils.isEmpty(tileInfo.getIcon())) {
				Picasso.with(context).load(tileInfo.getIcon()+PicSize.QINIU_80).into(viewHodler.ivIconView);
			}
		}
		return convertView;
	}
	
	public void setParams(ViewHolder holder){
		ViewGroup.LayoutParams params = holder.ivIconView.getLayoutParams();
		// For example, type 2 matches neither check and falls to the else branch, getting 23.
		if(type == 0){
			params.width = SUtils.getDip(context, 28);
		}else if(type == 1){
			params.width = SUtils.getDip(context, 40);
		}else{
			params.width = SUtils.getDip(context, 23);
		}
		// Height copies width so the icon stays square.
		params.height = params.width;
	}
	
	private ViewHolder getViewHolder(View convertView) {
		viewHodler = new ViewHolder();
		viewHodler.ivIconView = (RoundAngleImageView) convertView.findViewById(R.id.iv_game_icon);
		return viewHodler;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// Stores the caller's list reference and redraws.
		arrList = arrsList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private RoundAngleImageView ivIconView;
	}
	
}
