/*
 * Feeds a list of chat messages, picking a sent or received row layout per message. It fills each
 * recycled row with a time label, an avatar, one kind of content and, on sent rows, a delivery
 * status. Messages are kept oldest first and matched by id through indexOf for both adding and
 * replacing. The owning AcChat supplies the context, the id of the voice message now playing, and
 * the target for voice clicks.
 */
package com.talsanor.browser.user.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.api.TaldelorMessage;
import com.talsanor.browser.api.TaldelorMessageType;
import com.talsanor.browser.api.TaldelorUser;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.util.PicSize;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Utils;
import com.squareup.picasso.Picasso;
import com.taldelor.api.TaldelorAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表：自己发的消息在右边（带发送状态），对方的在左边；文字（含表情）、图片、语音
 * （点击播放）和自定义消息。
 */
public class ChatMessageAdapter extends BaseAdapter {

	private static final int TYPE_RECEIVED = 0;
	private static final int TYPE_SENT = 1;
	/** 与上一条相隔超过 5 分钟时显示时间 */
	private static final long TIME_GAP = 5 * 60 * 1000;
	/** 图片消息缩略图边长（dp） */
	private static final int IMAGE_SIZE_DIP = 120;

	private AcChat chat;
	private LayoutInflater inflater;
	private List<TaldelorMessage> messages;
	/** 自己的头像（本地保存的登录用户） */
	private String myAvatar;

	public ChatMessageAdapter(AcChat chat, List<TaldelorMessage> messages) {
		this.chat = chat;
		this.inflater = LayoutInflater.from(chat);
		// A null list becomes an empty one so that later calls never see null; a non-null list is
		// used as given, so addMsgToBottom also adds to the caller's list.
		this.messages = messages != null ? messages : new ArrayList<TaldelorMessage>();
		// Read once from the stored login data; if no UserInfo is stored, myAvatar stays null and
		// sent rows show the default portrait.
		Object me = new CommonService(chat).getObjectData(CommonDBType.TYPE_OF_USER_DATA);
		if (me instanceof UserInfo) {
			myAvatar = ((UserInfo) me).getAvatar();
		}
	}

	/**
	 * 加到最后；已在列表中的（同一 id）不重复加入。
	 */
	public void addMsgToBottom(TaldelorMessage message) {
		if (message == null) {
			return;
		}
		if (indexOf(message) < 0) {
			messages.add(message);
		}
		// Notified even when the message was already present, so the list is redrawn either way.
		notifyDataSetChanged();
	}

	/**
	 * 换成 list（由旧到新）。
	 */
	public void refreshData(List<TaldelorMessage> list) {
		// Copied, so later changes the caller makes to list do not reach the adapter.
		messages = list != null ? new ArrayList<TaldelorMessage>(list) : new ArrayList<TaldelorMessage>();
		notifyDataSetChanged();
	}

	/**
	 * 用 message 替换列表中同一 id 的消息（例如发送状态变了）。
	 */
	public void updateMessage(TaldelorMessage message) {
		if (message == null) {
			return;
		}
		int index = indexOf(message);
		if (index >= 0) {
			messages.set(index, message);
			notifyDataSetChanged();
		}
	}

