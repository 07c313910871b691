/*
 * Lists GameRaiderses entries as single text rows, reusing the search-result row layout and
 * showing each entry's keywords. Data arrives only through notifyDataChanged. Until then the null
 * list yields zero rows.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.GameRaiderses;

import java.util.List;

public class GameRaidersAdapter extends BaseViewAdapter {
	
	private ViewHolder viewHolder;
	private List<?> arrList;
	private Context context;
	
	public GameRaidersAdapter(Context context) {
		super(context);
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_list_search);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// There is no null check here, so every element must be a non-null GameRaiderses, or the
		// cast or the getKeywords call fails.
		final GameRaiderses gameRaiderses = (GameRaiderses) arrList.get(position);
		
		// Empty keywords skip setText, so a recycled row keeps the title it showed for its
		// previous position.
		if (!TextUtils.isEmpty(gameRaiderses.getKeywords())) {
			viewHolder.tvTitleView.setText(gameRaiderses.getKeywords());
		}
		
		return convertView;
	}
	
	/**
	 * Stores the new holder in the shared viewHolder field and returns the same object, which
	 * getView then attaches as the row's tag.
	 */
	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		
		return viewHolder;
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.arrList = arrsList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private TextView tvTitleView;
	}
}
