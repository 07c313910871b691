/*
 * Binds a list of game entries to search-result rows, each showing a rounded icon and the game's
 * name. notifyDataChanged replaces the whole list and asks the list view to redraw, and getCount
 * reports zero until a list has been given. Rows are recycled through a holder kept in the row's
 * tag. Because of that, getView sets the icon and title again on every call.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.GameInfo;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchGameAdapter extends BaseViewAdapter {

	/**
	 * Elements must be GameInfo instances, because getView casts each one; a list of another type
	 * fails there with a ClassCastException.
	 */
	private List<?> arrList;
	/**
	 * Holds the holder of the row bound most recently; it is only meaningful inside a single
	 * getView call.
	 */
	private ViewHolder viewHolder;
	private Context context;
	
	public SearchGameAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	public int getCount() {
		return arrList != null ? arrList.size() : 0;
	}

	public Object getItem(int position) {
		return arrList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_list_game_search);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips all binding, so a recycled row keeps the icon and title it last
		// showed.
		GameInfo gameInfo = (GameInfo) arrList.get(position);
		if (gameInfo != null) {
			// No load is started when the logo URL is null or empty: the row shows the layout's icon.
			if (!TextUtils.isEmpty(gameInfo.getLogo())) {
				Picasso.with(context).
					load(gameInfo.getLogo()).
					into(viewHolder.gameView);
			} else {
				// a load started for an earlier game of this row must not land here
				Picasso.with(context).cancelRequest(viewHolder.gameView);
				viewHolder.gameView.setImageResource(R.drawable.icon_cate_game);
			}
			viewHolder.tvTitleView.setText(gameInfo.getName());
		}
		return convertView;
	}
	
	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.gameView = (RoundAngleImageView) convertView.findViewById(R.id.iv_game_icon);
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		return viewHolder;
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.arrList = arrsList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private RoundAngleImageView gameView;
		private TextView tvTitleView;
	}
	
}
