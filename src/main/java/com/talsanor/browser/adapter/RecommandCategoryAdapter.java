/*
 * Shows Category items as cells with an icon and a name, and a tap opens that category's game
 * list. getView binds each cell through a ButterKnife ViewHolder kept as the tag. The click goes
 * through JumpTo, passing the parent of the hosting Activity, the category id and 0. The list
 * arrives through notifyDataChanged, which redraws at once.
 */
package com.talsanor.browser.adapter;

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
import com.talsanor.browser.entity.game.Category;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 
 * @Description: 弹窗 分类之中展示的数据
 * @File: RecommandCategoryAdapter.java
 */
public class RecommandCategoryAdapter extends BaseViewAdapter {

	private Context context;

	private ViewHolder viewHodler;

	private List<?> arrList;

	public RecommandCategoryAdapter(Context context) {
		super(context);
		this.context = context;
		// The context must be an Activity for this cast; getParams reads Const.screenWidth and
		// Const.screenHeight afterwards.
		Const.initScreenDisplayMetrics((Activity) context);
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
			convertView = getInflaterView(R.layout.item_category_game);

			viewHodler = new ViewHolder(convertView);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}

		// Every element has to be a Category for this cast.
		final Category game = (Category) arrList.get(position);

		if (game != null) {
			// PicSize.QINIU_150 is appended to the icon URL before Picasso loads it.
			if (!TextUtils.isEmpty(game.getIcon())) {
				Picasso.with(context).load(game.getIcon() + PicSize.QINIU_150)
						.into(viewHodler.ivIcon);
			}
			viewHodler.tvName.setText(game.getName());
		}

		// Bound again on every bind so that a recycled cell opens its current category; the jump
		// receives the parent of the hosting Activity.
		viewHodler.rlParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				JumpTo.getInstance().jumpToCategoryGameActivity(
						((Activity) context).getParent(), game.getId(), 0);
			}
		});

		return convertView;
	}

	/**
	 * Uses the same square sizing as MyGameAdapter, but on the name view's LayoutParams. For
	 * example, a 720 by 1280 screen and a 10 px margin give 720 / 4 - 10 = 170 px for both sides.
	 */
	public ViewGroup.LayoutParams getParams(ViewHolder holder) {

		ViewGroup.LayoutParams params = holder.tvName.getLayoutParams();

		int width = Const.screenWidth > Const.screenHeight ? Const.screenHeight
				: Const.screenWidth;

		int sWidth = (width / 4 - context.getResources().getDimensionPixelSize(
				R.dimen.my_game_margin));

		params.width = sWidth;

		params.height = sWidth;

		return params;

	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {

		// Replaces the list and redraws at once.
		this.arrList = arrsList;

		notifyDataSetChanged();
	}

	class ViewHolder {

		@InjectView(R.id.parent)
		RelativeLayout rlParent;

		@InjectView(R.id.iv_game_icon)
		ImageView ivIcon;

		@InjectView(R.id.iv_game_name)
		TextView tvName;

		@InjectView(R.id.iv_game_info)
		TextView tvInfo;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
