/*
 * Lists rooms by name and opens the chat room screen when a row is tapped. A password dialog comes
 * first only when the room needs one and subType is nonzero. Without that dialog, the room screen
 * opens at once and a join request with an empty password follows. With the dialog, the screen
 * opens only after the server answers 200. Request callbacks report back through myHandler, whose
 * message codes drive navigation, the error toast and closing dialogs. myHandler also dismisses
 * the shared loading dialog on every message it handles.
 */
package com.talsanor.browser.user;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.room.AcRoomChat;
import com.talsanor.browser.room.RoomInfo;
import com.talsanor.browser.room.RoomReq;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;

import java.util.List;

public class UserRoomAdapter extends BaseViewAdapter
{
	private ViewHolder viewHodler;
	private Context context;
	private List<?> adapterList;
	/**
	 * When zero, every room is entered without the password dialog, whatever its getNeedPwd value.
	 */
	private int subType;

	public UserRoomAdapter(Context context, int subType)
	{
		super(context);
		this.context = context;
		this.subType = subType;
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
		return adapterList != null ? adapterList.size() : 0;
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
			convertView = getInflaterView(R.layout.list_item_user_room);
			viewHodler = getViewHolder(convertView);
			convertView.setTag(viewHodler);
		}
		else
		{
			viewHodler = (ViewHolder) convertView.getTag();
		}

		final RoomInfo info = (RoomInfo) adapterList.get(position);
		viewHodler.tvRoomName.setText(info.getName());
		viewHodler.parent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// For example, needPwd 1 with subType 2 opens the password dialog, while needPwd 1
				// with subType 0 goes straight in.
				if (info.getNeedPwd() == 1 && subType != 0)
				{
					showLimitDialog(info);
				}
				else
				{
					// Without network, codeResponde receives a null code and neither the room
					// screen nor the join request starts.
					if (!SUtils.isNetworkAvailable(context))
					{
						CodeRespondUtils.codeResponde(context, null);
						return;
					}
					jumpToAcRoom(info);
					
					// Rooms entered without a prompt send an empty string as the password.
					RoomReq.joinRoom(info.getId(), "", new RequestCallback<BaseResp>(){

						@Override
						public void onException(ILoveGameException iloveGameException)
						{
						}

						@Override
						public void done(BaseResp t)
						{
							if(t.getCode() == 200){
								myHandler.obtainMessage(0, info);
							}else{
								myHandler.sendEmptyMessage(1);
							}
						}
						
					});
				}
			}
		});
		return convertView;
	}

	/**
	 * Cancel only closes the dialog. Sure shows the loading dialog and sends the typed password.
	 * On a 200 answer it posts code 0 carrying the room and code 2 carrying this dialog, so the
	 * handler can open the room and then close the dialog.
	 */
	private void showLimitDialog(final RoomInfo info)
	{
		final Dialog dialog = DialogUtils.createCustomDialog(R.layout.dialog_room_enter_pass,
				context);
		LinearLayout llCancel = (LinearLayout) dialog.findViewById(R.id.ll_cancel);
		llCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});

		final LinearLayout llSure = (LinearLayout) dialog.findViewById(R.id.ll_sure);
		final TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
		final EditText edtPass = (EditText) dialog.findViewById(R.id.edt_pass);
		edtPass.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Empty text turns the Sure label blue_dan and sets Sure unclickable; any typed
				// character restores blue and clickability.
				if (s.toString().length() == 0)
				{
					tvSure.setTextColor(context.getResources().getColor(R.color.blue_dan));
					llSure.setClickable(false);
				}
				else
				{
					llSure.setClickable(true);
					tvSure.setTextColor(context.getResources().getColor(R.color.blue));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		llSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The loading dialog is created lazily and reused. The handler cancels it and
				// nulls it on every message, so the next attempt builds a fresh one.
				if (tipDialog == null)
				{
					tipDialog = DialogUtils.createDialog(context);
				}
				tipDialog.show();
				
				RoomReq.joinRoom(info.getId(), edtPass.getText().toString(), new RequestCallback<BaseResp>(){
					
					@Override
					public void onException(ILoveGameException iloveGameException)
					{
						// A request exception maps to code 3, which reports a 500 code through
						// codeResponde.
						myHandler.sendEmptyMessage(3);
					}
					
					@Override
					public void done(BaseResp t)
					{
						if(t.getCode() == 200){
							// Both messages go to the same handler queue, so code 0 (open the
							// room) is handled before code 2 (close the password dialog).
							myHandler.obtainMessage(0, info).sendToTarget();
							myHandler.obtainMessage(2, dialog).sendToTarget();
						}else{
							myHandler.sendEmptyMessage(1);
						}
					}
					
				});
			}
		});
	}

	private ViewHolder getViewHolder(View convertView)
	{
		viewHodler = new ViewHolder();
		viewHodler.parent = (LinearLayout) convertView.findViewById(R.id.parent);
		viewHodler.tvRoomName = (TextView) convertView.findViewById(R.id.iv_room_name);
		return viewHodler;
	}

	class ViewHolder
	{
		private LinearLayout parent;
		private TextView tvRoomName;
	}

	private void jumpToAcRoom(RoomInfo info)
	{
		// The room screen receives the chat room ID under "channelID", plus the room ID and name
		// under their own keys.
		Intent intent = new Intent(context, AcRoomChat.class);
		intent.putExtra("channelID", info.getChatRoomID());
		intent.putExtra("roomID", info.getId());
		intent.putExtra("roomName", info.getName());
		context.startActivity(intent);
	}

	/**
	 * Shared by the Sure click and myHandler, so at most one loading dialog is held at a time.
	 */
	private Dialog tipDialog;
	// Join results: 0 enters the room, 1 reports a wrong password, 2 closes the password dialog,
	// 3 reports a failed request
	public Handler myHandler = new Handler()
	{
		// Built with the no-argument constructor, the handler is bound to the looper of the thread
		// that creates the adapter. Messages posted from request callbacks therefore run their UI
		// work on that thread.
		@Override
		public void handleMessage(Message msg)
		{
			if (tipDialog != null)
			{
				tipDialog.cancel();
				tipDialog = null;
			}
			switch (msg.what)
			{
			case 0:
				RoomInfo info = (RoomInfo) msg.obj;
				// Network is checked again when the message is handled. Without it, codeResponde
				// gets a null code and the room is not opened.
				if (!SUtils.isNetworkAvailable(context))
				{
					CodeRespondUtils.codeResponde(context, null);
					return;
				}
				jumpToAcRoom(info);
				break;
			case 1:
				Toasts.toastMessage("密码不正确!",context);
				break;
			case 2:
				Dialog dialog = (Dialog)msg.obj;
				// The null check covers a code 2 message sent without a dialog object.
				if(dialog != null){
					
					dialog.cancel();
				}
				break;
			case 3:
				CodeRespondUtils.codeResponde(context, 500);
				break;
			}
		};
	};
}
