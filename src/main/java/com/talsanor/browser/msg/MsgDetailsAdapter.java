/*
 * Lists message-centre notices, one row per MsgInfo, once notifyDataChanged supplies the list.
 * getView reuses each row's holder through the view tag, fills in time, text, nickname and avatar,
 * and wires a click that hands the sender's profile back to the previous screen. getView stores
 * the current holder in a shared field that jumpTo reads, so jumpTo must run right after the
 * holder is set for that row.
 */
package com.talsanor.browser.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.user.MsgInfo;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 消息中心的Adapter
 */
public class MsgDetailsAdapter extends BaseViewAdapter {

	/**
	 * Holder of the row being bound right now; every getView call overwrites it.
	 */
	private ViewHodler viewHodler;

	private List<MsgInfo> noticesList;

	private Context context;
	
	public MsgDetailsAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList) {
		// Unchecked cast: each element must be a MsgInfo, or getView fails when it reads that
		// element.
		noticesList = (List<MsgInfo>) arrsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before notifyDataChanged is first called, shows zero rows.
		return noticesList != null ? noticesList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MsgInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row gets its holder stored as the tag, so later reuse skips the view lookups.
			convertView = getInflaterView(R.layout.item_notification);
			viewHodler = new ViewHodler(convertView); 
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		final MsgInfo info = noticesList.get(position);
		if (info != null) {
			// Called after viewHodler is set for this row, so the listener lands on this row's
			// layout.
			jumpTo(info);

			// Relative time label built from the notice's creation time and the current clock.
			String createDt = Utils.getRecentlyTime(info.getCreateDt(), System.currentTimeMillis(),context);
			viewHodler.tv_time.setText(createDt);
			// Text is set only when non-empty; SUtils.setEmojiView renders it into tv_content.
			if (!TextUtils.isEmpty(info.getMsgText())) {
				SUtils.setEmojiView(info.getMsgText(), viewHodler.tv_content, context);
			}

			if (info.getUser() != null) {
				viewHodler.tv_nickName.setText(info.getUser().getNickName());
			}
			// Picasso loads the avatar URL with the PicSize.QINIU_150 suffix appended. Without a
			// user or avatar URL, the bundled portrait drawable is shown instead.
			if (info.getUser() != null && !TextUtils.isEmpty(info.getUser().getAvatar())) {
				Picasso.with(context).load(info.getUser().getAvatar() + PicSize.QINIU_150).into(viewHodler.imgAvatar);
			} else {
				viewHodler.imgAvatar.setImageResource(R.drawable.icon_portrait_n_150);
			}
		}
		//头像下面的图片背景，隐藏
		viewHodler.img_bg.setVisibility(View.GONE);
		return convertView;
	}
	
	
	
	

	/**
	 * 点击条目时把用户信息返回给上一个界面并关闭当前界面
	 */
	private void  jumpTo(final MsgInfo info){
		// Replaces any listener left on a reused row, so a click always uses the info from that
		// row's latest binding.
		viewHodler.llParent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks on notices that have no user do nothing.
				if (info.getUser() != null) {
					Intent  intent = new Intent();
					intent.setClass(context, AcUserProfile.class);
					// The profile intent is not started here; it is handed back as the result,
					// carrying 2 and the user's talsanor id.
					intent.putExtra(JumpTo.TYPE_INT, 2);
					intent.putExtra(JumpTo.TYPE_LONG, info.getUser().getTalsanorID());
					((Activity) context).setResult(Activity.RESULT_OK, intent);
					((Activity)context).finish();
				}
			}
		});
	}

	/**
	 * ButterKnife.inject fills these fields from the row view; they stay non-private so the
	 * injector class can assign them.
	 */
	class ViewHodler {
		@InjectView(R.id.iv_avatar) ImageView   imgAvatar;
		@InjectView(R.id.info_layout) LinearLayout llParent;
		@InjectView(R.id.tv_content) TextView tv_content;
		@InjectView(R.id.iv_content_img) ImageView   img_bg;
		@InjectView(R.id.tv_time) TextView tv_time;
		@InjectView(R.id.tv_name) TextView tv_nickName;
		public ViewHodler(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
