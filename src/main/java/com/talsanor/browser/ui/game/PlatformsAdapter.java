/*
 * Fills a list with one row per game platform, showing a round logo, a name and an arrow. Callers
 * hand over a list through notifyDataChanged, which redraws the list. getView inflates item_member
 * only for rows that are not being recycled, keeps their views in a ViewHolder stored as the row's
 * tag, and fills them from the GamePlatform at that position.
 */
package com.talsanor.browser.ui.game;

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
import com.talsanor.browser.entity.game.GamePlatform;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlatformsAdapter extends BaseViewAdapter {

	/**
	 * Held by reference as passed in. A null list yields a count of zero, and getView casts every
	 * element to GamePlatform.
	 */
	private List<?> platforms;
	/**
	 * Reassigned on every getView call, so it only points at the holder of the row bound last.
	 */
	private ViewHolder viewHodler;
	private Context context;

	public PlatformsAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void notifyDataChanged(List<?> arrsList) {
		platforms = arrsList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return platforms != null ? platforms.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_member);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		if (platforms != null) {
			GamePlatform platform = (GamePlatform) platforms.get(position);
			if (!TextUtils.isEmpty(platform.getLogo())) {
				// The logo URL gets the PicSize.QINIU_150 suffix appended before Picasso loads it
				// into the portrait view.
				Picasso.with(context).load(platform.getLogo() + PicSize.QINIU_150).into(viewHodler.imgPortrait);
			} else {
				// a load started for an earlier platform of this row must not land here
				Picasso.with(context).cancelRequest(viewHodler.imgPortrait);
				viewHodler.imgPortrait.setImageResource(R.drawable.icon_portrait_n_150);
			}
			if (!TextUtils.isEmpty(platform.getName())) {
				viewHodler.tvName.setText(platform.getName());
				viewHodler.tvName.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE, so a missing name gives up its space in the row.
				viewHodler.tvName.setVisibility(View.GONE);
			}
			viewHodler.imgArrow.setVisibility(View.VISIBLE);
			viewHodler.tvLikes.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		@InjectView(R.id.rl_memebers_list_layout)
		RelativeLayout memberListLayout;
		@InjectView(R.id.imgPortrait)
		RoundAngleImageView imgPortrait;
		@InjectView(R.id.tvName)
		TextView tvName;
		@InjectView(R.id.tvLikes)
		TextView tvLikes;
		@InjectView(R.id.imgArrow)
		ImageView imgArrow;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
