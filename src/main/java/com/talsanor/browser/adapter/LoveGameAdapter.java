/*
 * Shows a list of Category items as rows with an icon, a name and a select toggle, and lets the
 * user flip each category's selected flag. The list arrives through notifyDataChanged and getCount
 * sizes itself from it. getView binds each row through a ViewHolder that is kept as the row view's
 * tag. The selected flag is stored on the Category objects themselves, so a choice outlives row
 * recycling and can be read back from the same objects afterwards.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.game.Category;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 
* @Description: 分类管理适配器
* @File: LoveGameAdapter.java 
 */
public class LoveGameAdapter extends BaseViewAdapter {

	private Context context;
	
	/**
	 * Null until notifyDataChanged is called, and getCount reports zero rows while it is null.
	 */
	private List<Category> categorys;
	
	/**
	 * Set again on every getView call to the holder of the row being bound.
	 */
	private ViewHolder viewHolder;

	public LoveGameAdapter(Context context) {
		super(context);

		this.context = context;
	}

	@Override
	public int getCount() {
		return categorys != null ? categorys.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its holder, filled by ButterKnife in the ViewHolder
		// constructor, is stored as the tag; a recycled row hands its holder back through getTag.
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_love_game);

			viewHolder = new ViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(viewHolder == null){
			SUtils.i("Viewholder.isn null");
		}else{
			SUtils.i(viewHolder.ivPhoto);
		}

		final Category category = categorys.get(position);

		if (category != null) {
			
			 // PicSize.QINIU_150 is appended to the icon URL before Picasso loads it.
			 if(!TextUtils.isEmpty(category.getIcon())){
				 Picasso.with(context)
			       .load(category.getIcon() + PicSize.QINIU_150)
			       .into(viewHolder.ivPhoto);
			 }
		}
		SUtils.i(category.getName());
		SUtils.setNotEmptText(viewHolder.tvEntry,category.getName());
		viewHolder.rbChoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Flips the flag on the Category this row captured and swaps the background at
				// once; notifyDataSetChanged then rebinds the visible rows, and the block below
				// redraws the same state from isSelected.
				if(category.isSelected()){
					category.setSelected(false);
					
					v.setBackground(context.getResources().getDrawable(R.drawable.home_grid_select));
				}else{
					category.setSelected(true);
					
					v.setBackground(context.getResources().getDrawable(R.drawable.home_grid_selected));
				}
				
				notifyDataSetChanged();
				
			}
		});
		 
		// Applied on every bind so that a recycled row shows the state of its current category and
		// not the previous one.
		if(category.isSelected()){
			viewHolder.rbChoose.setBackground(context.getResources().getDrawable(R.drawable.home_grid_selected));
		}else{
			viewHolder.rbChoose.setBackground(context.getResources().getDrawable(R.drawable.home_grid_select));
		}

		return convertView;
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		
		// Stores the list without calling notifyDataSetChanged, and the cast expects every element
		// to be a Category.
		this.categorys = (List<Category>)arrsList;
		
	}
	
	 class ViewHolder{
		
		@InjectView(R.id.item_photo)
		ImageView ivPhoto;
		
		@InjectView(R.id.item_choose)
		ImageView rbChoose;
		
		@InjectView(R.id.item_love_game)
		TextView tvEntry;
		
		public ViewHolder(View view){
			ButterKnife.inject(this,view);
		}
	
	}

}
