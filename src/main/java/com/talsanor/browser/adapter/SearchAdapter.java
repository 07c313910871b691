/*
 * Shows a list of keyword strings in rows that reuse the history row layout. notifyDataChanged
 * swaps in a new list and refreshes, and getCount reports zero while no list is set.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsanor.browser.R;

import java.util.List;

/**
 * 搜索建议关键词列表（与历史记录同样的行）
 */
public class SearchAdapter extends BaseViewAdapter {

	/**
	 * Shared field reused for whichever row getView is binding at the moment; it carries no state
	 * from one call to the next.
	 */
	private ViewHolder viewHolder;
	private List<String> keywordsList;

	public SearchAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return keywordsList != null ? keywordsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return keywordsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its title view is cached in a ViewHolder stored as the row's
		// tag. A recycled row takes the holder back from its tag, which avoids another
		// findViewById lookup.
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_list_history);
			viewHolder = new ViewHolder();
			viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitleView.setText(keywordsList.get(position));
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void notifyDataChanged(List<?> list) {
		// The list is kept as given, not copied, so later changes to it show up after the next
		// refresh.
		this.keywordsList = (List<String>) list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView tvTitleView;
	}
}
