/*
 * Feeds a list view with rows that each show a Recommend's name and, when it has a logo URL, that
 * logo loaded through Picasso. The list starts null, so the adapter reports zero rows until
 * notifyDataChanged supplies one. getView then inflates a new row or reuses a recycled one,
 * keeping the row's child views in a ViewHolder stored as the row's tag.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.Recommend;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameAdapter extends BaseViewAdapter {
	
	private ViewHolder viewHodler;
	private List<?> arrList;
	private Context context;
	
	public GameAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be attached before any data arrives.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_list_game);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		// Every element is cast to Recommend, so the list passed to notifyDataChanged must hold
		// only Recommend objects or nulls. A null element leaves the reused row's old contents in
		// place.
		final Recommend recommend = (Recommend) arrList.get(position);
		
		if (recommend != null) {
			viewHodler.tvTitleView.setText(recommend.getName());
			
			if (!TextUtils.isEmpty(recommend.getLogo())) {
				Picasso.with(context).
					load(recommend.getLogo()).
					into(viewHodler.ivIconView);
			}
		}
		
		return convertView;
	}
	
	private ViewHolder getViewHolder(View convertView) {
		viewHodler = new ViewHolder();
		viewHodler.rlGameLayout = (RelativeLayout) convertView.findViewById(R.id.rl_game_layout);
		viewHodler.ivIconView = (ImageView) convertView.findViewById(R.id.iv_game_icon);
		viewHodler.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		
		return viewHodler;
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.arrList = arrsList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private RelativeLayout rlGameLayout;
		private ImageView ivIconView;
		private TextView tvTitleView;
	}
}
