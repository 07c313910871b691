/*
 * Shows at most six photos from a list of PhotoInfo and loads each one with Picasso into an
 * ImageView. notifyDataChanged replaces the list and refreshes the host view. getView reuses
 * recycled rows through a ViewHolder kept in each view's tag.
 */
package com.talsanor.browser.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserPhotoAdapter extends BaseViewAdapter
{
	private ViewHolder viewHodler;
	private Context context;
	private List<?> adapterList;
	
	public UserPhotoAdapter(Context context)
	{
		super(context);
		this.context = context;
	}
	@Override
	public void notifyDataChanged(List<?> arrsList) 
	{
		this.adapterList = arrsList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		// Caps the row count at six, so a list of 9 shows 6, a list of 4 shows 4, and a null list
		// shows none.
		return adapterList != null ? (adapterList.size() > 6 ? 6 : adapterList.size()) : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = getInflaterView(R.layout.item_single_photo);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		}
		else
		{
			viewHodler = (ViewHolder) convertView.getTag();
		}

		// List elements must be PhotoInfo or this cast throws; because of the cap in getCount,
		// only the first six positions ever reach this line.
		final PhotoInfo info = (PhotoInfo) adapterList.get(position);
		if (info.getPath() != null)
		{
			// Picasso loads the stored path with "_150.jpg" appended, so the path is expected to
			// lack that ending.
			Picasso
					.with(context)
					.load(info.getPath() + "_150.jpg")
					.into(viewHodler.ivPhoto);
		}
		
		return convertView;
	}
	
	private ViewHolder getViewHolder(View convertView)
	{
		viewHodler = new ViewHolder();
		viewHodler.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
		return viewHodler;
	}

	class ViewHolder
	{
		private ImageView ivPhoto;
	}
}
