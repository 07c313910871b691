/*
 * Feeds a list of GameInfo entries to a list or grid and shows one logo image per row. A caller
 * passes the data through notifyDataChanged, which keeps the list and asks the host view to
 * redraw. getView then reuses recycled rows through a ViewHolder stored in each view's tag and
 * loads the logo with Picasso. The image is sized only once, when its row is first inflated.
 */
package com.talsanor.browser.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.GameInfo;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserGameAdapter extends BaseViewAdapter
{
	/**
	 * Overwritten on every getView call, so it only ever refers to the row bound most recently.
	 */
	private ViewHolder viewHodler;
	private Context context;
	private List<?> adapterList;

	public UserGameAdapter(Context context)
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
		// Before any list arrives the adapter reports zero rows.
		return adapterList != null ? adapterList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the GameInfo at that position.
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
			convertView = getInflaterView(R.layout.item_games);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		}
		else
		{
			viewHodler = (ViewHolder) convertView.getTag();
		}

		final GameInfo info = (GameInfo) adapterList.get(position);
		// With a null logo no load starts, and the image view keeps whatever it showed before.
		if (info.getLogo() != null)
		{
			Picasso
					.with(context)
					.load(info.getLogo() + PicSize.QINIU_150)
					.into(viewHodler.ivPhoto);
		}
		
		return convertView;
	}
	
	private ViewHolder getViewHolder(View convertView)
	{
		viewHodler = new ViewHolder();
		viewHodler.ivPhoto = (RoundAngleImageView) convertView.findViewById(R.id.iv_photo);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHodler.ivPhoto.getLayoutParams();
		// The image is a square a third of the leftover width; for example, screenWidth 1080 with
		// getDip returning 600 gives (1080 - 600) / 3 = 160 per side. The cast needs iv_photo's
		// parent to be a LinearLayout.
		int width = Const.screenWidth - SUtils.getDip(context, 200);
		params.width = width /3;
		params.height = width/3;
		return viewHodler;
	}

	class ViewHolder
	{
		private RoundAngleImageView ivPhoto;
	}
}
