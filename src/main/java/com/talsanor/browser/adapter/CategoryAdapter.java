/*
 * Binds a list of categories to rows that each show the category name, an optional icon fetched
 * with Picasso, and an embedded LinearLayoutForListView of that category's games drawn by a new
 * CategoryGameAdapter. Data arrives only through notifyDataChanged, which keeps the given list and
 * refreshes; until then getCount reports zero. Rows are recycled with a ViewHolder kept in the row
 * view's tag, and getView casts every element to Category.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.game.Category;
import com.talsanor.browser.view.LinearLayoutForListView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends BaseViewAdapter {
	
	private List<?> arrList;
	private Context context;
	private ViewHolder viewHodler;

	public CategoryAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data is
		// delivered.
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
		
		// A fresh row is inflated and its holder built once; a recycled row brings its holder back
		// through the tag.
		if (convertView == null) {
			convertView = super.getInflaterView(R.layout.item_list_game_category);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		final Category category = (Category) arrList.get(position);
		if (category != null) {
			viewHodler.tvTitleView.setText(category.getName());
			// With an empty icon no load is started, so a recycled row keeps whatever image it
			// already held.
			if (!TextUtils.isEmpty(category.getIcon())) {
				Picasso.with(context).load(category.getIcon()).into(viewHodler.ivIconView);
			}
			// Type 0 makes CategoryGameAdapter size each game icon with SUtils.getDip(context,
			// 28); a new inner adapter is built on every bind of this row.
			CategoryGameAdapter categoryGameAdapter = new CategoryGameAdapter(context, category.getGames(),0);
			viewHodler.gameListView.setAdapter(categoryGameAdapter, null);
		}
		bindGridOnItemClickListener(category,viewHodler.gameListView);
		return convertView;
	}
	
	private void bindGridOnItemClickListener(final Category category,LinearLayoutForListView mListView){
		mListView.setMOnClickLinstener(new LinearLayoutForListView.MOnClickListener() {
			
			@Override
			public void onClick(View v, int position) {
				
			}
		});
	}
	
	private ViewHolder getViewHolder(View convertView) {
		viewHodler = new ViewHolder();
		viewHodler.ivIconView = (ImageView) convertView.findViewById(R.id.tv_icon_view);
		viewHodler.tvTitleView = (TextView) convertView.findViewById(R.id.tv_title_view);
		viewHodler.gameListView = (LinearLayoutForListView) convertView.findViewById(R.id.grid_member_view);
		return viewHodler;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// The list reference itself is kept, not a copy.
		arrList = arrsList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private ImageView ivIconView;
		private TextView tvTitleView;
		private TextView tvDyncCount;
		private LinearLayoutForListView gameListView;
	}
	
}
