/*
 * Supplies the rows of a pop-up action menu. notifyDataChanged(String[], int) sets the labels and
 * a menu type; getView maps a tap on each row to a TagClickListener action chosen by type and
 * position. Every tap first calls listener.finish(). Type 0 covers copy and exit, type 1 covers
 * copy and room update, and type 2 covers kick-out, mute and profile. receiveForbitState only
 * changes the type 2 label at position 1, so call it before the menu is refreshed.
 */
package com.talsanor.browser.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;

import java.util.List;

public class RoomMoreAdapter extends BaseViewAdapter {
	private Context context;
	private ViewHolder viewHolder;
	private String[] tagsList;

	private int type;
	private TagClickListener listener;
	/**
	 * When true, the type 2 row at position 1 shows the unmute label instead of the mute label.
	 */
	private boolean forbit;//判断用户是否被禁言
	public RoomMoreAdapter(Context context,TagClickListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Zero rows until notifyDataChanged(String[], int) sets tagsList.
		return tagsList != null ? tagsList.length : 0;
	}
	
	public void receiveForbitState(boolean isForbit){
		this.forbit = isForbit;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row stores its holder as the view tag; a recycled row reads it back.
		if (convertView == null) {
			convertView = getInflaterView(R.layout.item_trend_tags);
			viewHolder = getViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String info = tagsList[position];
		if (info != null) {
			viewHolder.tagName.setText(info);
			viewHolder.parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.finish();
				}
			});
		}
		
		// Replaces the label at position 1 for type 2 with text chosen by forbit.
		if (type == 2 && position == 1) {
			if (forbit) {
				viewHolder.tagName.setText("解除禁言");
			} else {
				viewHolder.tagName.setText("禁言");
			}
		}

		// For type 1, position 2 gets an orange background with white text, and the other rows get
		// light grey with blue text.
		if (type == 1) {
			if (position == 2) {
				viewHolder.parent.setBackground(context.getResources().getDrawable(R.color.turn_orange));
				viewHolder.tagName.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				viewHolder.parent.setBackground(context.getResources().getDrawable(R.color.turn_white_grey));
				viewHolder.tagName.setTextColor(context.getResources().getColor(R.color.blue));
			}
		}

		// This listener replaces the one set above, so every row runs finish() and then the action
		// for its type and position. Example: type 1, position 2 only calls finish(), since no
		// case covers it.
		viewHolder.parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.finish();
				if (type == 0) {
					if (position == 0) {
						listener.copyChannelName();
					} else if (position == 1) {
						listener.exitRoom();
					}
				} else if (type == 1) {
					switch (position) {
					case 0:
						listener.copyChannelName();
						break;
					case 1:
						listener.updateRoomInfo();
						break;
	   				default:
						break;
					}
				} else if (type == 2) {
					switch (position) {
					case 0:
						listener.kickOut();
						break;
					case 1:
						listener.forbitTalk();
						break;
					case 2:
						listener.visitUserProfile();
						break;
					default:
						break;
					}
				}
			}
		});

		return convertView;
	}

	private ViewHolder getViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.tagName = (TextView) convertView.findViewById(R.id.tv_tag);
		viewHolder.parent = (RelativeLayout) convertView.findViewById(R.id.parent);
		return viewHolder;

	}

	@Override
	public void notifyDataChanged(List<?> arrsList) {
		notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @param arrsList
	 *            菜单项
	 * @param type
	 *            菜单类型
	 */
	public void notifyDataChanged(String[] arrsList,int type) {
		this.tagsList = arrsList;
		this.type = type;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		TextView tagName;
		RelativeLayout parent;
	}

}
