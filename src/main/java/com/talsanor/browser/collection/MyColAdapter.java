/*
 * Feeds a list of TileInfo albums to a list view, one row per album. Each row shows the album's
 * items in a nested grid, plus its title, or its name when the title is empty. Data arrives only
 * through notifyDataChanged, and until then the adapter reports no rows.
 */
package com.talsanor.browser.collection;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.adapter.CategoryGameAdapter;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.TouchGridView;

import java.util.List;

public class MyColAdapter extends BaseViewAdapter {

	private List<?> arrList;
	private Context context;
	private ViewHolder viewHolder;
	
	public MyColAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// PuttoCollectionDialog passes a null list to clear the rows. It counts as zero rows, so
		// getView is not called.
		return arrList != null ? arrList.size() : 0;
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
		// Rows are recycled. A new row gets a holder stored in its tag, and a reused row takes its
		// holder back from the tag.
		if (convertView == null) {
			convertView = this.getInflaterView(R.layout.item_collection);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		TileInfo tileInfo = (TileInfo) arrList.get(position);
		if(tileInfo != null){
			// Each call builds a new grid adapter, so a recycled row shows the new album's items.
			viewHolder.gameCateView.setAdapter(new CategoryGameAdapter(context,tileInfo.getItems(),2));
			if(!TextUtils.isEmpty(tileInfo.getTitle())){
				viewHolder.tvName.setText(tileInfo.getTitle());
			}else{
				SUtils.setNotEmptText(viewHolder.tvName,tileInfo.getName());
			}
		}
		return convertView;
	}

	public class ViewHolder {
		@InjectView(R.id.collection_category)
		TouchGridView gameCateView;
		@InjectView(R.id.tvName)
		TextView tvName;
		
		public ViewHolder(View view) {
			ButterKnife.inject(this,view);
		}
	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		this.arrList = arrsList;
		this.notifyDataSetChanged();
	}

}
