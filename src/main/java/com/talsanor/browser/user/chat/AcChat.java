/*
 * Runs a one-to-one chat screen with the peer built from the "key_user" extra. onCreate opens a
 * session for that peer, and initView wires the input bar, the emoji and more-type panels and the
 * pull-to-refresh list, then fills ChatMessageAdapter from stored messages. Text, user-data and
 * voice messages go to api.sendMessage and are appended to the adapter at once, and onSendMessage
 * later updates that row. Incoming messages from either onReceiveMessage overload are appended
 * only when their sender name equals the peer name. onDestroy undoes the listener and session set
 * up in onCreate.
 */
package com.talsanor.browser.user.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.api.TaldelorChatTarget;
import com.talsanor.browser.api.TaldelorMessage;
import com.talsanor.browser.api.TaldelorMessageType;
import com.talsanor.browser.api.TaldelorNotify;
import com.talsanor.browser.api.TaldelorUser;
import com.talsanor.browser.api.PathUtil;
import com.talsanor.browser.api.listener.ChatListener;
import com.talsanor.browser.api.listener.DownloadListener;
import com.talsanor.browser.api.listener.LoginListener;
import com.talsanor.browser.api.listener.NotifyListener;
import com.talsanor.browser.api.listener.PlayListener;
import com.talsanor.browser.api.listener.UserListener;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.emoji.IconEntity;
import com.talsanor.browser.emoji.MyEmojiService;
import com.talsanor.browser.emoji.MyEmojiView;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.RTPullListView;
import com.taldelor.api.TaldelorAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat screen for the user passed under "key_user". It registers itself on the shared
 * TaldelorAPI for login, chat, download, user, play and notify callbacks, so every callback here
 * arrives only while it is registered.
 */
