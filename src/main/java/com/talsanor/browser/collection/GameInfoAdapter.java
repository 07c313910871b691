/*
 * Grid adapter that shows game logos, loaded with Picasso, in recycled item views and has an edit
 * mode. notifyDataChanged swaps in a new list and redraws. getView reads each item as a Game and
 * shows the edit icon when edit mode is on. setEditViews stores the mode, makes every image view
 * recorded by getView square, and redraws so each cell picks up the icon state.
 */
package com.talsanor.browser.collection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.game.Game;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GameInfoAdapter extends BaseViewAdapter {
	private boolean isEdit;
	private Context context;
	private List<?> arrList;
	private ViewHolder viewHolder;
	private int gridWidth;
	private List<ImageView> views = new ArrayList<ImageView>();
	public GameInfoAdapter(Context context, int width) {
		super(context);
		this.context = context;
		gridWidth = width;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid.
		return arrList != null ? arrList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Game; callers must read the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and binds a holder only for a new view; recycled views reuse the holder stored
		// in their tag.
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_share_game);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each bind appends the image view; setEditViews sizes every view bound so far.
		views.add(viewHolder.ivBg);
		viewHolder.ivEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// Every element must be a Game; any other type throws ClassCastException here.
		Game game = (Game) arrList.get(position);
		Picasso.with(context).load(game.getLogo()).into(viewHolder.ivBg);
		return convertView;
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList){
		arrList = arrsList;
		notifyDataSetChanged();
	}
	public void setEditViews(boolean isEdit){
		// Every cell shows the edit icon when it is bound again by notifyDataSetChanged below.
		this.isEdit = isEdit;
		for (int i = 0; i < views.size(); i++) {
			ImageView view = views.get(i);
			RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Three columns after a 30 dip margin, minus 15 px, in integer math: if screenWidth is
			// 1080 and getDip returns 90, width is (1080 - 90) / 3 - 15 = 315.
			ps.width = (Const.screenWidth - SUtils.getDip(context, 30)) / 3 -15;
			ps.height = ps.width;
			Logs.i("ps.height", ps.height + "height" +ps.width);
		}
		notifyDataSetChanged();
	}
	
/**
 * ButterKnife fills these fields through the generated injector, so they must not be private.
 */
public class ViewHolder {
		
		@InjectView(R.id.iv_game_img)
		ImageView ivBg;
		
		@InjectView(R.id.rl_grid_layout)
		RelativeLayout rlParent;
		
		@InjectView(R.id.iv_edit_view)
		ImageView ivEdit;
		
		@InjectView(R.id.tv_game_name)
		TextView tvName;
		
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