	private int indexOf(TaldelorMessage message) {
		for (int i = 0; i < messages.size(); i++) {
			// The first message with an equal id wins, so a duplicate id would always resolve to
			// the earliest one.
			if (messages.get(i).getId() == message.getId()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public TaldelorMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return messages.get(position).getId();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the list recycle sent rows only for sent messages and received rows
		// only for received ones; getView relies on this when it reuses convertView without
		// checking its layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isMine(messages.get(position)) ? TYPE_SENT : TYPE_RECEIVED;
	}

	/**
	 * 发送者是当前登录用户（或没有名字，即未登录时在本机创建的）即为自己的消息。
	 */
	private boolean isMine(TaldelorMessage message) {
		TaldelorUser sender = message.getSender();
		// A sender without a name counts as mine, so such messages always appear on the right.
		if (sender == null || sender.name == null) {
			return true;
		}
		return sender.name.equals(TaldelorAPI.getInstance().getCurrentLoginUser().name);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TaldelorMessage message = messages.get(position);
		boolean mine = isMine(message);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(mine ? R.layout.item_chat_sent : R.layout.item_chat_received, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 时间：第一条，或与上一条相隔超过 5 分钟
		if (position == 0 || message.getDate() - messages.get(position - 1).getDate() > TIME_GAP) {
			holder.tvTime.setText(Utils.getRecentlyTime(message.getDate(), System.currentTimeMillis(), chat));
			holder.tvTime.setVisibility(View.VISIBLE);
		} else {
			holder.tvTime.setVisibility(View.GONE);
		}

		String avatar = mine ? myAvatar : (message.getSender() != null ? message.getSender().getAvatar() : null);
		if (!TextUtils.isEmpty(avatar)) {
			Picasso.with(chat).load(avatar + PicSize.QINIU_150).into(holder.ivAvatar);
		} else {
			holder.ivAvatar.setImageResource(R.drawable.icon_portrait_n_150);
		}

		// All three content views are hidden first because a recycled row may still show the
		// previous message's kind; only the view matching this type is shown again.
		holder.tvContent.setVisibility(View.GONE);
		holder.ivImage.setVisibility(View.GONE);
		holder.llVoice.setVisibility(View.GONE);
		TaldelorMessageType type = message.getType();
		if (type == TaldelorMessageType.TaldelorMessageTypeImage) {
			holder.ivImage.setVisibility(View.VISIBLE);
			int size = SUtils.getDip(chat, IMAGE_SIZE_DIP);
			// Loaded from the local media file and scaled to fit a square of IMAGE_SIZE_DIP
			// converted to pixels.
			if (message.getMediaPath() != null) {
				Picasso.with(chat).load(new File(message.getMediaPath())).resize(size, size).centerInside()
						.into(holder.ivImage);
			}
		} else if (type == TaldelorMessageType.TaldelorMessageTypeAudio) {
			holder.llVoice.setVisibility(View.VISIBLE);
			// The duration is divided by 1000 and rounded, with a floor of 1, so 300 gives 1" and
			// 2600 gives 3".
			holder.tvVoiceLength.setText(Math.max(1, Math.round(message.getDuration() / 1000f)) + "\"");
			// 正在播放的一条换成播放中的图标
			holder.ivVoice.setImageResource(chat.getPlayingId() == message.getId() ? R.drawable.chat_voice_playing
					: R.drawable.chat_voice);
			// A new listener is set on each bind, so a click always plays the message currently
			// bound to this row.
			holder.llVoice.setOnClickListener(new TaldelorVoicePlayClickListener(message, chat));
		} else if (type == TaldelorMessageType.TaldelorMessageTypeUserData) {
			holder.tvContent.setVisibility(View.VISIBLE);
			String text = "[自定义消息]";
			if (message.getExtraData() != null) {
				// The extra bytes are decoded with the platform default charset and appended after
				// the label.
				text += new String(message.getExtraData());
			}
			holder.tvContent.setText(text);
		} else {
			holder.tvContent.setVisibility(View.VISIBLE);
			SUtils.setEmojiView(message.getText(), holder.tvContent, chat);
		}

		// Only sent rows have a status view, so this check skips received rows; any status other
		// than the three listed hides the label.
		if (holder.tvStatus != null) {
			switch (message.getStatus()) {
			case TaldelorMessage.STATUS_SENDING:
				holder.tvStatus.setText("发送中");
				holder.tvStatus.setVisibility(View.VISIBLE);
				break;
			case TaldelorMessage.STATUS_SENT:
				holder.tvStatus.setText("已发送");
				holder.tvStatus.setVisibility(View.VISIBLE);
				break;
			case TaldelorMessage.STATUS_SEND_FAILED:
				holder.tvStatus.setText("发送失败");
				holder.tvStatus.setVisibility(View.VISIBLE);
				break;
			default:
				holder.tvStatus.setVisibility(View.GONE);
				break;
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvTime;
		ImageView ivAvatar;
		TextView tvContent;
		ImageView ivImage;
		LinearLayout llVoice;
		ImageView ivVoice;
		TextView tvVoiceLength;
		/** 只有自己的消息有 */
		TextView tvStatus;

		ViewHolder(View view) {
			tvTime = (TextView) view.findViewById(R.id.tv_chat_time);
			ivAvatar = (ImageView) view.findViewById(R.id.iv_chat_avatar);
			tvContent = (TextView) view.findViewById(R.id.tv_chat_content);
			ivImage = (ImageView) view.findViewById(R.id.iv_chat_image);
			llVoice = (LinearLayout) view.findViewById(R.id.ll_chat_voice);
			ivVoice = (ImageView) view.findViewById(R.id.iv_chat_voice);
			tvVoiceLength = (TextView) view.findViewById(R.id.tv_chat_voice_length);
			tvStatus = (TextView) view.findViewById(R.id.tv_chat_status);
		}
	}
}
