/*
 * Lists rooms as item_room rows and handles entering them. notifyDataChanged stores the RoomInfo
 * list and reads which channel the voice manager is in, so getView can show a progress bar on that
 * room's row. checkRoom either asks for a password in a dialog, or opens AcRoomChat directly and
 * sends the join request. On the password path, RoomReq.joinRoom passes its outcome to myHandler,
 * which opens the room, shows a toast, closes dialogs or reports the failure. The context must be
 * an Activity, because rooms are opened with startActivityForResult.
 */
package com.talsanor.browser.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.taldelor.TaldeLorManager;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;

import java.util.List;

public class RoomAdapter extends BaseViewAdapter
{
	private List<?> arrList;
	private ViewHolder viewHodler;
	private Context context;
	/**
	 * When subType is nonzero, checkRoom asks for a password on a locked room the user has not yet
	 * joined. When it is 0, the password step is skipped.
	 */
	private int subType;
	/**
	 * Holds the channel id the voice manager reports as joined, or an empty string when none.
	 * getView compares it with each room's chat room id.
	 */
	private String onChannelID;
	private Dialog dialog;
	/**
	 * Holds the progress dialog shown while the password join request runs. myHandler cancels it
	 * and clears the field on every message it receives.
	 */
	private Dialog tipDialog;
	
	/**
	 * Network callbacks post here so UI work runs on the looper of the thread that built the
	 * adapter. what 0 opens the room in obj, 1 shows the wrong-password toast, 2 closes the
	 * password dialog, 3 reports a failed request.
	 */
	public Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Any message means the pending request has ended, so the progress dialog is dismissed
			// before the case-specific action runs.
			if(tipDialog!=null)
			{
				tipDialog.cancel();
				tipDialog = null;
			}
			
