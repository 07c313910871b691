/*
 * Shows up to three game icons in one person's game grid, from a list that is fixed when the
 * adapter is built. getView binds each cell through a ViewHolder found with findViewById and kept
 * as the cell's tag. notifyDataChanged does nothing, so a new list needs a new adapter, which is
 * what NearAdapter does on every bind.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.game.Game;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 
* @Description: 游戏圈子中person 下游戏grid的adpater
* @File: PepoleGameAdapter.java 
 */
public class PepoleGameAdapter extends BaseViewAdapter {

	private Context context;
	
	private ViewHolder holder;
	
	private List<Game> gameList;

	public PepoleGameAdapter(Context context, List<Game> gameList) {
		super(context);
		
		this.context = context;
		
		this.gameList = gameList;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the number of cells at three: five games give 3, two give 2 and a null list gives
		// 0.
		return gameList != null ? (gameList.size() > 3 ? 3 :gameList.size()) : 0;
	}

	@Override
	public Object getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_games_list);
			
			holder = getViewHolder(convertView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Game game = gameList.get(position);
		
		// PicSize.QINIU_150 is appended to a logo URL; a cell without a logo shows the
		// lighter_gray2 colour resource instead.
		if(!TextUtils.isEmpty(game.getLogo())){
			Picasso.with(context).load(game.getLogo() + PicSize.QINIU_150)
			       .into(holder.imageView);
		}else{
			holder.imageView.setImageResource(R.color.lighter_gray2);
		}
		

		return convertView;
	}

	
	/**
	 * Stores the new holder in the holder field and also returns it for tagging.
	 */
	private ViewHolder getViewHolder(View convertView) {
		
		holder = new ViewHolder();
		
		holder.imageView = (RoundAngleImageView) convertView.findViewById(R.id.iv_game_icon);
		
		return holder;
	}


	@Override
	public void notifyDataChanged(List<?> arrsList) {

	}
	
	class ViewHolder{
		
		private RelativeLayout parent;
		
		private RoundAngleImageView imageView;
		
		
	}

}
