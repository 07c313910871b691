/*
 * Turns a list of UserInfo into rows that show each user's nickname and avatar and open that
 * user's profile when tapped. notifyDataChanged swaps in a new list and redraws, and getView
 * reuses row views through a ViewHolder kept in each view's tag and filled by Butter Knife. The
 * constructor and the click handler both cast the context, so it must be an Activity whose parent
 * is a MainActivity.
 */
package com.talsanor.browser.ui.more.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.util.PicSize;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 *  关注和粉丝
 * **/
public class AdFollows extends BaseViewAdapter {
	
	private Context context;
	private List<UserInfo> adapterList;
	/**
	 * One holder field is shared across all getView calls and reassigned each time; the click
	 * listener captures the row's UserInfo, not this field.
	 */
	private ViewHolder viewHodler;
	
	class ViewHolder {
		@Optional
		@InjectView(R.id.tv_title_view)
		TextView tvName;
		
		@InjectView(R.id.iv_game_icon)
		ImageView ivIcon;
		
		@InjectView(R.id.rl_game_layout)
		RelativeLayout rlParent;
		
		public ViewHolder(View parentView) {
			ButterKnife.inject(this, parentView);
		}
	}
	
	public AdFollows(Context context) {
		super(context);
		this.context = context;
		// The cast throws if the adapter is built with a context that is not an Activity.
		Const.initScreenDisplayMetrics((Activity) context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void notifyDataChanged(List<?> list) {
		// The list is kept by reference, and the unchecked cast means a list of another element
		// type fails only later, when getView reads an item.
		adapterList = (List<UserInfo>) list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before any data arrives, yields zero rows, so getView is never asked for an
		// item.
		return (adapterList != null) ? adapterList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the UserInfo, so callers of getItem cannot get the user
		// from it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and injection happen only for a fresh row; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_follows);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}

		final UserInfo info = adapterList.get(position);
		viewHodler.tvName.setText(info.getNickName());
		
		if (info.getAvatar() != null) {
			// The PicSize.QINIU_150 suffix is appended to the avatar URL before Picasso loads it
			// into the icon.
			Picasso.with(context).load(info.getAvatar() + PicSize.QINIU_150).into(viewHodler.ivIcon);
		}
		
		viewHodler.rlParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the context's parent is not a MainActivity, the cast throws, the exception is
				// printed and the tap does nothing.
				try {
					((MainActivity)((Activity)context).getParent()).mainJumpView.startToMainView(info.getTalsanorID(), AcUserProfile.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return convertView;
	}
}
