/*
 * Turns a list of room members, each a map with string keys, into item_online_user rows.
 * notifyDataChanged swaps in the list, and getView reads the avatar, nickname, user id, silence,
 * speaking and member-type entries for one row. Tapping a row either opens a tag dialog on the
 * hosting AcRoomChat or returns the user id to the caller through setResult and finish. For this
 * reason the context must be an AcRoomChat. receiveIsCreator must be called before any tap for the
 * creator branch to apply.
 */
package com.talsanor.browser.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUtils;
import com.taldelor.api.voichannel.MemberType;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class OnLineUserAdapter extends BaseViewAdapter
{
	private List<Map<String, Object>> adapterList;
	private ViewHolder viewHodler;
	/**
	 * This is the row mode. 0 shows the silence and speaking indicators. Any other value hides the
	 * speaking circle and the progress bar and does not touch rlSilence.
	 */
	private int type;
	private Context context;
	/**
	 * Set through receiveIsCreator. When it is true, tapping another member's row opens the tag
	 * dialog instead of returning a result.
	 */
	private boolean isCreator;
	
	public OnLineUserAdapter(Context context, int type)
	{
		super(context);
		this.type = type;
		this.context = context;
	}
	
	public void receiveIsCreator(boolean isCreator)
	{
		this.isCreator = isCreator;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void notifyDataChanged(List<?> arrsList)
	{
		// This is an unchecked cast, so every element must be a Map<String, Object> or getView
		// throws ClassCastException. The list is kept by reference.
		this.adapterList = (List<Map<String, Object>>)arrsList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return adapterList != null ? adapterList.size() : 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the map at that position.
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
		// A new row gets a fresh holder stored in its tag, and a recycled row reuses the holder
		// from its tag. The visibilities below therefore carry over from the row's earlier use
		// unless they are set again.
		if(convertView == null)
		{
			convertView = getInflaterView(R.layout.item_online_user);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		}else
		{
			viewHodler = (ViewHolder)convertView.getTag();
		}
		
		final Map<String, Object> info = adapterList.get(position);
		String avatar = (String)info.get("avatar");
		String name = (String)info.get("Nickname");
		final String userID = (String)info.get("UserId");
		// UserId must be a decimal string, otherwise parseLong throws NumberFormatException.
		final long userId = Long.parseLong(userID);
		if(!TextUtils.isEmpty(avatar))
		{
			Picasso.with(context).load(avatar).into(viewHodler.ivPhoto);
		}else
		{
			// Falls back to the default portrait when avatar is null or empty.
			viewHodler.ivPhoto.setImageResource(R.drawable.icon_portrait_n_150);
		}
		
		SUtils.setNotEmptText(viewHodler.tvName, name);
		
		viewHodler.rlParent.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				((AcRoomChat)context).setClickUserID(userId);
				// The creator gets the tag dialog for every member except themselves. A tap on the
				// creator's own row matches Customer.talsanorId and takes the result branch
				// instead.
				if(isCreator && (Customer.talsanorId != userId))
				{
					Logs.i("isCre............", isCreator + "..." + Customer.talsanorId+ "..." + userId);
					((AcRoomChat)context).showTagDialog(2);
				}else
				{
					// Returns TYPE_INT 2 and the tapped user id to the caller, then closes the
					// activity.
					Intent intent = new Intent();
					intent.putExtra(JumpTo.TYPE_INT,
							2);
					intent.putExtra(JumpTo.TYPE_LONG, userId);
					((Activity)context).setResult(Activity.RESULT_OK, intent);
					((Activity)context).finish();
				}
			}
		});
		
		// A missing key keeps its default: Common member, not silenced, not speaking. A present
		// value must be a Boolean or MemberType, or the cast throws.
		MemberType type = MemberType.Common;
		boolean silence = false,isSpeak= false;
		if(null!=info.get("Silence"))
		{
			silence = (Boolean)info.get("Silence");
		}
		if(null!=info.get("SpeakState"))
		{
			isSpeak = (Boolean)info.get("SpeakState");
		}
		if(null!=info.get("MemberType"))
		{
			type = (MemberType)info.get("MemberType");
		}
		
		// 说话状态
		if(this.type==0)
		{
			// In mode 0, silence decides only rlSilence. ivCicle is hidden here and then set by
			// the speaking check below, which overrides it. For example, silence true and speaking
			// true leaves rlSilence, the circle and the progress bar all visible.
			if(silence)
			{
				viewHodler.rlSilence.setVisibility(View.VISIBLE);
				viewHodler.ivCicle.setVisibility(View.GONE);
			}else
			{
				viewHodler.ivCicle.setVisibility(View.GONE);
				viewHodler.rlSilence.setVisibility(View.GONE);
			}
			
			if(isSpeak)
			{
				viewHodler.ivCicle.setVisibility(View.VISIBLE);
				viewHodler.progressbar.setVisibility(View.VISIBLE);
			}else
			{
				viewHodler.ivCicle.setVisibility(View.GONE);
				viewHodler.progressbar.setVisibility(View.GONE);
			}
		}else
		{
			viewHodler.ivCicle.setVisibility(View.GONE);
			viewHodler.progressbar.setVisibility(View.GONE);
		}
		
		// Only President members show the creator badge. Here type is the local MemberType, not
		// the field this.type.
		if(type.equals(MemberType.President))
		{
			viewHodler.ivCreator.setVisibility(View.VISIBLE);
			viewHodler.ivCreator.setBackground(context.getResources()
				.getDrawable(R.drawable.voice_icon_creator));
		}else
		{
			viewHodler.ivCreator.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder
	{
		@InjectView(R.id.rl_game_layout) RelativeLayout rlParent;
		@Optional @InjectView(R.id.iv_game_icon) ImageView ivPhoto;
		@InjectView(R.id.iv_creator) ImageView ivCreator;
		@InjectView(R.id.iv_circle) ImageView ivCicle;
		@InjectView(R.id.progressbar) ProgressBar progressbar;
		@InjectView(R.id.rl_silence) RelativeLayout rlSilence;
		
		@Optional @InjectView(R.id.tv_title_view) TextView tvName;

		public ViewHolder(View v)
		{
			ButterKnife.inject(this, v);
		}
	}
}
