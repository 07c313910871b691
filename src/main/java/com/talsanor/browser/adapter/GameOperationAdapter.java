/*
 * Supplies rows built from the operation-game layout. Each row's image view is resized once, when
 * the row is first inflated, to a square a third of Const.screenWidth wide. The list is given to
 * the constructor and can be replaced through notifyDataChanged. getView reuses a recycled row by
 * reading back its ViewHolder tag.
 */
package com.talsanor.browser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talsanor.browser.R;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.view.CustomerImageView;

import java.util.List;

public class GameOperationAdapter extends BaseViewAdapter {
	
	private ViewHolder viewHodler;
	private List<?> arrList;
	private Context context;
	
	public GameOperationAdapter(Context context, List<?> arrsList) {
		super(context);
		this.context = context;
		this.arrList = arrsList;
		notifyDataSetChanged();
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
			convertView = getInflaterView(R.layout.item_list_operation_game);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		return convertView;
	}
	
	private ViewHolder getViewHolder(View convertView) {
		viewHodler = new ViewHolder();
		viewHodler.ivImgView = (CustomerImageView) convertView.findViewById(R.id.iv_operation_img);
		// The fresh params replace the inflated ones, so any layout rules or margins set on this
		// image in the XML no longer apply.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This uses integer division: a width of 1080 gives a 360 by 360 square, and 1081 also
		// gives 360.
		mParams.width = Const.screenWidth / 3 ;
		mParams.height = mParams.width;
		viewHodler.ivImgView.setLayoutParams(mParams);
		return viewHodler;
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.arrList = arrsList;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		private CustomerImageView ivImgView;
	}
}
