/*
 * Lists the open browser windows, each row showing a snapshot of the window, a title and a delete
 * button. notifyDataChanged stores the window list, and getView reads each WindowItem's container
 * layout and web view to fill its row. A delete click does not touch the list itself; it asks the
 * SlideCutListView to remove the row at that position. removeWindow is the method that drops the
 * entry from the list and refreshes the rows.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.item.WindowItem;
import com.talsanor.browser.view.CustomerImageView;
import com.talsanor.browser.view.SlideCutListView;
import com.talsanor.browser.view.web.CustomWebView;

import java.util.List;

public class WindowAdapter extends BaseViewAdapter {

	private List<WindowItem> arrsList;
	private ViewHolder viewHolder;
	private Context context;
	private SlideCutListView slideCutListView;
	private Rect outRect;
	
	public WindowAdapter(Context context, SlideCutListView slideCutListView) {
		super(context);
		this.context = context;
		this.slideCutListView = slideCutListView;
		outRect = new Rect(0, 0, 200,200);
	}
	
	public int getCount() {
		return arrsList != null ? arrsList.size() : 0;
	}

	public Object getItem(int position) {
		return arrsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_list_window);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WindowItem windowItem = arrsList.get(position);
		if (windowItem != null) {
			LinearLayout ll = windowItem.getContainerLayout();
			if (ll != null) {
				CustomWebView webView = windowItem.getWebView();
				// The snapshot comes from the container layout's drawing cache; when that yields
				// no bitmap, the web view's own cache is used instead.
				Bitmap bitmap = ll.getDrawingCache(true);
				if (bitmap != null) viewHolder.ivImg.setImageBitmap(bitmap);
				else viewHolder.ivImg.setImageBitmap(webView.getDrawingCache(true));
				// The page title wins unless it is empty or the window is the home window. For
				// example, a home window whose page title is "News" still shows
				// windowItem.getTitle().
				if (!TextUtils.isEmpty(webView.getTitle()) && !windowItem.isHome()) {
					viewHolder.tvTitleView.setText(webView.getTitle());
				} else {
					viewHolder.tvTitleView.setText(windowItem.getTitle());
				}
				
			}
		}
		// The divider is only ever made visible here, and only when at least two windows are
		// listed.
		if (arrsList.size() >= 2) {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		// Rebound on every call because a recycled row's button would otherwise carry the position
		// of the row it showed before.
		bindRemoveOnClickListener(viewHolder.tvDelView, windowItem, position);
		return convertView;
	}
	
	private void bindRemoveOnClickListener(View view, WindowItem windowItem, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (slideCutListView != null) {
					// Removal is delegated to the list view; the backing list changes only if
					// removeWindow is called.
					slideCutListView.removeItem(position);
				}
			}
		});
	}
	
	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.ivImg = (CustomerImageView) convertView.findViewById(R.id.iv_img);
		viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		viewHolder.lineView = (View) convertView.findViewById(R.id.line_view);
		viewHolder.tvDelView = (ImageView) convertView.findViewById(R.id.iv_del);
		return viewHolder;
	}
	
	class ViewHolder {
		private CustomerImageView ivImg;
		private ImageView tvDelView;
		private TextView tvTitleView;
		private View lineView;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// The list is kept by reference, so removeWindow also removes the entry from the caller's
		// list.
		this.arrsList = (List<WindowItem>) arrsList;
		notifyDataSetChanged();
	}
	
	/**
	 * pos must be a valid index into the stored list, or List.remove throws
	 * IndexOutOfBoundsException.
	 */
	public void removeWindow(int pos) {
		if (arrsList != null) {
			arrsList.remove(pos);
			notifyDataSetChanged();
		}
	}
	
}
