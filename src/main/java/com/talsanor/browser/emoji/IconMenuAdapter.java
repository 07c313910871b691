/*
 * Adapter for the row of emoji-set buttons. addList appends sets and refreshes. Each row is an
 * ImageView showing the drawable of the set's first entry, or nothing when the set is empty or
 * that entry has no drawable.
 */
package com.talsanor.browser.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talsanor.browser.util.SUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板底部的表情套菜单（HorizontalListView）：每套一个图标，取该套的第一个表情。
 */
public class IconMenuAdapter extends BaseAdapter {

	private static final int ITEM_SIZE_DIP = 44;

	private Context context;
	private List<Source> sources = new ArrayList<Source>();

	public IconMenuAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 加入表情套（元素为 Source）。
	 */
	public void addList(List<?> list) {
		if (list != null) {
			for (Object item : list) {
				// Elements are cast to Source, so the list must hold only Source objects. Sets
				// accumulate across calls instead of being replaced.
				sources.add((Source) item);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sources.size();
	}

	@Override
	public Object getItem(int position) {
		return sources.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are plain ImageViews created here, so a recycled view can be cast directly and only
		// new ones need sizing: 44dp square with 8dp padding.
		ImageView icon = (ImageView) convertView;
		if (icon == null) {
			int size = SUtils.getDip(context, ITEM_SIZE_DIP);
			int padding = SUtils.getDip(context, 8);
			icon = new ImageView(context);
			icon.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			icon.setPadding(padding, padding, padding, padding);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		List<IconEntity> list = sources.get(position).getList();
		if (!list.isEmpty() && list.get(0).getRes() != 0) {
			icon.setImageResource(list.get(0).getRes());
		} else {
			icon.setImageDrawable(null);
		}
		return icon;
	}
}
