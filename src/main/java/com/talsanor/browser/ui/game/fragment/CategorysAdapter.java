/*
 * Fills a list with one row per game category, showing its icon and name, and opens that
 * category's games when a row is tapped. notifyDataChanged swaps in a new list and redraws.
 * getView reuses rows through a ViewHolder stored as the row's tag, binds the Category at the
 * position, and attaches a click listener that asks the parent MainActivity to jump to AcCGGames
 * with the category id.
 */
package com.talsanor.browser.ui.game.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.game.Category;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.game.AcCGGames;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategorysAdapter extends BaseViewAdapter {

	/**
	 * Kept by reference. Its elements must be Category objects, since getView casts them.
	 */
	private List<?> categories;
	private ViewHolder viewHodler;
	private Context context;

	public CategorysAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void notifyDataChanged(List<?> arrsList) {
		categories = arrsList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categories != null ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_categorys);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		if (categories != null) {
			// Declared final so the click listener below can capture this row's category.
			final Category category = (Category) categories.get(position);
			if (!TextUtils.isEmpty(category.getIcon())) {
				Picasso.with(context).load(category.getIcon() + PicSize.QINIU_150).into(viewHodler.imgPortrait);
			} else {
				viewHodler.imgPortrait.setImageResource(R.drawable.icon_cate_game);
			}
			if (!TextUtils.isEmpty(category.getName())) {
				viewHodler.tvName.setText(category.getName());
				viewHodler.tvName.setVisibility(View.VISIBLE);
			} else {
				viewHodler.tvName.setVisibility(View.GONE);
			}
			viewHodler.imgArrow.setVisibility(View.VISIBLE);
			viewHodler.tvLikes.setVisibility(View.GONE);
			// Set again on every bind, replacing the listener from the row's previous use, so a
			// recycled row opens the category it now shows.
			viewHodler.memberListLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) ((Activity) context).getParent()).mainJumpView.startToMainView(category.getId(), AcCGGames.class);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		@InjectView(R.id.rl_memebers_list_layout)
		RelativeLayout memberListLayout;
		@InjectView(R.id.imgArrow)
		ImageView imgArrow;
		@InjectView(R.id.tvName)
		TextView tvName;
		@InjectView(R.id.tvLikes)
		TextView tvLikes;
		@InjectView(R.id.imgPortrait)
		RoundAngleImageView imgPortrait;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
