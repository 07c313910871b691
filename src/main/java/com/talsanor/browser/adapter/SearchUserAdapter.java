/*
 * Binds a list of user entries to search-result rows, showing each user's avatar and nickname. It
 * reuses the game-search row layout, its view ids and the game-category icon as the fallback
 * image. The list arrives through notifyDataChanged, and getCount is zero before that. Each
 * recycled row's holder is fetched from its tag and rebound on every getView call.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchUserAdapter extends BaseViewAdapter {

	/**
	 * Elements must be UserInfo instances, because getView casts each one when binding a row.
	 */
	private List<?> arrList;
	private ViewHolder viewHolder;
	private Context context;
	
	public SearchUserAdapter(Context context) {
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
		// A null entry leaves a recycled row showing the avatar and nickname from its previous
		// use.
		UserInfo userInfo = (UserInfo) arrList.get(position);
		if (userInfo != null) {
			// No load is started when the avatar URL is null or empty: the row shows the layout's icon.
			if (!TextUtils.isEmpty(userInfo.getAvatar())) {
				Picasso.with(context)
					   .load(userInfo.getAvatar())
					   .into(viewHolder.gameView);
			} else {
				// a load started for an earlier user of this row must not land here
				Picasso.with(context).cancelRequest(viewHolder.gameView);
				viewHolder.gameView.setImageResource(R.drawable.icon_cate_game);
			}
			// The nickname goes into the view the shared layout names as a title, so the row looks
			// like a game row.
			viewHolder.tvTitleView.setText(userInfo.getNickName());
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
