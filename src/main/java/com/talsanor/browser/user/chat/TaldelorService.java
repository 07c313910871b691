/*
 * Background service that listens to TaldelorAPI, logs in on each start command and turns incoming
 * chat messages and group invites into one status-bar notification that opens MainActivity. A
 * message first looks up its sender's UserInfo in the local store. If none is found, a network
 * request follows, and its callback sets userInfo. Either path posts to mHandler, which builds the
 * text from msgType. userInfo and msgType are shared fields that every new message overwrites.
 */
package com.talsanor.browser.user.chat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.talsanor.browser.R;
import com.talsanor.browser.api.TaldelorMessage;
import com.talsanor.browser.api.TaldelorMessageType;
import com.talsanor.browser.api.TaldelorNotify;
import com.talsanor.browser.api.TaldelorUser;
import com.talsanor.browser.api.listener.NotifyListener;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.util.Logs;
import com.taldelor.api.TaldelorAPI;

/**
 * 服务用于通知广播
 * 
 */
public class TaldelorService extends Service implements NotifyListener {
	public static final String ACTION_LOGIN = "gotyeim.login";
	private TaldelorAPI api;
	private UserInfo userInfo;
	private TaldelorMessageType msgType;
	private CommonService commonService;

	/**
	 * Created on the service's main thread, so network callbacks that post here have the
	 * notification built on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A later message has cleared userInfo while its own lookup runs; that lookup notifies.
			if (userInfo == null) {
				return;
			}
			String msgg = null;
			if (msgType == TaldelorMessageType.TaldelorMessageTypeText) {
				msgg = userInfo.getNickName() + "发来了一条消息";
			} else if (msgType == TaldelorMessageType.TaldelorMessageTypeImage) {
				msgg = userInfo.getNickName() + "发来了一条图片消息";
			} else if (msgType == TaldelorMessageType.TaldelorMessageTypeAudio) {
				msgg = userInfo.getNickName() + "发来了一条语音消息";
			} else if (msgType == TaldelorMessageType.TaldelorMessageTypeUserData) {
				msgg = userInfo.getNickName() + "发来了一条自定义消息";
			} else {
				msgg = userInfo.getNickName() + "发来了一条群邀请信息";
			}

			TaldelorService.this.notify(msgg);

		}

	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		api = TaldelorAPI.getInstance();
		api.beginRcvOfflineMessge();
		api.addListener(this);
		commonService = new CommonService(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Logs in again on every start command, using talsanorId as a string.
		api.login(Customer.talsanorId + "", null);
		Logs.i("Customer.dizaiID", Customer.talsanorId + "----------");

		// The base Service returns START_STICKY (or its compatibility variant), asking the system
		// to recreate the service after a kill.
		return super.onStartCommand(intent,Service.START_STICKY, startId);
	}
	@Override
	public void onDestroy() {
		
		Log.d("taldelor_service", "onDestroy");TaldelorAPI.getInstance().removeListener(TaldelorService.this);
		Intent localIntent = new Intent();
		// Starting the service again from onDestroy brings it back at once, and onCreate registers
		// the listener again.
		localIntent.setClass(this, TaldelorService.class); // 销毁时重新启动Service  
		this.startService(localIntent);
		super.onDestroy();
	}

	/**
	 * 配置通知
	 * 
	 * @param msgg
	 */
	private void notify(String msgg) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("notify", 1);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// whose extras get updated.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(msgg);

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Fixed id 1: each new notification replaces the one before it.
		manager.notify(1, builder.getNotification());
	}

	@Override
	public void onReceiveMessage(int code, TaldelorMessage message, boolean unRead) {

		// The sender's name serves as the user id for both the local lookup and the network
		// request.
		userInfo = getUserInfo(message.getSender().name);
		msgType = message.getType();

		if (userInfo == null) {
			requestUserInfo(message.getSender().name);
		} else {
			mHandler.obtainMessage().sendToTarget();
		}

	}

	private UserInfo getUserInfo(String userID) {
		UserInfo userinfo = null;
		// The local store is read only when the id equals "0"; any other id returns null and goes
		// to the network request.
		if (userID != null && userID.equals("0")) {
			userinfo = (UserInfo) commonService.getObjectData(
					CommonDBType.TYPE_OF_OTHER_USER_DATA, userID);
		}

		return userinfo;
	}

	private UserInfo requestUserInfo(String userID) {
		// Long.parseLong throws NumberFormatException for a non-numeric name, and that exception
		// rises out of onReceiveMessage. On a network failure, onException does nothing, so no
		// notification is shown.
		UserReq.getUserInfo(Long.parseLong(userID), new RequestCallback<UserResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
			}

			@Override
			public void done(UserResp t) {
				if (t != null && t.getUser() != null) {
					userInfo = t.getUser();
					mHandler.obtainMessage().sendToTarget();
				}
			}
		});
		// Always returns null; the result arrives through userInfo and the posted message.
		return null;
	}

	@Override
	public void onSendMessage(int code, TaldelorMessage message) {

	}

	@Override
	public void onReceiveNotify(int code, TaldelorNotify notify) {
		String msgg = notify.getSender().name + "邀请您加入群[";
		// The group's name is used when it is non-empty; otherwise its Id fills the brackets.
		if (!TextUtils.isEmpty(notify.getFrom().name)) {
			msgg += notify.getFrom().name + "]";
		} else {
			msgg += notify.getFrom().Id + "]";
		}
		notify(msgg);
	}

	@Override
	public void onNotifyStateChanged() {

	}

	@Override
	public void onAddFriend(int arg0, TaldelorUser arg1) {

	}

	@Override
	public void onRemoveFriend(int arg0, TaldelorUser arg1) {

	}

}
