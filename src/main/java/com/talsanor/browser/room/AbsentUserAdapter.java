/*
 * Fills the room member list. notifyDataChanged swaps in a list of UserInfo, and getView binds
 * each recycled row with its avatar, nickname, mute or speaking state and creator badge.
 * receiveState records the viewer's own role, which decides what tapping a row does. A creator or
 * manager gets a tag dialog on the hosting AcRoomChat. Anyone else sends the tapped user id back
 * as the activity result, and the activity closes. The type given at construction chooses whether
 * the mute and speaking indicators are shown (type 0) or hidden.
 */
package com.talsanor.browser.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/***
 * 房间人员adapter
 */
public class AbsentUserAdapter extends BaseViewAdapter {
	/**
	 * Null until notifyDataChanged runs; getCount reports 0 in that case.
	 */
	private List<UserInfo> adapterList;
	private Context context;
	private int type;
	private boolean isCreator, isManager;
	/**
	 * Holds whichever row holder was bound last; the click listener captures the row's UserInfo,
	 * not this field.
	 */
	private ViewHolder viewHodler;

	public AbsentUserAdapter(Context context, int type) {
		super(context);
		this.type = type;
		this.context = context;
	}

	/**
	 * The listener reads these flags when a row is clicked, not when it is bound, so a later call
	 * also changes the behaviour of rows already on screen.
	 */
	public void receiveState(boolean isCreator, boolean isAdmin) {
		this.isCreator = isCreator;
		this.isManager = isAdmin;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// Keeps the list passed in, and the unchecked cast assumes it holds UserInfo; a different
		// element type fails later in getView.
		adapterList = (List<UserInfo>) arrsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return adapterList != null ? adapterList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the UserInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycling: a new row is inflated only when none is offered, and its holder rides in the
		// view tag so reused rows skip the id lookups.
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_absent_user);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		final UserInfo info = adapterList.get(position);
		// The size suffix is appended to the avatar URL; a null avatar falls back to the bundled
		// portrait.
		if (info.getAvatar() != null) {// 头像
			Picasso.with(context)
					.load(info.getAvatar() + PicSize.QINIU_150)
					.into(viewHodler.ivPhoto);
		} else {
			viewHodler.ivPhoto.setImageResource(R.drawable.icon_portrait_n_150);
		}

		SUtils.setNotEmptText(viewHodler.tvName, info.getNickName());

		viewHodler.rlParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setClickUserID runs before every branch (the menu acts on this id), so context must
				// be an AcRoomChat even for plain members, or the cast throws.
				((AcRoomChat) context).setClickUserID(info.getUserID());
				// The creator check runs first, so a user who is both creator and manager gets
				// dialog 2.
				if (isCreator) {
					((AcRoomChat) context).showTagDialog(2);

				} else if (isManager) {
					((AcRoomChat) context).showTagDialog(3);
				} else {
					// The result carries type 2 and the tapped user's id under the JumpTo keys.
					Intent intent = new Intent();
					intent.putExtra(JumpTo.TYPE_INT, 2);
					intent.putExtra(JumpTo.TYPE_LONG, info.getUserID());
					((Activity) context).setResult(Activity.RESULT_OK, intent);
					((Activity) context).finish();
				}
			}
		});
		// type 为 0 时显示禁言与说话状态
		if (type == 0) {

			// Exactly one of the mute panel and the circle is visible: muted users show rlSilence,
			// everyone else shows ivCicle.
			if (info.isFortbitTalk()) {
				viewHodler.rlSilence.setVisibility(View.VISIBLE);
				viewHodler.ivCicle.setVisibility(View.GONE);
			} else {
				viewHodler.ivCicle.setVisibility(View.VISIBLE);
				viewHodler.rlSilence.setVisibility(View.GONE);
			}

			// 如果处于正在说话的状态 播放动画
			if (info.isSpeak()) {
				viewHodler.progressbar.setVisibility(View.VISIBLE);
				// A recycled row may still carry the red tint of a silent user, so the filter is
				// cleared explicitly.
				viewHodler.ivPhoto.getBackground().clearColorFilter();
			} else {
				viewHodler.progressbar.setVisibility(View.GONE);
				// Multiplying by white keeps the original colours and adding 0xaa0000 raises red;
				// mutate() stops the tint from reaching other views that share the drawable's
				// state.
				viewHodler.ivPhoto.getBackground().mutate().setColorFilter(new LightingColorFilter(0xffffffff,0xffaa0000));
			}
		} else {
			// Other types hide the circle and the speaking progress bar.
			viewHodler.ivCicle.setVisibility(View.GONE);
			viewHodler.progressbar.setVisibility(View.GONE);
		}

		// 判断是否为创建者
		if (info.isCreator()) {
			// The badge drawable is set on each bind, and non-creators get the badge hidden so
			// recycled rows don't keep it.
			viewHodler.ivCreator.setVisibility(View.VISIBLE);
			viewHodler.ivCreator.setBackground(context.getResources()
					.getDrawable(R.drawable.voice_icon_creator));
		} else {

			viewHodler.ivCreator.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Fields are filled by the generated injector through ButterKnife.inject; the tagged ones may
	 * stay null.
	 */
	class ViewHolder {
		@InjectView(R.id.iv_game_icon)
		@Optional
		ImageView ivPhoto;

		@InjectView(R.id.iv_creator)
		ImageView ivCreator;

		@InjectView(R.id.tv_title_view)
		@Optional
		TextView tvName;

		@InjectView(R.id.iv_circle)// 转圈圈
		ImageView ivCicle;

		@InjectView(R.id.progressbar)
		ProgressBar progressbar;

		@InjectView(R.id.rl_game_layout)
		RelativeLayout rlParent;

		@InjectView(R.id.rl_silence)
		RelativeLayout rlSilence;// 禁言
		
		

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
