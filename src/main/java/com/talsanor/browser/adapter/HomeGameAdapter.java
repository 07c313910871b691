/*
 * Shows game tiles as square cells in a horizontal list. notifyDataChanged stores the tile list
 * and refreshes. getView then reuses each cell's ViewHolder from the view tag, resizes the cell
 * with setParams and binds the tile's title and its first child's icon. Tapping a cell opens that
 * child's game URL in the parent MainActivity and hides its game landing container.
 */
package com.talsanor.browser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeGameAdapter extends BaseViewAdapter {
	private List<TileInfo> arrList;
	private Context context;
	/**
	 * Overwritten on every getView call, so it only refers to the holder of the cell being bound
	 * at that moment.
	 */
	private ViewHolder viewHodler;

	public HomeGameAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrList != null ? arrList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes the list has been set.
		return arrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = getInflaterView(R.layout.item_horizontal_list_game);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		final TileInfo tileInfo = arrList.get(position);
		if (tileInfo != null) {
			setParams(viewHodler);
			List<TileInfo> tileInfoList = tileInfo.getItems();
			// Tiles with no children or a null first child skip binding, so a reused cell keeps
			// its previous title, image and click listener.
			if (tileInfoList != null && tileInfoList.size() > 0) {
				final TileInfo tileItem = tileInfoList.get(0);
				if (tileItem != null) {
					SUtils.setNotEmptText(viewHodler.tvGameName, tileInfo.getTitle());
					Picasso.with(context).load(tileItem.getIcon()).into(viewHodler.ivGameCoverView);
					viewHodler.rlGameLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((MainActivity) ((Activity) context).getParent()).updateUI(tileItem.getGameUrl());
							((MainActivity) ((Activity) context).getParent()).navigateToUrl(tileItem.getGameUrl());
							((MainActivity) ((Activity) context).getParent()).rlGameLandContainerLayout.setVisibility(View.GONE);
						}
					});
				}
			}
		}
		return convertView;
	}

	public void setParams(ViewHolder viewHodler) {
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		// Each cell is a fifth of the screen width minus 3 pixels on both sides, e.g. a 1080-pixel
		// width gives 216 - 3 = 213 pixels square.
		param.width = Const.screenWidth / 5 - 3;
		param.height = Const.screenWidth / 5 - 3;
		viewHodler.rlGameLayout.setLayoutParams(param);
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// Keeps the caller's list by reference; its elements must all be TileInfo.
		arrList = (List<TileInfo>) arrsList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

		@InjectView(R.id.rl_game_layout)
		RelativeLayout rlGameLayout;

		@InjectView(R.id.tv_game_name)
		TextView tvGameName;

		@InjectView(R.id.iv_game_img)
		RoundAngleImageView ivGameCoverView;

	}

}
