/*
 * Shows browsing history titles in a list, one text row per HistoryItem, from a list given at
 * construction that notifyDataChanged can replace. getCount caps the number of visible rows.
 * getView reads items straight from the same list by position and reuses rows through a ViewHolder
 * tag.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.item.HistoryItem;

import java.util.List;

public class HistoryAdapter extends BaseViewAdapter implements Filterable{
	
	private ViewHolder viewHolder;
	private List<HistoryItem> historyList;
	private Context context;
	
	public HistoryAdapter(Context context, List<HistoryItem> historyList) {
		super(context);
		this.context = context;
		this.historyList = historyList;
		notifyDataSetChanged();
	}

	/**
	 * With 35 entries the count is 20, so positions 20 to 34 are never requested. With 7 entries
	 * the count is 7, and a null list gives 0.
	 */
	@Override
	public int getCount() {
		// shows at most 20 history entries
		return historyList != null ? (historyList.size() <= 20 ? historyList.size() : 20) : 0;
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_list_history);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final HistoryItem historyItem = historyList.get(position);
		
		if (historyItem != null) {
			viewHolder.tvTitleView.setText(historyItem.getTitle());
		}
		
		return convertView;
	}
	
	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		
		return viewHolder;
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// This cast is unchecked, so elements are not verified here. A non-HistoryItem element
		// fails only later, when getView reads it.
		this.historyList = (List<HistoryItem>) arrsList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private TextView tvTitleView;
	}

	@Override
	public Filter getFilter() {
		return null;
	}
}