public class AcChat extends BaseActivity implements View.OnClickListener,
		LoginListener, ChatListener, DownloadListener, UserListener,
		PlayListener, NotifyListener {

	/**
	 * Shared instance from TaldelorAPI.getInstance(); every send, download, decode and session
	 * call in this class goes through it.
	 */
	public TaldelorAPI api;
	@InjectView(R.id.iv_emoji)
	ImageView ivEmoji;
	@InjectView(R.id.btn_send)
	Button btnSend;
	@InjectView(R.id.iv_at)
	ImageView ivAt;
	@InjectView(R.id.btn_voice)
	Button btnVoice;
	@InjectView(R.id.ll_bottom)
	LinearLayout rlBottom;
	@InjectView(R.id.tvTitle)
	TextView tvTitle;
	@InjectView(R.id.edit_msg)
	EditText edtMsg;
	/**
	 * Id of the message whose voice is playing; onPlayStop sets it to -1, and each change redraws
	 * the list.
	 */
	private long playingId;

	private CommonService service;

	private RTPullListView pullListView;
	/**
	 * Target file handed to the camera; onActivityResult reads it back and sends it only when the
	 * result is RESULT_OK and the file exists.
	 */
	private File cameraFile;

	/**
	 * The two request codes let onActivityResult tell a gallery pick from a camera shot.
	 */
	private static final int REQUEST_PIC = 1;
	private static final int REQUEST_CAMERA = 2;

	private ChatMessageAdapter adapter;
	private AnimationDrawable realTimeAnim;
	boolean realPlay, realTalk;

	/** 当前是否有人的实时语音在播放 -1或0=无 1=自己播放 2=他人播放 */
	public int onRealTimeTalkFrom = -1;
	/**
	 * btnLayout only navigates back while onRealTimeTalkFrom is below zero, so there -1 and
	 * REALTIMEFROM_NO (0) behave differently even though both mean no talk.
	 */
	public static final int REALTIMEFROM_NO = 0;
	public static final int REALTIMEFROM_SELF = 1;
	public static final int REALTIMEFROM_OTHER = 2;

	public static final int VOICE_MAX_TIME = 60 * 1000;

	public static final int Voice_MAX_TIME_LIMIT = 60 * 1000;

	/** 标记语音消息 */
	public List<TaldelorMessage> toSend;
	public static final int IMAGE_MAX_SIZE_LIMIT = 1024 * 1024;
	private Context context;
	private LinearLayout moreTypeLayout;
	private boolean isEmojiShowing;
	/**
	 * Zero means not yet measured; the first edit_msg click sets it, and later emoji clicks size
	 * the panel to it.
	 */
	private int keyboardHeight = 0;
	private ChatUtils chatUtils;
	private View realTalkView;
	/**
	 * Read and flipped only by the iv_at branch; the edit_msg and btn_voice branches change
	 * moreTypeLayout's visibility without touching this flag.
	 */
	private boolean morelayoutExtend;
	/**
	 * Peer of this chat; its name is what isMyMessage compares senders against, and
	 * onRequestTaldelorUser may swap in a fresher object with the same name.
	 */
	private TaldelorUser user;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_user_chat);
		api = TaldelorAPI.getInstance();
		context = this;
		// Views are injected only after setContentView, because the lookups need the inflated
		// layout.
		ButterKnife.inject(this);
		service = new CommonService(context);
		api.addListener(this);
		// A missing "key_user" gives null, and tranUser turns that into an empty TaldelorUser, so
		// user is never null after this.
		UserInfo receiver = (UserInfo) getIntent().getSerializableExtra(
				"key_user");
		// The API gets the raw UserInfo (possibly null), while activeSession and ChatUtils get the
		// converted TaldelorUser.
		api.setOnChatUser(receiver);
		user = tranUser(receiver);
		api.activeSession(user);
		chatUtils = new ChatUtils(AcChat.this, user);
		// initView runs last since it needs the injected views, the user and the registered api.
		initView();
	}

	private void initEmojiView() {
		// The panel is built once; later calls keep the existing view and listener.
		if (emojiView == null) {
			emojiView = new MyEmojiView(context, 0,
					new MyEmojiView.OnEmojiSelectedListener() {

						@Override
						public void onSelect(IconEntity emoji) {
							if (emoji != null) {
								String emojiName = emoji.getName();
								if (!TextUtils.isEmpty(emojiName)) {
									// The "[]" entry acts as a backspace: a DEL key-down sent to
									// the edit text removes the character before the cursor.
									if (!emojiName.equals("[]")) {
										int index = edtMsg
												.getSelectionStart();
										Editable editable = edtMsg
												.getEditableText();
										// Any other emoji's text is turned into a span by
										// MyEmojiService and inserted at the cursor, so mid-text
										// insertion works.
										SpannableString spannable = MyEmojiService.getInstance(
												context).replaceEmoji(
												emoji.getEmojiText());

										editable.insert(index, spannable); // 光标所在位置插入文字
									} else {
										KeyEvent fc = new KeyEvent(
												KeyEvent.ACTION_DOWN,
												KeyEvent.KEYCODE_DEL);

										edtMsg.onKeyDown(KeyEvent.KEYCODE_DEL, fc);

									}
								}
							}
						}
					});
		}
	}

	private MyEmojiView emojiView;
	/**
	 * Handler created on the main thread; message 0, posted from onRefresh, redraws the list and
	 * closes the pull-to-refresh header in a later loop turn.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				pullListView.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 
	 * 返回键时若表情面板可见则先隐藏表情面板
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = true;
		// Returning true consumes BACK while the emoji panel is visible, so the first press only
		// hides the panel; every other key gets default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && emojiView.getVisible()) {
			emojiView.setVisible(false);
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	/**
	 * The peer's name is the Talsanor ID as a decimal string, for example 12345 becomes "12345".
	 * isMyMessage compares senders against this name. Null input yields an empty user, never null.
	 */
	private TaldelorUser tranUser(UserInfo result) {
		TaldelorUser user = null;
		if (result == null) {
			user = new TaldelorUser();
		} else {
			user = new TaldelorUser();
			user.setName(result.getTalsanorID() + "");
			user.setAvatar(result.getAvatar());
			user.setNickname(result.getNickName());
		}
		return user;
	}

	/**
	 * Sets up click targets, IME and text-change behaviour, then the adapter; setListViewInfo runs
	 * before loadData so the refresh listener exists before the first fill.
	 */
	private void initView() {

		pullListView = (RTPullListView) findViewById(R.id.taldelor_msg_listview);
		findViewById(R.id.btnLayout).setOnClickListener(this);
		if (user != null) {
			tvTitle.setText(user.getNickname());
		}
		moreTypeLayout = (LinearLayout) findViewById(R.id.more_type_layout);

		
		moreTypeLayout.findViewById(R.id.to_gallery).setOnClickListener(this);

		moreTypeLayout.findViewById(R.id.to_camera).setOnClickListener(this);

		btnSend.setOnClickListener(this);
		ivEmoji.setOnClickListener(this);
		edtMsg.setOnClickListener(this);
		btnVoice.setOnClickListener(this);
		ivAt.setOnClickListener(this);
		// Any editor action sends the current text and clears the field; empty text is dropped by
		// sendTextMessage, but the field is still cleared and the action consumed.
		edtMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent arg2) {
				String str = arg0.getText().toString();
				sendTextMessage(str);
				edtMsg.setText("");
				return true;
			}
		});
		edtMsg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Swaps send and voice buttons by text length: typing "a" shows send and hides
				// voice, and clearing after a send brings voice back.
				if (s.length()==0) {
					btnSend.setVisibility(View.GONE);
					btnVoice.setVisibility(View.VISIBLE);
				} else {
					btnSend.setVisibility(View.VISIBLE);
					btnVoice.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		initEmojiView();
		adapter = new ChatMessageAdapter(this,
				new ArrayList<TaldelorMessage>());
		pullListView.setAdapter(adapter);
		setListViewInfo();
		loadData();
	}

	/**
	 * Null or empty text is ignored. The result code is only logged; the message is appended
	 * immediately either way, and onSendMessage later updates its row.
	 */
	private void sendTextMessage(String str) {
		if (!TextUtils.isEmpty(str)) {
			Logs.i("currentLoginUser", api.getCurrentLoginUser().toString());
			TaldelorMessage message = TaldelorMessage.createTextMessage(
					api.getCurrentLoginUser(), user, str);
			int code = api.sendMessage(message);
			Logs.i("sendmsgcode-----------------", String.valueOf(code));
			adapter.addMsgToBottom(message);
			scrollToBottom();
		}
	}

	/**
	 * 发送用户数据消息
	 * 
	 * @param data
	 * @param title
	 */
	public void sendUserDataMessage(byte[] data, String title) {
		// Null data sends nothing. The whole array becomes the payload with its length as the size
		// argument.
		if (data != null) {
			TaldelorMessage message = TaldelorMessage.createUserDataMessage(
					api.getCurrentLoginUser(), user, data, data.length);
			String mext = null;
			// 取标题中“#”后面的部分作为消息附加数据
			if (title.contains("#")) {
				// Example: title "card#abc" splits into ["card","abc"], so "abc" becomes the extra
				// data; "card#" splits to one element, so no extra data is attached; "a#b#c" gives
				// "b".
				String[] titles = title.split("#");
				if (titles.length > 1) {
					mext = titles[1];
				}
			} else if (title.contains("#")) {
				String[] titles = title.split("#");
				if (titles.length > 1) {
					mext = titles[1];
				}
			}
			if (mext != null) {
				// getBytes uses the platform default charset.
				message.putExtraData(mext.getBytes());
			}
			api.sendMessage(message);
			adapter.addMsgToBottom(message);
			this.scrollToBottom();
		}
	}

	/**
	 * 发送图片消息的异步任务回调方法
	 */
	public void callBackSendImageMessage(TaldelorMessage msg) {
		// Only appends and scrolls; this method does not call api.sendMessage.
		adapter.addMsgToBottom(msg);
		scrollToBottom();
	}

	public void info(View v) {
		// Reusing this activity's own intent keeps its "key_user" extra; setClass retargets it at
		// AcUserProfile and "user" adds the current TaldelorUser.
		Intent newIntent = getIntent();
		newIntent.setClass(this.getApplication(), AcUserProfile.class);
		newIntent.putExtra("user", user);
		this.startActivity(newIntent);
	}

	/**
	 * Replaces the list with stored messages for the peer and asks the API to download each one; a
	 * null result clears the list.
	 */
	private void loadData() {
		List<TaldelorMessage> ms = null;
		if (user != null)
			ms = api.getLocalMessages(user, true);
		if (ms == null)
			ms = new ArrayList<TaldelorMessage>();
		for (TaldelorMessage message : ms) {
			api.downloadMessage(message);
		}
		adapter.refreshData(ms);
		scrollToBottom();
	}

	private void setListViewInfo() {
		pullListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Same reload as loadData, but a null result keeps the current rows and shows a
				// toast; message 0 is posted in both cases so the header always closes.
				List<TaldelorMessage> ms = api.getLocalMessages(user, true);

				if (null != ms) {
					for (TaldelorMessage temp : ms) {
						api.downloadMessage(temp);
					}
					adapter.refreshData(ms);
				} else {
					SUtils.makeToast(AcChat.this, "没有更多历史消息");
				}
				mHandler.sendEmptyMessage(0);

			}
		});
		pullListView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
					}
				});
	}

	public void scrollToBottom() {
		// Selects the last row, for example index 4 when the adapter holds five messages.
		pullListView.setSelection(adapter.getCount() - 1);
	}

	@Override
	protected void onDestroy() {
		// The listener is removed first so no callback reaches this activity after it is
		// destroyed; deactiveSession pairs with activeSession in onCreate.
		api.removeListener(this);
		api.deactiveSession(user);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Playback state is held in static fields of TaldelorVoicePlayClickListener, so leaving
		// the screen stops whichever voice is playing.
		if (TaldelorVoicePlayClickListener.isPlaying
				&& TaldelorVoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			TaldelorVoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Any recording and playback are stopped before the activity finishes.
		api.stopTalk();
		api.stopPlay();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// rl_bottom获取的坐标
		int[] loc = new int[2];
		// The bottom bar's screen y is read on every click, but only the edit_msg branch uses it.
		rlBottom.getLocationOnScreen(loc);
		int y = loc[1];

		switch (v.getId()) {
		case R.id.btnLayout:
			SUtils.hideSoftInpuFromWindow(edtMsg, context);
			if (this.onRealTimeTalkFrom < 0)
				onBackPressed();
			break;
		case R.id.iv_at:
			if(!morelayoutExtend){
				moreTypeLayout.setVisibility(View.VISIBLE);
				morelayoutExtend=true;
			}else{
				morelayoutExtend=false;
				moreTypeLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_emoji:
			// Once the keyboard height is known, the emoji panel takes the same height, so it
			// occupies the keyboard's place.
			if (keyboardHeight != 0) {
				this.emojiView.measureLayoutHeight(keyboardHeight);
			}
			if (!isEmojiShowing) {
				if (emojiView != null) {
					emojiView.setVisible(true);
				}
				isEmojiShowing = true;
				SUtils.hideSoftInpuFromWindow(edtMsg, context);
			} else {
				emojiView.setVisible(false);
				isEmojiShowing = false;
				// Hiding the panel comes first; the keyboard is shown 100 ms later on a new
				// Handler.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						SUtils.showSoftInpuFromWindow(edtMsg, context);
					}
				}, 100);
			}
			break;
		case R.id.edit_msg:
			emojiView.setVisible(false);
			isEmojiShowing = false;
			// Measured once: for example, screenHeight 1920, bar y 1100 and getDip(context, 50)
			// returning 150 give keyboardHeight 670. A screenHeight of 0 skips it.
			if (Const.screenHeight != 0 && keyboardHeight == 0) {
				int location = Const.screenHeight - y
						- SUtils.getDip(context, 50);
				keyboardHeight = location;
			}
			if (moreTypeLayout.getVisibility() == View.VISIBLE) {
				moreTypeLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_send:
			String str = edtMsg.getText().toString();
			sendTextMessage(str);
			edtMsg.setText("");
			break;
		case R.id.btn_voice:
			if (moreTypeLayout.getVisibility()==View.VISIBLE) {
				moreTypeLayout.setVisibility(View.GONE);
			}else{
				moreTypeLayout.setVisibility(View.VISIBLE);
			}
			// Switches the bar into speak mode: the emoji icon, voice button and text field are
			// hidden and ChatUtils' speak button is shown.
			ivEmoji.setVisibility(View.GONE);
			btnVoice.setVisibility(View.GONE);
			edtMsg.setVisibility(View.GONE);
			chatUtils.getBtnSpeak().setVisibility(View.VISIBLE);
			break;
		case R.id.to_gallery:
			takePic();
			break;
		case R.id.to_camera:
			takePhoto();
			break;
		default:
			break;
		}
	}

	public void realTimeTalk() {
		// With 1 or 2 (self or other talking) it only shows a wait toast; with 0 or -1 it hides
		// the more-type panel.
		if (onRealTimeTalkFrom > REALTIMEFROM_NO)
			Toast.makeText(this, "请稍后...", Toast.LENGTH_SHORT).show();
		else {
			moreTypeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择图片
	 */
	private void takePic() {
		// Picks from external images filtered to image/jpeg; the result arrives under REQUEST_PIC.
		Intent picIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		picIntent.setType("image/jpeg");
		startActivityForResult(picIntent, REQUEST_PIC);
	}

	/**
	 * 照相获取图片
	 */
	private void takePhoto() {
		selectPicFromCamera();
	}

	/**
	 * 启动相机拍照，照片保存到应用目录
	 */
	public void selectPicFromCamera() {
		// Without external storage it toasts and returns, leaving cameraFile unchanged.
		if (!SUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Naming by System.currentTimeMillis() gives each capture its own file; mkdirs creates the
		// folder, and EXTRA_OUTPUT makes the camera write there.
		cameraFile = new File(PathUtil.getAppFIlePath()
				+ System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_PIC) {
			// The gallery branch does not check resultCode; it sends whenever data carries a Uri,
			// converted to a file path by SUtils.uriToPath.
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					String file_path = SUtils.uriToPath(this, selectedImage);
					sendPicture(file_path);
				}
			}

		}
		// The camera result is read from cameraFile, not from data, so a cancelled or failed
		// capture (no RESULT_OK or no file) sends nothing.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists())
			sendPicture(cameraFile.getAbsolutePath());

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendPicture(final String filePath) {
		// Encoding and sending run in SendImageMessageTask with this activity and the peer, off
		// the caller's flow.
		SendImageMessageTask mTask = new SendImageMessageTask(AcChat.this, user);
		mTask.execute(filePath);
	}

	public void setPlayingId(long msgid) {
		this.playingId = msgid;
		// Redraws the list so rows reflect the new playing id.
		adapter.notifyDataSetChanged();
	}

	public long getPlayingId() {
		return playingId;
	}

	@Override
	public void onSendMessage(int code, TaldelorMessage message) {
		Logs.i("OnSend", "code= " + code + "message = " + message);
		// Updates the row appended when the message was sent; audio messages are decoded again
		// afterwards.
		adapter.updateMessage(message);
		if(message.getType()==TaldelorMessageType.TaldelorMessageTypeAudio){
			api.decodeMessage(message);
		}
	}

	@Override
	public void onReceiveMessage(int code, TaldelorMessage message) {
		Logs.i("user----true", isMyMessage(message)+"");
		// Messages from anyone but the peer are ignored; peer messages are appended, downloaded
		// and scrolled to.
		if (isMyMessage(message)) {
			adapter.addMsgToBottom(message);
			api.downloadMessage(message);
			scrollToBottom();
		}
	}

	private boolean isMyMessage(TaldelorMessage msg) {
		Logs.i("user", user.getName() + "username"
				+ (msg.getSender() != null ? msg.getSender().name : null) + "sender");
		// Example: peer ID 12345 gives name "12345", so a sender named "12345" matches; a null
		// sender or any other name returns false.
		if (msg.getSender() != null && user.getName().equals(msg.getSender().name))
			return true;
		else
			return false;
	}

	@Override
	public void onDownloadMessage(int code, TaldelorMessage message) {
		// Audio is decoded after download only while getExtraData() is null; other types, or audio
		// with extra data, are left as they are.
		if(message.getType()==TaldelorMessageType.TaldelorMessageTypeAudio&&message.getExtraData()==null)
		api.decodeMessage(message);
	}

	@Override
	public void onGetMessageList(int code, List<TaldelorMessage> mList) {
		// The delivered mList is not used; the list is reread from local storage with flag false,
		// each entry is downloaded, and the refresh header closes either way.
		List<TaldelorMessage> listmessages = api.getLocalMessages(this.user, false);
		if (null != listmessages) {
			for (TaldelorMessage temp : listmessages) {
				api.downloadMessage(temp);
			}
			adapter.refreshData(listmessages);
		} else {
			SUtils.makeToast(this, "没有历史记录");
		}
		adapter.notifyDataSetInvalidated();
		pullListView.onRefreshComplete();
	}

	@Override
	public void onStartTalk(int code, boolean realTalk,
			int chatTargetType, TaldelorChatTarget chatTarget) {
	}

	public void sendVoiceMsg(TaldelorMessage message) {// 发送长语音，用于长按发送完成后调用
		// Decoded, recorded in toSend, sent, marked STATUS_SENDING and appended; toSend is created
		// on first use and only grows.
		api.decodeMessage(message);
		if (toSend == null) {
			toSend = new ArrayList<TaldelorMessage>();
		}
		toSend.add(message);
		api.sendMessage(message);
		message.setStatus(TaldelorMessage.STATUS_SENDING);
		adapter.addMsgToBottom(message);
		scrollToBottom();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SUtils.hideSoftInpuFromWindow(edtMsg, context);
	}

	@Override
	public void onStopTalk(int code, TaldelorMessage message, boolean realTalk) {
		if (message != null) {
			Logs.i("player", "onStopTalk" + code + "code" + message.toString()
					+ realTalk);
		} else {
			Toasts.toastMessage("消息为空", context);
		}
		// Real-time talk resets onRealTimeTalkFrom to -1 and hides its view. A recorded clip is
		// sent only when code is 0 and message is non-null, like sendVoiceMsg but without
		// scrolling; otherwise a too-short toast appears.
		if (realTalk) {
			onRealTimeTalkFrom = -1;
			realTimeAnim.stop();
			realTalkView.setVisibility(View.GONE);
		} else {
			if (code != 0) {
				 SUtils.makeToast(this, "时间太短...");
			} else {
				if (message == null)
					 SUtils.makeToast(this, "时间太短...");
				else {
					api.decodeMessage(message);
					if (toSend == null) {
						toSend = new ArrayList<TaldelorMessage>();
					}
					toSend.add(message);
					api.sendMessage(message);
					message.setStatus(TaldelorMessage.STATUS_SENDING);
					adapter.addMsgToBottom(message);
				}
			}
		}
	}

	@Override
	public void onPlayStart(int code, TaldelorMessage message) {
		Log.e("player", "onPlayStart");
	}

	@Override
	public void onPlaying(int code, int percent) {
		Log.e("player", "onPlaying");
	}

	@Override
	public void onPlayStop(int code) {
		Log.e("player", "onPlayStop");
		// setPlayingId(-1) already redraws the list; the state is reset for real-time play only
		// while realPlay is set.
		setPlayingId(-1);
		if (realPlay) {
			onRealTimeTalkFrom = -1;
			realTimeAnim.stop();
			realTalkView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onModifyTaldelorUser(int code, TaldelorUser user) {

	}

	@Override
	public void onReport(int code, TaldelorMessage message) {

	}

	@Override
	public void onSearchUserList(int code, List<TaldelorUser> users, int num) {

	}

	@Override
	public void onAddFriend(int code, TaldelorUser user) {

	}

	@Override
	public void onGetFriendList(int code, List<TaldelorUser> mList) {

	}

	@Override
	public void onAddBlocked(int code, TaldelorUser user) {

	}

	@Override
	public void onRemoveFriend(int code, TaldelorUser user) {

	}

	@Override
	public void onRemoveBlocked(int code, TaldelorUser user) {

	}

	@Override
	public void onGetBlockedList(int code, List<TaldelorUser> mList) {

	}

	@Override
	public void onRequestTaldelorUser(int code, TaldelorUser user) {
		// The peer is replaced only when the names match, so isMyMessage keeps comparing against
		// the same name.
		if(user.name.equals(this.user.name)){
			this.user=user;
			
		}

	}

	@Override
	public void onGetProfile(int code, TaldelorUser user) {

	}

	@Override
	public void onReleaseMessage(int code) {

	}

	@Override
	public void onDecodeMessage(int code, TaldelorMessage message) {

	}

	@Override
	public void onDownloadMedia(int code, String path, String url) {
		// Redraws so rows can show the media that just finished downloading.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayStartReal(int code, long roomId, String who) {

	}

	@Override
	public void onLogin(int code, TaldelorUser currentUser) {
		DialogUtils.cancelDialog(mDialog);
		// Codes 0, 5 and 6 count as success: 0 and 6 show their own toasts, 5 shows none, and any
		// other code shows a failure toast with the code. The error-tip text and icon are hidden
		// in every case.
		if (code == 0
				|| code == 5
				|| code == 6) {
			if (code == 6) {
				Toast.makeText(this, "您当前处于离线状态", Toast.LENGTH_SHORT).show();
			} else if (code == 0) {
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "登录失败 code=" + code, Toast.LENGTH_SHORT).show();
		}
		((TextView) findViewById(R.id.showText)).setVisibility(View.GONE);
		findViewById(R.id.error_tip_icon).setVisibility(View.GONE);
	}

	@Override
	public void onLogout(int code) {

	}

	@Override
	public void onReconnecting(int code, TaldelorUser currentUser) {
		// Reconnecting passes -1, which selects the error-tip branch.
		setErrorTip(-1);
	}

	private void setErrorTip(int code) {
		// Only 1 hides the tip; any other value shows it with the not-logged-in text and icon and
		// hides the loading spinner.
		if (code == 1) {
			findViewById(R.id.error_tip).setVisibility(View.GONE);
		} else {
			findViewById(R.id.error_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
			((TextView) findViewById(R.id.showText)).setText("当前未登陆或网络异常");
			findViewById(R.id.error_tip_icon).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceiveMessage(int code, TaldelorMessage message, boolean outline) {
		// Same peer filter as the two-argument overload; it also closes the refresh header and
		// redraws before downloading.
		if (isMyMessage(message)) // 这种情况下发出来的消息，肯定是当前chatObj啦。
		{
			adapter.addMsgToBottom(message);
			pullListView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			api.downloadMessage(message);
			scrollToBottom();
		}
	}

	@Override
	public void onReceiveNotify(int code, TaldelorNotify notify) {

	}

	@Override
	public void onNotifyStateChanged() {

	}

}