			switch(msg.what)
			{
				case 0:
					RoomInfo scenes = (RoomInfo)msg.obj;
					jumpToAcRoom(scenes);
					break;
				case 1:
					Toasts.toastMessage("房间密码输入错误!", context);
					break;
				case 2:
					if(dialog!=null)
					{
						dialog.cancel();
					}
					break;
				case 3:
					// Reports the failed request as code 500 through the shared response helper.
					CodeRespondUtils.codeResponde(context, 500);
					break;
			}
		}
	};
	
	public RoomAdapter(Context context, int subType)
	{
		super(context);
		this.context = context;
		this.subType = subType;
	}
	
	@Override
	public int getCount()
	{
		return arrList != null ? arrList.size() : 0;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Throws if no list has been set yet, whereas getCount treats a null list as empty.
		return arrList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = getInflaterView(R.layout.item_room);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		}else
		{
			viewHodler = (ViewHolder)convertView.getTag();
		}
		final RoomInfo scenes = (RoomInfo)arrList.get(position);
		SUtils.setNotEmptText(viewHodler.tvTitleView, scenes.getName());
		viewHodler.tvInfoView.setText("ID:" + scenes.getId());
		// The comparison is safe when the chat room id is null. The row that matches the joined
		// channel swaps the download icon for the progress bar.
		if(scenes.getChatRoomID()!=null&&scenes.getChatRoomID().equals(onChannelID))
		{
			viewHodler.tvDownloadDone.setVisibility(View.INVISIBLE);
			viewHodler.mProgress.setVisibility(View.VISIBLE);
		}else
		{
			viewHodler.mProgress.setVisibility(View.GONE);
			viewHodler.tvDownloadDone.setVisibility(View.VISIBLE);
		}
		// A getNeedPwd value of 1 shows the lock icon; any other value hides it.
		if(scenes.getNeedPwd()==1)
		{
			viewHodler.ivLocked.setVisibility(View.VISIBLE);
		}else
		{
			viewHodler.ivLocked.setVisibility(View.GONE);
		}
		// Hides the divider under the last row only. INVISIBLE keeps the divider's space in the
		// layout.
		if(position==arrList.size()-1)
		{
			viewHodler.divider.setVisibility(View.INVISIBLE);
		}else
		{
			viewHodler.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	public void checkRoom(final RoomInfo scenes)
	{
		// The password dialog appears only when all three conditions hold: the room needs a
		// password, subType is nonzero and getIsJoin is 0. Otherwise the room is entered with an
		// empty password. For example, needPwd 1 with isJoin 1 skips the dialog.
		if(scenes.getNeedPwd()==1&&subType!=0&&scenes.getIsJoin()==0)
		{
			showLimitDialog(scenes);
		}else
		{
			if(!SUtils.isNetworkAvailable(context))
			{
				// With no network, only the response helper runs, with a null code, and nothing is
				// opened or requested.
				CodeRespondUtils.codeResponde(context, null);
			}else
			{
				// The chat screen opens before the join request is sent, and both callbacks of
				// this request are empty.
				jumpToAcRoom(scenes);
				RoomReq.joinRoom(scenes.getId(), "",
					new RequestCallback<BaseResp>()
					{
						
						@Override
						public void onException(ILoveGameException iloveGameException)
						{
							
						}
						
						@Override
						public void done(BaseResp t)
						{
						}
					});
			}
		}
	}
	
	private void jumpToAcRoom(RoomInfo scenes)
	{
		// Sets the static flag RoomlistFragment.exit_room before launching. Request code 100
		// identifies this launch when the result comes back to the activity.
		RoomlistFragment.exit_room = true;
		Intent intent = new Intent(context, AcRoomChat.class);
		intent.putExtra("channelID", scenes.getChatRoomID());
		intent.putExtra("roomID", scenes.getId());
		intent.putExtra("roomName", scenes.getName());
		((Activity)context).startActivityForResult(intent, 100);
	}
	
	@Override
	public void notifyDataChanged(List<?> arrsList)
	{
		this.arrList = arrsList;
		// checkChannel runs before the refresh so the rows are drawn with the current channel id.
		// checkChannel also calls notifyDataSetChanged itself.
		checkChannel();
		notifyDataSetChanged();
	}
	
	/**
	 * Reads the channel state from the voice manager singleton into onChannelID and redraws the
	 * rows. It can also be called on its own.
	 */
	public void checkChannel()
	{
		boolean isInChannel = TaldeLorManager.getInstance().isInChannel();
		if(isInChannel)
		{
			onChannelID = TaldeLorManager.getInstance().getChannelID();
		}else
		{
			onChannelID = "";
		}
		Logs.i("onCh..............", onChannelID);
		notifyDataSetChanged();
	}
	
	private void showLimitDialog(final RoomInfo scenes)
	{
		// Each call builds a new dialog and replaces the dialog field. The cancel button and
		// myHandler's case 2 both close that dialog.
		dialog = DialogUtils.createCustomDialog(R.layout.dialog_room_enter_pass, context);
		LinearLayout llCancel = (LinearLayout)dialog.findViewById(R.id.ll_cancel);
		llCancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
		
		final LinearLayout llSure = (LinearLayout)dialog.findViewById(R.id.ll_sure);
		// The confirm button starts disabled. The watcher enables it only while the field holds at
		// least one character, so an empty password is never submitted.
		llSure.setEnabled(false);
		final TextView tvSure = (TextView)dialog.findViewById(R.id.tv_sure);
		final EditText edtPass = (EditText)dialog.findViewById(R.id.edt_pass);
		edtPass.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if(s.toString().length()==0)
				{
					tvSure.setTextColor(context.getResources().getColor(
						R.color.blue_dan));
					llSure.setEnabled(false);
				}else
				{
					llSure.setEnabled(true);
					tvSure.setTextColor(context.getResources().getColor(
						R.color.blue));
				}
			}
		});
		
		llSure.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The progress dialog is created once and then reused until myHandler clears the
				// field.
				if(tipDialog==null)
				{
					tipDialog = DialogUtils.createDialog(context);
				}
				tipDialog.show();
				RoomReq.joinRoom(scenes.getId(), edtPass.getText()
					.toString(), new RequestCallback<BaseResp>()
				{
					
					@Override
					public void onException(ILoveGameException iloveGameException)
					{
						myHandler.sendEmptyMessage(3);
					}
					
					@Override
					public void done(BaseResp t)
					{
						// A null response counts as code 0. Like any code other than 200, it goes
						// to the wrong-password branch.
						int code = t != null ? t.getCode() : 0;
						if(code==200)
						{
							// On success, two messages are posted in order: 0 opens the room, then
							// 2 closes the password dialog. Each message also cancels the progress
							// dialog, which is already null by the second one.
							myHandler.obtainMessage(0, scenes).sendToTarget();
							myHandler.sendEmptyMessage(2);
						}else
						{
							myHandler.sendEmptyMessage(1);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Holds the row's widgets, all of them required by ButterKnife.inject. The holder is stored in
	 * the row's tag so recycled rows can reuse it.
	 */
	class ViewHolder
	{
		@InjectView(R.id.rl_parent) RelativeLayout rlScenseLayout;
		@InjectView(R.id.btn_download) ImageView tvDownloadDone;
		@InjectView(R.id.tv_info_view) TextView tvInfoView;
		@InjectView(R.id.tv_title_view) TextView tvTitleView;
		@InjectView(R.id.iv_locked) ImageView ivLocked;
		@InjectView(R.id.view_divider) View divider;
		@InjectView(R.id.progressbar) ProgressBar mProgress;
		
		public ViewHolder(View v)
		{
			ButterKnife.inject(this, v);
		}
	}
}
