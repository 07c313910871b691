/*
 * Runs one voice chat room screen. It joins the SDK voice channel named by the "channelID" extra
 * and fetches the room record from the server by the "roomID" extra. It then merges the channel's
 * live member maps with the server's member list into an online grid and an absent grid. SDK
 * events reach the inner Listener, which is registered as TaldeLorManager's proxy. Server replies
 * post message codes to mHandler. Both paths end in setPhoto, which rebuilds the grids. Microphone
 * and mute state live in TaldeLorManager, so the screen reads them back on create and resume. A
 * connectivity receiver is active between onResume and onPause and rejoins the channel after a
 * network error.
 */
package com.talsanor.browser.room;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.browser.R;
import com.talsanor.browser.collection.TileUtil;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.config.TileType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.taldelor.TaldeLorManager;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.util.ActivitysManager;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.util.Utils;
import com.talsanor.browser.view.CustomerGridView;
import com.talsanor.browser.view.WaveformView;
import com.taldelor.api.voichannel.ChannelInfo;
import com.taldelor.api.voichannel.ErrorType;
import com.taldelor.api.voichannel.LoginInfo;
import com.taldelor.api.voichannel.MemberType;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.api.voichannel.VoiChannelAPI;
import com.taldelor.api.voichannel.VoiChannelAPIListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** 游戏聊天室详情 **/
public class AcRoomChat extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.waveform_view)
	WaveformView mWaveformView;
	/**
	 * Message codes switched on by mHandler; the exit-room success path posts the literal 4
	 * instead of a named constant.
	 */
	private static final int COLLECT_ROOM = 0;
	private static final int REFRESH = 3;
	private static final int TIME_OUT = 5;
	/**
	 * SDK channel ID taken from the intent; joinToRoom passes it to joinChannel, or finishes the
	 * activity when it is null.
	 */
	private String channels = "";
	/**
	 * Last server response code, kept so the TIME_OUT branch can pick its prompt; exitRoom's
	 * exception path sets it to 500 before posting TIME_OUT.
	 */
	private int code;
	@InjectView(R.id.gv_online)
	CustomerGridView gvOnline;
	// 不在线人数
	@InjectView(R.id.gv_absent)
	CustomerGridView gvAbsent;
	@InjectView(R.id.iv_voice_on)
	ImageView ivVoiceOn;
	@InjectView(R.id.iv_voice_off)
	ImageView ivVoiceOff;
	@InjectView(R.id.iv_collect)
	ImageView ivCol;

	@InjectView(R.id.tv_room_name)
	TextView tvRoomName;
	@InjectView(R.id.ll_loading)
	LinearLayout llLoading;
	@InjectView(R.id.inclue_edit)
	Button exit;
	@InjectView(R.id.tv_speak)
	TextView tvSpeak;
	@InjectView(R.id.iv_mute)
	ImageView ivMute;
	@InjectView(R.id.ll_left)
	LinearLayout llLeft;
	@InjectView(R.id.btnLayout)
	RelativeLayout btnLayout;
	@InjectView(R.id.ll_center)
	RelativeLayout llCenter;
	@InjectView(R.id.rl_online)
	RelativeLayout rlOnline;
	@InjectView(R.id.rl_absent)
	RelativeLayout rlAbsent;
	@InjectView(R.id.tv_mute)
	TextView tvMute;
	@InjectView(R.id.tv_room_id)
	TextView tvRoomID;
	@InjectView(R.id.ll_right)
	LinearLayout llRight;
	@InjectView(R.id.tv_online)
	TextView tvOnline;
	private Context context;
	private OnLineUserAdapter onlineUserAdapter;
	private AbsentUserAdapter absentAdapter;
	private Listener listener = new Listener();
	private VoiChannelAPI voiceApi;
	private CommonService service;
	private TaldeLorManager manager;
	private AudioManager audio;
	private long myID;
	/**
	 * Counts scheduled rejoin attempts after a network error; once it reaches 3, onError shows
	 * retryDialog instead, and that dialog's negative button sets it back to 0.
	 */
	private int reConnectCount;
	/**
	 * Set true after any onJoinChannel. onExitChannel handles a kick only while it is true, and so
	 * does onError's close-on-disconnect branch. updateRoomInfo clears it before opening the
	 * editor.
	 */
	private boolean isUpdateChannel;
	private ChatRoomInfo chatRoomInfo;
	/** 全部用户 **/
	private List<UserInfo> allMember;
	private List<UserInfo> absentList;// 不在线的人
	private Dialog loadingDialog;
	/**
	 * Remembers whether the user had the microphone open, so NetworkReceiver can start talking
	 * again after it rejoins.
	 */
	private boolean isSpeakBefore;
	private String roomName;
	/**
	 * Set only by onError on ErrorNetworkInvalid; while it is true, each connectivity broadcast
	 * either rejoins or resets the microphone views.
	 */
	private boolean networkBroke;
	private long chatRoomID;
	private long creatorId;
	/**
	 * True when the server room's userID equals Customer.talsanorId; it decides whether the
	 * more-menu shows the manager items.
	 */
	private boolean isCreator;
	/**
	 * Member that the kick, silence and profile actions of showTagDialog act on.
	 */
	private long clickUserID;
	private Timer voiceTrafficTimer;
	private String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private NetworkReceiver networkReceiver;
	/**
	 * Guards getRoomInfo. initView runs in onCreate, sets this flag and fetches the room, so the
	 * onResume that follows does not send a second request.
	 */
	private boolean isFirst;
	/**防止用户高频率操作，不做时间限制会导致各种不显示等问题 */
	private boolean timeLimit;
	/**
	 * Static, so other screens can read the share address of the last room whose info loaded with
	 * a non-empty share URL.
	 */
	public static String shareUrl;// 向分享界面分享的频道分享地址
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_room_chat);
		context = this;
		ButterKnife.inject(this);
		ActivitysManager.Add("AcRoomChat", this);
		// A missing roomID extra gives 0, which is then used for the server requests and the "ID:"
		// label.
		channels = getIntent().getStringExtra("channelID");
		chatRoomID = getIntent().getLongExtra("roomID", 0);
		service = new CommonService(context);
		UserProxy.setCurRoomID(chatRoomID);
		SUtils.setNotEmptText(tvRoomName, getIntent().getStringExtra("roomName"));
		tvRoomID.setText("ID:" + chatRoomID);
		// Order matters here. The views must be injected before initTaldeLorInfo updates the mic and
		// mute buttons. initTaldeLorInfo must set manager and voiceApi before initView calls
		// joinToRoom.
		initTaldeLorInfo();
		initView();
		// onResume calls this too, and the null check in registerReceiver stops that second call
		// from registering a second receiver.
		registerReceiver();
	}

	/**
	 * Takes the shared manager and SDK instance, initialises the SDK with the app key, and makes
	 * listener the manager's proxy. It then shows the current speaking and mute state, because
	 * that state survives between visits to this screen.
	 */
	private void initTaldeLorInfo() {
		manager = TaldeLorManager.getInstance();
		voiceApi = VoiChannelAPI.getInstance();
		voiceApi.init(this, ServerHost.appKey);

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		TaldeLorManager.getInstance().setmProxy(listener);
		checkIsSpeaking();
		checkIsMute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
		if (TaldeLorManager.getInstance().isSpeak()) {
			startTalking();
		}
		if (!isFirst) {
			isFirst = true;
			getRoomInfo();
		}
	}

	@Override
	protected void onPause() {
		// The receiver is removed while the screen is paused, so network changes in that time are
		// not acted on until onResume registers it again.
		unRegisterReceiver();
		super.onPause();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        boolean isTakeOver = true;  
        switch (keyCode)  
        {  
        case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量减  
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,  
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            break;  
        case KeyEvent.KEYCODE_VOLUME_UP:// 音量加 
        	 audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,  
                     AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            break;   
        default:
            isTakeOver = super.onKeyDown(keyCode, event);  
            break;  
        }  
   
        return isTakeOver;  
    } 
	class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals(CONNECTIVITY_CHANGE_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activityInfo = connectivityManager.getActiveNetworkInfo();
				// Acts only after onError has reported a broken network. A network that comes back
				// rejoins the channel and restores talking if the microphone was open. No active
				// network turns the microphone flag and views off.
				if (networkBroke) {
					if (activityInfo != null) {
						joinToRoom();
						if (isSpeakBefore) {
							startTalking();
						}
					} else {
						Toasts.toastMessage("网络不给力", context);
						manager.setSpeak(false);
						tvSpeak.setText("打开麦克风");
						ivVoiceOff.setVisibility(View.VISIBLE);
						ivVoiceOn.setVisibility(View.GONE);
						mWaveformView.setVisibility(View.GONE);
					}

				}

			}
		}
	}

	public void registerReceiver() {
		if (networkReceiver == null) {
			networkReceiver = new NetworkReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(CONNECTIVITY_CHANGE_ACTION);
			// A high priority means this receiver is called early among ordered receivers for the
			// same action.
			filter.setPriority(1000);
			context.registerReceiver(networkReceiver, filter);
		}
	}

	public void unRegisterReceiver() {
		if (networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	/**
	 * Sets the SDK login from the locally stored user when it has a non-zero ID. Otherwise it
	 * creates a visitor through UserProxy and sets the login in that callback. In both cases it
	 * copies the ID and nickname into the manager and refreshes the online grid, then joins the
	 * channel and requests its details.
	 */
	private void joinToRoom() {
		UserInfo userInfo = (UserInfo) service.getObjectData(CommonDBType.TYPE_OF_USER_DATA);
		if (userInfo != null && userInfo.getUserID() != 0) {
			Logs.i("userInfo", userInfo.getUserID() + "suerID" + userInfo.getNickName());
			myID = userInfo.getUserID();
			manager.setUserID(userInfo.getUserID() + "");
			manager.setNickname(userInfo.getNickName());
			LoginInfo info = new LoginInfo();
			info.setUserId(myID + "");
			info.setNickname(userInfo.getNickName());
			voiceApi.setLoginInfo(info);
			onlineUserAdapter.notifyDataChanged(manager.getUserList());
		} else {
			UserProxy.initVisitor(context, new UserProxy.ReceiveUserInfoListener() {
				@Override
				public void getUserInfo(UserInfo userInfo) {
					Logs.i("userInfo", userInfo.getUserID() + "suerID" + userInfo.getNickName());
					myID = userInfo.getUserID();
					manager.setUserID(userInfo.getUserID() + "");
					manager.setNickname(userInfo.getNickName());
					LoginInfo info = new LoginInfo();
					info.setUserId(myID + "");
					info.setNickname(userInfo.getNickName());
					voiceApi.setLoginInfo(info);
					onlineUserAdapter.notifyDataChanged(manager.getUserList());
				}
			});
		}
		manager.setChannelID(channels);
		if (channels == null) {
			Toasts.toastMessage("聊天室不存在", context);
			finish();
		} else {
			voiceApi.joinChannel(channels);

		}
		// This call runs whether or not channels was null.
		voiceApi.requestChannelDetail(channels);

	}

	/**
	 * The adapters must exist before joinToRoom, because both login paths call
	 * onlineUserAdapter.notifyDataChanged.
	 */
	private void initView() {
		onlineUserAdapter = new OnLineUserAdapter(context, 0);
		absentAdapter = new AbsentUserAdapter(context, 1);
		gvOnline.setAdapter(onlineUserAdapter);
		gvAbsent.setAdapter(absentAdapter);
		llCenter.setOnClickListener(this);
		btnLayout.setOnClickListener(this);
		llRight.setOnClickListener(this);
		llLeft.setOnClickListener(this);
		exit.setOnClickListener(this);
		ivCol.setOnClickListener(this);
		joinToRoom();
		if (!isFirst) {
			isFirst = true;
			getRoomInfo();
		}
		

	}

	// 获取房间详情信息
	private void getRoomInfo() {
		// The callback runs when the request completes and only posts to mHandler. Every view
		// change happens in handleMessage.
		RoomReq.getRoomInfo(chatRoomID, 0, new RequestCallback<RoomResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
			}

			@Override
			public void done(RoomResp t) {
				if (t != null) {
					code = t.getCode();
				}
				// Only a 200 response carrying a room updates the screen. Anything else sends
				// TIME_OUT, which reports the code. onException does nothing.
				if (t != null && t.getChatRoom() != null && t.getCode() == 200) {
					chatRoomInfo = t.getChatRoom();
					if(!TextUtils.isEmpty(chatRoomInfo.getShareUrl())){
						shareUrl = chatRoomInfo.getShareUrl();
					}
					mHandler.sendEmptyMessage(COLLECT_ROOM);
				} else {
					mHandler.sendEmptyMessage(TIME_OUT);
				}
			}
		});

	}

	/**
	 * Receives the message codes posted by the request callbacks and the exit-room flow, and
	 * applies them to the views.
	 */
	private SUIHandler mHandler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COLLECT_ROOM:
				if(chatRoomInfo!=null){
					// A favorite of 0 shows the collect icon; any other value shows the collected
					// icon.
					if(chatRoomInfo.getFavorite()==0){
						ivCol.setBackground(getResources().getDrawable(R.drawable.btn_collect_small));
					}else{
						ivCol.setBackground(getResources().getDrawable(R.drawable.btn_collected_small_white));
					}
				SUtils.setNotEmptText(tvRoomName, chatRoomInfo.getName());
				roomName=chatRoomInfo.getName();
				
				UserProxy.setCurRoomName(roomName);
				tvRoomID.setText("ID:" + chatRoomInfo.getId());
			
				// allMember is replaced only when the server sends at least one user, so an empty
				// list keeps the previous members.
				if(chatRoomInfo.getUsers() != null && chatRoomInfo.getUsers().size() > 0){
					allMember = chatRoomInfo.getUsers();
					setPhoto();
				}
				creatorId = chatRoomInfo.getUserID();
				// isCreator is only ever set to true here; the adapters then get the flag, so the
				// online and absent grids can offer creator actions.
				if (creatorId == Customer.talsanorId) {
					isCreator = true;
				}
				onlineUserAdapter.receiveIsCreator(isCreator);
				absentAdapter.receiveState(isCreator, false);
			}
				break;
			case REFRESH:
				// REFRESH is posted only after the server accepts a kick; the toast appears 500 ms
				// later.
				delayToast("已踢出");
				break;
			case TIME_OUT:
				// 请求没有成功：关闭退出房间的加载框，按返回码提示
				if (loadingDialog != null) {
					loadingDialog.cancel();
				}
				// A missing response leaves code at its previous value, so the prompt reflects
				// whichever response last set it.
				CodeRespondUtils.codeResponde(context, code + "");
				break;
				// 退出房间成功后离开聊天室
			case 4: 	
				RoomlistFragment.exit_room = true;
				loadingDialog.cancel();
				voiceApi.exitChannel();
				manager.setChannelID("0");
				finish();
				
				break;
			default:
				break;
			}
		};
	};
 
	// 多次重连失败后提示用户
	private void retryDialog() {
		DialogUtils.startConfirm("进入聊天室失败,请退出后重试..", context, new DialogUtils.DialogClickListener() {

			@Override
			public void doPositive() {
				finish();
			}

			@Override
			public void doNegative() {
				reConnectCount = 0;

			}
		});
	}

	/**
	 * Rebuilds both grids. The online grid comes from the manager's live maps. For each server
	 * member with a matching "UserId", its avatar and nickname are copied into the map and it is
	 * flagged online, and flagged as creator if its ID equals creatorId. Members not flagged
	 * online form absentList.
	 */
	private void setPhoto() {
		if (absentList != null) {
			absentList.clear();
			absentList = null;
		}
		if (manager.getUserList() != null && manager.getUserList().size() > 0) {
			onlineUserAdapter.notifyDataChanged(manager.getUserList());
			rlOnline.setVisibility(View.VISIBLE);
		} else {
			rlOnline.setVisibility(View.GONE);
		}
		absentList = new ArrayList<UserInfo>();
		if (allMember != null && allMember.size() > 0) {

			for (UserInfo info : allMember) {
				// IDs are compared as strings, so the long from UserInfo is turned into text
				// before it is matched against the map's "UserId".
				for (Map<String, Object> member : manager.getUserList()) {
					String userID = info.getUserID() + "";
					if (member.get("UserId").equals(userID)) {
						member.put("avatar", info.getAvatar());
						member.put("Nickname", info.getNickName());
						info.setOnline(true);
						if (info.getUserID() == creatorId) {
							info.setCreator(true);
						}
					}
				}
			}
			absentList.clear();
			for (UserInfo info : allMember) {
				if (!info.isOnline()) {
					absentList.add(info);
				}
			}
			if (absentList != null && absentList.size() > 0) {
				rlAbsent.setVisibility(View.VISIBLE);
				absentAdapter.notifyDataChanged(absentList);
			} else {
				rlAbsent.setVisibility(View.GONE);
			}
			// With 2 live maps and 5 server members, the label reads "2/4 在线", because one is
			// subtracted from the server count.
			tvOnline.setText(manager.getUserList().size() + "/" + (allMember.size() - 1) + " 在线");
		}
		// The loading panel is hidden the first time the grids are built and stays hidden after
		// that.
		if (llLoading.getVisibility() == View.VISIBLE) {
			llLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_collect:
				if (chatRoomInfo != null) {
					// Collecting is passed the current favorite value; the callbacks then flip
					// chatRoomInfo's favorite so the next tap does the opposite. Nothing happens
					// before the room info has loaded.
					String content = TileUtil.addSingle(TileType.CHAT_RROM,chatRoomID);
					TileUtil tileUtil = new TileUtil(context);
					tileUtil.collectToHome(ivCol,content,chatRoomInfo.getFavorite(),
							new TileUtil.CollectResultListener() {
								@Override
								public void succeedDel() {
									chatRoomInfo.setFavorite(0);
								}
								@Override
								public void succeedCol() {
									chatRoomInfo.setFavorite(1);
								}
							});
				}
			break;
		case R.id.ll_left:
			// The mute, microphone and more-menu actions all need the SDK to report that it is in
			// the channel.
			if (!TaldeLorManager.getInstance().isInChannel()) {
				Toasts.toastMessage("初始化聊天室中,稍后请重试..", context);
				return;
			}
			// The labels follow the manager's mute state as read before the call: a muted channel
			// is restored and shows "静音", and an unmuted one is muted and shows "已静音".
			if (manager.isMute()) {
				voiceApi.restore();
				ivMute.setImageResource(R.drawable.voice_btn_volume_on);
				tvMute.setText("静音");
			} else {
				voiceApi.mute();
				ivMute.setImageResource(R.drawable.voice_btn_volume_off);
				tvMute.setText("已静音");
			}
			break;
		case R.id.ll_center:
			if (!TaldeLorManager.getInstance().isInChannel()) {
				Toasts.toastMessage("初始化聊天室中,稍后请重试..", context);
				return;
			}
			if(timeLimit){
				Toasts.toastMessage("操作频繁,请稍后重试", context);
				return;
			}
			// The speaking flag is stored in the shared manager, so the choice outlives this
			// activity, and isSpeakBefore records it for rejoin after a network loss.
			if (!TaldeLorManager.getInstance().isSpeak()) {
				isSpeakBefore = true;
				startTalking();
				TaldeLorManager.getInstance().setSpeak(true);
				tvSpeak.setText("关闭麦克风");
				mHandler.sendEmptyMessage(1);
				ivVoiceOff.setVisibility(View.GONE);
				ivVoiceOn.setVisibility(View.VISIBLE);
				mWaveformView.setVisibility(View.VISIBLE);
			} else {
				isSpeakBefore = false;
				stopTalking();
				TaldeLorManager.getInstance().setSpeak(false);
				tvSpeak.setText("打开麦克风");
				ivVoiceOff.setVisibility(View.VISIBLE);
				ivVoiceOn.setVisibility(View.GONE);
				mWaveformView.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_right:
			if (!TaldeLorManager.getInstance().isInChannel()) {
				Toasts.toastMessage("初始化聊天室中,稍后请重试..", context);
				return;
			}
			// The room's creator gets the menu with the edit item (type 1), and everyone else gets
			// the one with the exit item (type 0).
			if (isCreator) {
				showTagDialog(1);
			} else {

				showTagDialog(0);
			}
			break;
		case R.id.btnLayout:
			// Leaves the screen without exitChannel, so the SDK channel and the manager's channel
			// ID stay as they are.
			finish();
			break;
		case R.id.inclue_edit:
			// Setting the channel ID to "0" before finishing makes the resulting onExitChannel
			// skip its kicked-out branch.
			voiceApi.exitChannel();
			manager.setChannelID("0");
			finish();
			break;

		default:
			break;
		}
	}

	// 检查是否麦克风是否静音
	private void checkIsMute() {
		if (manager.isMute()) {
			ivMute.setImageResource(R.drawable.voice_btn_volume_off);
			tvMute.setText("已静音");
		} else {
			ivMute.setImageResource(R.drawable.voice_btn_volume_on);
			tvMute.setText("静音");
		}
	}

	// 检查麦克风是否打开
	private void checkIsSpeaking() {
		if (TaldeLorManager.getInstance().isSpeak()) {
			tvSpeak.setText("关闭麦克风");
			ivVoiceOff.setVisibility(View.GONE);
			ivVoiceOn.setVisibility(View.VISIBLE);
			mWaveformView.setVisibility(View.VISIBLE);
		} else {
			tvSpeak.setText("打开麦克风");
			ivVoiceOff.setVisibility(View.VISIBLE);
			ivVoiceOn.setVisibility(View.GONE);
			mWaveformView.setVisibility(View.GONE);
		}
	}

	private boolean forbit = false;

	/**
	 * Builds a full-width bottom dialog whose list depends on type: 0 gives copy and exit, 1 gives
	 * copy and edit, and 2 gives kick, silence and profile. Any other type leaves the list
	 * unfilled. The adapter calls back into the TagClickListener defined here, and forbit tells it
	 * which silence label to show.
	 */
	public void showTagDialog(int type) {
		final String[] commonItem = { "复制房号", "退出房间" };
		final String[] managerItem = { "复制房号", "编辑房间" };
		final String[] userManage = { "踢出", "禁言", "访问个人主页" };
		// forbit comes from the "Silence" entry for clickUserID, and a missing entry means not
		// silenced. An ID that is not in the list (an absent member) counts as not silenced.
		forbit = false;
		for (Map<String, Object> member : manager.getUserList()) {
			String memberIdString = (String) member.get("UserId");
			if (memberIdString.equals(clickUserID + "")) {
				if (member.get("Silence") != null) {
					forbit = (Boolean) member.get("Silence");
				} else {
					forbit = false;
				}
			}
		}
		final Dialog mDialog = new Dialog(context, R.style.TagDialog);
		mDialog.setContentView(R.layout.dialog_room_more);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_up_);
		mDialog.show();
		RelativeLayout parent = (RelativeLayout) mDialog.findViewById(R.id.iamfather);
		parent.startAnimation(anim);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = Const.screenWidth;
		mDialog.getWindow().setAttributes(lp);
		RoomMoreAdapter adapter = new RoomMoreAdapter(context, new TagClickListener() {

			@Override
			public void finish() {
				mDialog.cancel();
			}

			@Override
			public void copyChannelName() {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The server room ID is copied to the clipboard, not the SDK channel ID.
				ClipData textCd = ClipData.newPlainText("channel", chatRoomID + "");
				cmb.setPrimaryClip(textCd);

				Toasts.toastMessage("复制成功!", context);
			}

			@Override
			public void exitRoom() {
				// This dialog is cancelled by case 4 after a 200 response, or by TIME_OUT after
				// any other reply or a failed request.
				loadingDialog = DialogUtils.createDialog(context);
				loadingDialog.show();
				RoomReq.exitRoom(chatRoomID, new RequestCallback<BaseResp>() {
					
					@Override
					public void onException(ILoveGameException iloveGameException) {
						code = 500;
						mHandler.sendEmptyMessage(TIME_OUT);
					}
					
					@Override
					public void done(BaseResp t) {
						if (t != null) {
							code = t.getCode();
						}
						if (t != null && t.getCode() == 200) {
							mHandler.sendEmptyMessage(4);
						} else {
							mHandler.sendEmptyMessage(TIME_OUT);
						}
					}
				});
			}

			@Override
			public void kickOut() {
				Logs.i("kick.................", clickUserID + "--------");
				mDialog.cancel();
				// The member is removed from the voice channel through the SDK first, then the
				// server is asked to kick them as well.
				voiceApi.kickMember(clickUserID + "");
				kickoutUser(clickUserID, chatRoomID);
			}

			@Override
			public void forbitTalk() {
				// forbit was read when the dialog opened, so this toggles relative to that state:
				// a silenced member is unsilenced, and any other member is silenced.
				if (forbit) {
					voiceApi.unsilence(clickUserID + "");
				} else {
					voiceApi.silence(clickUserID + "");
				}
				mDialog.cancel();

			}

			@Override
			public void visitUserProfile() {
				JumpTo.getInstance().commonJump(context, AcUserProfile.class, clickUserID, 0);
				mDialog.cancel();
			}

			@Override
			public void updateRoomInfo() {
				mDialog.cancel();
				// With isUpdateChannel false, a channel exit during editing is not treated as a
				// kick unless a new onJoinChannel sets the flag again.
				isUpdateChannel = false;
				Intent intent = new Intent(context, AcRoomCreate.class);
				intent.putExtra("tag_int", 1);
				intent.putExtra("name", roomName);
				intent.putExtra("channelID", chatRoomID);
				intent.putExtra("needPass", chatRoomInfo.getNeedPwd());
				startActivity(intent);
			}
		});
		ListView listView = (ListView) mDialog.findViewById(R.id.mTrackListView);
		listView.setAdapter(adapter);
		if (type == 0) {
			adapter.notifyDataChanged(commonItem, 0);
		} else if (type == 1) {
			adapter.notifyDataChanged(managerItem, 1);
		} else if (type == 2) {
			adapter.notifyDataChanged(userManage, 2);
		}
		adapter.receiveForbitState(forbit);
		TextView cancel = (TextView) mDialog.findViewById(R.id.tv_title);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		mDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Shows the toast 500 ms later through mHandler, which uses the activity's context.
	 */
	private void delayToast(final String text){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Toasts.toastMessage(text, context);
			}
		}, 500);
	}
	// 踢人
	private void kickoutUser(long userID, long chatRoomID) {
		// Only a 200 reply posts REFRESH; exceptions and other codes are ignored silently.
		RoomReq.kickoutUser(userID, chatRoomID, new RequestCallback<BaseResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {

			}

			@Override
			public void done(BaseResp t) {
				if (t != null && t.getCode() == 200) {
					mHandler.sendEmptyMessage(REFRESH);
				}
			}
		});

	}

	/**
	 * Receives voice-channel SDK events. It is handed to TaldeLorManager as its proxy in
	 * initTaldeLorInfo; the manager updates its member list first and then forwards each event.
	 */
	class Listener implements VoiChannelAPIListener {
		/**
		 * 已经退出频道
		 */
		@Override
		public void onExit(boolean success) {
			// Each member-changing event rebuilds the grids only while the activity is not
			// finishing, so views are not touched during teardown.
			if (!isFinishing()) {
				setPhoto();
				closeContextMenu();
			}

		}

		@Override
		public void onJoinChannel(boolean success) {
			if (success) {
				onlineUserAdapter.notifyDataChanged(manager.getUserList());
				if (manager.getUserList() == null) {
					getRoomInfo();
				} else {
					setPhoto();
				}
			}
			isUpdateChannel = true;
		}

		@Override
		public void onGetChannelMember(String userId) {
			String[] s = { userId };
			voiceApi.requestUserNickname(s);
			setPhoto();
			TaldeLorManager.getInstance().getVoichannelapi().requestUserNickname(new String[] { userId });
			closeContextMenu();
		}

		@Override
		public void onExitChannel(boolean success) {
			if (success&& !"0".equals(manager.getChannelID())&&isUpdateChannel) {
				if(!RoomlistFragment.exit_room){
					Toasts.toastMessage("你已被管理员踢出房间或房间已解散！", context);
				}
				sendBroadcast(new Intent(RoomManager.REFRESH));
				RoomlistFragment.exit_room = true;
				finish();
			}
			manager.setSpeak(false);
			checkIsSpeaking();
		}

		
		@Override
		public void onRemoveChannelMember(String userId) {
			if (!isFinishing()) {
				setPhoto();
				closeContextMenu();
			}

		}

		/**
		 * 被禁言后通知所有的用户
		 */
		@Override
		public void onSilencedStateChanged(boolean silenced, String userId) {
			// Stores the new state under "Silence" in the member's map; showTagDialog reads that
			// key to pick the silence or unsilence label.
			boolean bFind = false;
			for (Map<String, Object> member : TaldeLorManager.getInstance().getUserList()) {
				String memberIdString = (String) member.get("UserId");
				if (memberIdString.equals(userId)) {
					member.put("Silence", silenced);
					bFind = true;
					break;
				}
			}
			if (bFind) {
				closeContextMenu();
			}
			onlineUserAdapter.notifyDataChanged(manager.getUserList());
		}

		/**
		 * 全体禁麦
		 */
		@Override
		public void onMuteStateChanged(boolean muted) {

		}

		@Override
		public void onStartTalking(final String userId) {
			Log.d("VoiceChannel", "onStartTalking " + userId);
			if (!isFinishing()) {
				boolean bFind = false;
				// Sets "SpeakState" on the matching member's map, which the online adapter
				// presumably uses to show who is talking; the grid is refreshed only when the
				// member was found.
				for (Map<String, Object> member : TaldeLorManager.getInstance().getUserList()) {
					String memberIdString = (String) member.get("UserId");
					if (memberIdString.equals(userId)) {
						member.put("SpeakState", true);
						bFind = true;
						break;
					}
				}
				// Each talking event blocks the microphone button for 300 ms, through timeLimit
				// and a delayed reset on mHandler.
				timeLimit = true;
				mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						timeLimit = false;	
					}
					
				}, 300);
				if (bFind) {
					onlineUserAdapter.notifyDataChanged(manager.getUserList());
					closeContextMenu();
				}
			}
		}

		@Override
		public void onStopTalking(String userId) {
			Log.d("VoiceChannel", "onStopTalking " + userId);
			if (!isFinishing()) {
				timeLimit = true;
				mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						timeLimit = false;	
					}
					
				}, 300);
				boolean bFind = false;
				for (Map<String, Object> member : TaldeLorManager.getInstance().getUserList()) {
					String memberIdString = (String) member.get("UserId");
					if (memberIdString.equals(userId)) {
						member.put("SpeakState", false);
						bFind = true;
						break;
					}
				}
				if (bFind) {
					onlineUserAdapter.notifyDataChanged(manager.getUserList());
					closeContextMenu();
				}
			}
		}

		@Override
		public void notifyChannelMemberTypes(Map<String, MemberType> typeMap) {
			Log.d("Test", "notifyChannelMemberTypes " + typeMap);
			if (!isFinishing()) {
				onlineUserAdapter.notifyDataChanged(manager.getUserList());
				closeContextMenu();
			}
		}

		@Override
		public void notifyChannelTalkMode(TalkMode talkMode) {
			Log.d("Test", "notifyChannelTalkMode " + talkMode);
			if (isFinishing()) {

			}

		}

		@Override
		public void onError(ErrorType errorType) {
			// The loading panel is hidden before the error is checked, even when the activity is
			// finishing.
			llLoading.setVisibility(View.GONE);
			Logs.i("eeeeeeeeeeeeeeeeeeeeeeeeeeeeee", errorType + "-------------------");
			if (!isFinishing()) {
				if (errorType == ErrorType.ErrorAppNotExsit) {

					Toast.makeText(getApplicationContext(), "App Not Exist", Toast.LENGTH_SHORT).show();
				} else if (errorType == ErrorType.ErrorChannelIsFull) {

					Toast.makeText(getApplicationContext(), "频道已满员", Toast.LENGTH_SHORT).show();
				} else if (errorType == ErrorType.ErrorInvalidUserID) {

					Toast.makeText(getApplicationContext(), "Invalid User ID", Toast.LENGTH_SHORT).show();
				} else if (errorType == ErrorType.ErrorUserIDInUse) {

					Toasts.toastMessage("您已在别处登录...", context);
					finish();

				} else if (errorType == ErrorType.ErrorChannelIsNotExist) {

					Toasts.toastMessage("聊天室已被解散..", context);
				} else if (errorType == ErrorType.ErrorNetworkInvalid) {

					// The rest of this branch runs only when the device reports a network. If the
					// channel had been joined, the screen closes. If it had not, and the SDK is
					// not in the channel, a rejoin is scheduled 1500 ms later.
					networkBroke = true;

					if (Utils.isNetworkAvailable(context)) {
						if (isUpdateChannel) {
							Toasts.toastMessage("与聊天室的连接已断开!", context);
							finish();
							return;
						}

					}
					if (Utils.isNetworkAvailable(context)) {
						if (!manager.isInChannel()) {
							// The counter rises inside the delayed task. With counts 0, 1 and 2 a
							// rejoin is scheduled; at 3 retryDialog appears instead.
							if (reConnectCount < 3) {
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										reConnectCount++;
										Toasts.toastMessage("拼命加入中..", context);
										joinToRoom();
									}
								}, 1500);
							} else {
								retryDialog();
							}
						}
					}
					closeContextMenu();
				}
			}

		}

		@Override
		public void onGetChannelDetail(ChannelInfo channelInfo) {

		}

		@Override
		public void onGetUserNickname(Map<String, String> userMap) {
			Logs.i("userMap", userMap.toString());
			onlineUserAdapter.notifyDataChanged(manager.getUserList());
			closeContextMenu();

		}

		@Override
		public void onChannelRemoved() {
		}

	}

	/**
	 * Must be called before showTagDialog so the Silence lookup and the kick, silence and profile
	 * actions target this member.
	 */
	public void setClickUserID(long userID) {
		clickUserID = userID;

	}

	/**
	 * Starts sending voice, then starts a timer that fires at once and every 1000 ms. Each tick
	 * copies the SDK's current sent-traffic value into the manager on the UI thread. The null
	 * check keeps repeat calls from adding a second timer.
	 */
	private void startTalking() {
		TaldeLorManager.getInstance().getVoichannelapi().startTalking();
		if (voiceTrafficTimer == null) {
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					AcRoomChat.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							TaldeLorManager.getInstance().setSendTraffic(TaldeLorManager.getInstance().getVoichannelapi().getCurrentVoiceTrafficSend());
						}
					});
				}
			};

			voiceTrafficTimer = new Timer();
			voiceTrafficTimer.schedule(task, new Date(), 1000);
		}
	}

	/**
	 * The timer is cancelled and nulled, because a cancelled java.util.Timer cannot schedule
	 * again; the next startTalking creates a new one.
	 */
	private void stopTalking() {
		TaldeLorManager.getInstance().getVoichannelapi().stopTalking();
		if (voiceTrafficTimer != null) {
			voiceTrafficTimer.cancel();
			voiceTrafficTimer = null;
		}

	}

}
