/*
 * Stand-in for the Taldelor chat SDK (com.taldelor.api), whose server can't be had here: a small
 * in-process replacement written from the app's callers. It keeps the log-in state; keeps text,
 * image, voice and user-data messages per pair of users in this process and hands each one to the
 * listeners here when it is addressed to the user logged in here (or keeps it until that user logs
 * in); pages the local history; records voice with MediaRecorder (through the app's
 * user/chat/AudioRecord) into a file and plays it back with MediaPlayer. Every callback is posted
 * to the main thread, never made from inside the call.
 */
package com.taldelor.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talsanor.browser.api.TaldelorChatTarget;
import com.talsanor.browser.api.TaldelorDelegate;
import com.talsanor.browser.api.TaldelorMessage;
import com.talsanor.browser.api.TaldelorMessageType;
import com.talsanor.browser.api.TaldelorUser;
import com.talsanor.browser.api.WhineMode;
import com.talsanor.browser.api.listener.ChatListener;
import com.talsanor.browser.api.listener.DownloadListener;
import com.talsanor.browser.api.listener.LoginListener;
import com.talsanor.browser.api.listener.NotifyListener;
import com.talsanor.browser.api.listener.PlayListener;
import com.talsanor.browser.api.listener.TaldelorListener;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.user.chat.AudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天 SDK 的入口（单例）。
 * <p>
 * Result codes: 0 成功；1 失败（录音或播放出错）；2 未登录；3 参数无效；5 已经登录；7 录音时间过短；
 * 8 文件不存在。
 */
public class TaldelorAPI {

	private static final int CODE_OK = 0;
	private static final int CODE_FAILED = 1;
	private static final int CODE_NOT_LOGIN = 2;
	private static final int CODE_INVALID_ARGUMENT = 3;
	private static final int CODE_RELOGIN_OK = 5;
	private static final int CODE_VOICE_TOO_SHORT = 7;
	private static final int CODE_FILE_NOT_FOUND = 8;

	/** getLocalMessages 每次多取的条数 */
	private static final int PAGE_SIZE = 10;
	/** 短于此（毫秒）的录音不算语音消息 */
	private static final int MIN_VOICE_MILLIS = 1000;
	/** 播放进度回调的间隔（毫秒） */
	private static final int PLAYING_INTERVAL = 200;
	/** onStartTalk 的 chatTargetType：单聊用户 */
	private static final int TARGET_TYPE_USER = 0;

	/**
	 * 旧式的单一回调，api/DispatchListener 读取它。The app sets none; events go to the listeners
	 * given to addListener.
	 */
	public static TaldelorDelegate mListener;

	private static TaldelorAPI instance;

	private Context context;
	private String appKey;
	private String packageName;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<TaldelorListener> listeners = new CopyOnWriteArrayList<TaldelorListener>();

	/** 当前登录用户，未登录时为 null */
	private TaldelorUser loginUser;
	/** beginRcvOfflineMessge 之后，离线期间的消息在登录时送达 */
	private boolean receiveOffline;

	/** 两人之间的消息，按发送先后；键见 conversationKey */
	private final Map<String, List<TaldelorMessage>> conversations = new HashMap<String, List<TaldelorMessage>>();
	/** 收信人（name）不在线时收到的消息 */
	private final Map<String, List<TaldelorMessage>> offlineMessages = new HashMap<String, List<TaldelorMessage>>();
	/** 打开的会话：对方 name → 已取出的最早一条消息在会话中的位置 */
	private final Map<String, Integer> sessionStarts = new HashMap<String, Integer>();
	/** 对方 name → 已知的昵称和头像 */
	private final Map<String, TaldelorUser> knownUsers = new HashMap<String, TaldelorUser>();

	/** 录音 */
	private final Handler recordHandler = new Handler(Looper.getMainLooper());
	private boolean talking;
	private String talkPath;
	private long talkStart;
	private TaldelorUser talkTarget;
	private boolean talkRealtime;
	private final Runnable talkTimeout = new Runnable() {
		@Override
		public void run() {
			stopTalk();
		}
	};

	/** 播放 */
	private MediaPlayer player;
	private final Runnable playingProgress = new Runnable() {
		@Override
		public void run() {
			if (player == null) {
				return;
			}
			int percent = 0;
			try {
				int duration = player.getDuration();
				if (duration > 0) {
					percent = (int) (100L * player.getCurrentPosition() / duration);
				}
			} catch (IllegalStateException e) {
				return;
			}
			final int value = percent;
			post(new Event() {
				@Override
				void deliver(TaldelorListener l) {
					if (l instanceof PlayListener) {
						((PlayListener) l).onPlaying(CODE_OK, value);
					}
				}
			});
			mainHandler.postDelayed(this, PLAYING_INTERVAL);
		}
	};

	public static synchronized TaldelorAPI getInstance() {
		if (instance == null) {
			instance = new TaldelorAPI();
		}
		return instance;
	}

	public void init(Context context, String appKey, String packageName) {
		this.context = context.getApplicationContext();
		this.appKey = appKey;
		this.packageName = packageName;
	}

	public void addListener(TaldelorListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(TaldelorListener listener) {
		listeners.remove(listener);
	}

	// ------------------------------------------------------------------ 登录

	/**
	 * 以 name（用户的 talsanorID）登录，不校验密码。Returns 0, or 3 for an empty name; the result
	 * follows in LoginListener.onLogin: 0 登录成功，5 已经以这个名字登录。Logging in as another name
	 * replaces the current user. Messages kept while this user was away are delivered after it,
	 * once beginRcvOfflineMessge has been called.
	 */
	public synchronized int login(String name, String password) {
		if (TextUtils.isEmpty(name)) {
			postLogin(CODE_INVALID_ARGUMENT, null);
			return CODE_INVALID_ARGUMENT;
		}
		int code;
		if (loginUser != null && name.equals(loginUser.getName())) {
			code = CODE_RELOGIN_OK;
		} else {
			loginUser = copyOf(name);
			code = CODE_OK;
		}
		postLogin(code, loginUser);
		if (receiveOffline) {
			deliverOfflineMessages();
		}
		return CODE_OK;
	}

	/**
	 * 0 = 未登录，1 = 在线。
	 */
	public synchronized int getOnLineState() {
		return loginUser != null ? 1 : 0;
	}

	/**
	 * 当前登录用户；未登录时是一个没有名字的用户（用它发出的消息会失败）。
	 */
	public synchronized TaldelorUser getCurrentLoginUser() {
		return loginUser != null ? loginUser : new TaldelorUser();
	}

	/**
	 * 开始接收离线消息：此后（以及此刻已登录时）离线期间发给当前用户的消息随即送达。
	 */
	public synchronized void beginRcvOfflineMessge() {
		receiveOffline = true;
		if (loginUser != null) {
			deliverOfflineMessages();
		}
	}

	// ------------------------------------------------------------------ 会话与消息

	/**
	 * 记下聊天对象的昵称和头像（name 为 talsanorID），之后他发来的消息带上这些资料。
	 */
	public synchronized void setOnChatUser(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		TaldelorUser user = new TaldelorUser();
		user.setName(String.valueOf(userInfo.getTalsanorID()));
		user.setNickname(userInfo.getNickName());
		user.setAvatar(userInfo.getAvatar());
		knownUsers.put(user.getName(), user);
	}

	/**
	 * 打开与 target 的会话：历史从最近的一页取起，他发来的消息只交给 ChatListener。
	 */
	public synchronized void activeSession(TaldelorUser target) {
		if (target == null || target.name == null) {
			return;
		}
		// -1: nobody logged in yet, the first page is taken from the end once someone is
		sessionStarts.put(target.name, loginUser != null ? conversationOf(target.name).size() : -1);
	}

	public synchronized void deactiveSession(TaldelorUser target) {
		if (target == null || target.name == null) {
			return;
		}
		sessionStarts.remove(target.name);
	}

	/**
	 * 与 target 的本地消息，由旧到新。more = true 时先再取一页更早的（每页 10 条）；没有更早的
	 * 消息时返回 null。more = false 时返回已取出的部分。Messages sent or received since are
	 * always at the end.
	 */
	public synchronized List<TaldelorMessage> getLocalMessages(TaldelorUser target, boolean more) {
		if (target == null || target.name == null || loginUser == null) {
			return null;
		}
		List<TaldelorMessage> conversation = conversationOf(target.name);
		int size = conversation.size();
		Integer start = sessionStarts.get(target.name);
		if (start == null || start < 0 || start > size) {
			start = size;
		}
		if (more) {
			if (start == 0) {
				return null;
			}
			start = Math.max(0, start - PAGE_SIZE);
			if (sessionStarts.containsKey(target.name)) {
				sessionStarts.put(target.name, start);
			}
		}
		return new ArrayList<TaldelorMessage>(conversation.subList(start, size));
	}

	/**
	 * 发送消息（需已登录）。Returns 0, 2 when nobody is logged in, 3 for a message without sender
	 * or receiver name. The message is kept in the conversation at once; then, on the main
	 * thread, its status becomes 4 (已发送, or 5 on failure) and ChatListener/NotifyListener
	 * .onSendMessage reports it when the sender is the user logged in here; a message addressed
	 * to that user is then delivered as a received one, any other is kept until its receiver logs
	 * in.
	 */
	public synchronized int sendMessage(final TaldelorMessage message) {
		if (message == null) {
			return CODE_INVALID_ARGUMENT;
		}
		final int code;
		if (loginUser == null) {
			code = CODE_NOT_LOGIN;
		} else if (message.getSender() == null || TextUtils.isEmpty(message.getSender().name)
				|| message.getReceiver() == null || TextUtils.isEmpty(message.getReceiver().name)) {
			code = CODE_INVALID_ARGUMENT;
		} else {
			code = CODE_OK;
		}
		if (code != CODE_OK) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					message.setStatus(TaldelorMessage.STATUS_SEND_FAILED);
					dispatchSendMessage(code, message);
				}
			});
			return code;
		}
		message.setStatus(TaldelorMessage.STATUS_SENDING);
		fillUser(message.getSender());
		conversationOf(message.getSender().name, message.getReceiver().name).add(message);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				message.setStatus(TaldelorMessage.STATUS_SENT);
				TaldelorUser me = loginUser;
				if (me != null && me.name.equals(message.getSender().name)) {
					dispatchSendMessage(CODE_OK, message);
				}
				deliver(message);
			}
		});
		return CODE_OK;
	}

	/**
	 * 取消息的媒体文件：本地即有，回调 DownloadListener.onDownloadMessage，图片和语音另回调
	 * onDownloadMedia(code, path, path)；文件不存在时 code 为 8。
	 */
	public void downloadMessage(final TaldelorMessage message) {
		if (message == null) {
			return;
		}
		final String path = message.getMediaPath();
		final int code = path == null || new File(path).exists() ? CODE_OK : CODE_FILE_NOT_FOUND;
		post(new Event() {
			@Override
			void deliver(TaldelorListener l) {
				if (l instanceof DownloadListener) {
					((DownloadListener) l).onDownloadMessage(code, message);
					if (path != null) {
						((DownloadListener) l).onDownloadMedia(code, path, path);
					}
				}
			}
		});
	}

	/**
	 * 解码语音：录音文件本身即可播放，回调 ChatListener.onDecodeMessage（文件不存在时 code 为 8）。
	 */
	public void decodeMessage(final TaldelorMessage message) {
		if (message == null) {
			return;
		}
		final int code = message.getType() != TaldelorMessageType.TaldelorMessageTypeAudio
				|| (message.getMediaPath() != null && new File(message.getMediaPath()).exists()) ? CODE_OK
						: CODE_FILE_NOT_FOUND;
		post(new Event() {
			@Override
			void deliver(TaldelorListener l) {
				if (l instanceof ChatListener) {
					((ChatListener) l).onDecodeMessage(code, message);
				}
			}
		});
	}

	// ------------------------------------------------------------------ 语音

	/**
	 * 开始给 target 录音（MediaRecorder, AMR, 文件在 AudioRecord 的目录下），maxMillis 后自动
	 * stopTalk。Reports ChatListener.onStartTalk: 0, 2 when nobody is logged in, 1 when the
	 * recorder fails. A recording still running is dropped first.
	 */
	public synchronized void startTalk(final TaldelorUser target, WhineMode mode, final boolean realtime,
			int maxMillis) {
		if (talking) {
			cancelTalk();
		}
		int code = CODE_OK;
		if (loginUser == null) {
			code = CODE_NOT_LOGIN;
		} else if (target == null || TextUtils.isEmpty(target.name)) {
			code = CODE_INVALID_ARGUMENT;
		} else {
			try {
				talkPath = AudioRecord.getIntance().startRecording(context, recordHandler);
				talking = true;
			} catch (RuntimeException e) {
				releaseRecorder(false);
				code = CODE_FAILED;
			}
		}
		if (talking) {
			talkStart = System.currentTimeMillis();
			talkTarget = target;
			talkRealtime = realtime;
			if (maxMillis > 0) {
				mainHandler.postDelayed(talkTimeout, maxMillis);
			}
		}
		final int result = code;
		post(new Event() {
			@Override
			void deliver(TaldelorListener l) {
				if (l instanceof ChatListener) {
					((ChatListener) l).onStartTalk(result, realtime, TARGET_TYPE_USER, target);
				}
			}
		});
	}

	/**
	 * 结束录音：ChatListener.onStopTalk(0, 语音消息, realtime) 交出录好的（未发送的）语音消息；
	 * 短于 1 秒时删除录音，回调 (7, null)。Silent when nothing is being recorded.
	 */
	public synchronized void stopTalk() {
		if (!talking) {
			return;
		}
		talking = false;
		mainHandler.removeCallbacks(talkTimeout);
		releaseRecorder(true);
		long duration = System.currentTimeMillis() - talkStart;
		File file = new File(talkPath);
		TaldelorMessage message = null;
		int code;
		if (duration < MIN_VOICE_MILLIS) {
			file.delete();
			code = CODE_VOICE_TOO_SHORT;
		} else if (!file.exists()) {
			code = CODE_FILE_NOT_FOUND;
		} else {
			message = TaldelorMessage.createAudioMessage(loginUser != null ? loginUser : new TaldelorUser(),
					talkTarget, talkPath, (int) duration);
			code = CODE_OK;
		}
		final int result = code;
		final TaldelorMessage audio = message;
		final boolean realtime = talkRealtime;
		post(new Event() {
			@Override
			void deliver(TaldelorListener l) {
				if (l instanceof ChatListener) {
					((ChatListener) l).onStopTalk(result, audio, realtime);
				}
			}
		});
	}

	/**
	 * 取消录音：停止并删除录音文件，不回调。Silent when nothing is being recorded.
	 */
	public synchronized void cancelTalk() {
		if (!talking) {
			return;
		}
		talking = false;
		mainHandler.removeCallbacks(talkTimeout);
		releaseRecorder(true);
		new File(talkPath).delete();
	}

	/**
	 * 播放语音消息（MediaPlayer）。Returns 0, 3 for a message without a file, 1 when the file
	 * can't be played. A message already playing is stopped first (onPlayStop). Then
	 * PlayListener gets onPlayStart, onPlaying every 200 ms and onPlayStop when it ends.
	 */
	public synchronized int playMessage(final TaldelorMessage message) {
		if (message == null || message.getMediaPath() == null) {
			return CODE_INVALID_ARGUMENT;
		}
		stopPlay();
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(message.getMediaPath());
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp == player) {
						stopPlay();
					}
				}
			});
			mediaPlayer.start();
		} catch (Exception e) {
			mediaPlayer.release();
			return CODE_FAILED;
		}
		player = mediaPlayer;
		post(new Event() {
			@Override
			void deliver(TaldelorListener l) {
				if (l instanceof PlayListener) {
					((PlayListener) l).onPlayStart(CODE_OK, message);
				}
			}
		});
		mainHandler.postDelayed(playingProgress, PLAYING_INTERVAL);
		return CODE_OK;
	}

	/**
	 * 停止播放，回调 PlayListener.onPlayStop(0)。Silent when nothing is playing.
	 */
	public synchronized void stopPlay() {
		if (player == null) {
			return;
		}
		mainHandler.removeCallbacks(playingProgress);
		try {
			player.stop();
		} catch (IllegalStateException e) {
			// 已停止
		}
		player.release();
		player = null;
		post(new Event() {
			@Override
			void deliver(TaldelorListener l) {
				if (l instanceof PlayListener) {
					((PlayListener) l).onPlayStop(CODE_OK);
				}
			}
		});
	}

	// ------------------------------------------------------------------ 内部

	/**
	 * 在主线程上把事件交给此刻注册的每个监听。
	 */
	private abstract class Event implements Runnable {
		@Override
		public void run() {
			for (TaldelorListener l : listeners) {
				deliver(l);
			}
		}

		abstract void deliver(TaldelorListener l);
	}

	private void post(Event event) {
		mainHandler.post(event);
	}

	private void postLogin(final int code, final TaldelorUser user) {
		post(new Event() {
			@Override
			void deliver(TaldelorListener l) {
				if (l instanceof LoginListener) {
					((LoginListener) l).onLogin(code, user);
				}
			}
		});
	}

	/** 每个监听只收到一次：ChatListener 优先于 NotifyListener */
	private void dispatchSendMessage(int code, TaldelorMessage message) {
		for (TaldelorListener l : listeners) {
			if (l instanceof ChatListener) {
				((ChatListener) l).onSendMessage(code, message);
			} else if (l instanceof NotifyListener) {
				((NotifyListener) l).onSendMessage(code, message);
			}
		}
	}

	/**
	 * 主线程上：发给当前登录用户的消息交给监听，其余的留到收信人登录。
	 */
	private void deliver(TaldelorMessage message) {
		synchronized (this) {
			TaldelorUser me = loginUser;
			if (me == null || !me.name.equals(message.getReceiver().name)) {
				offlineOf(message.getReceiver().name).add(message);
				return;
			}
		}
		dispatchReceiveMessage(message, false);
	}

	/**
	 * ChatListener 收到每条消息；只是 NotifyListener 的（后台通知）只收到没有打开会话的发送者的消息。
	 */
	private void dispatchReceiveMessage(TaldelorMessage message, boolean offline) {
		boolean sessionOpen;
		synchronized (this) {
			sessionOpen = sessionStarts.containsKey(message.getSender().name);
		}
		for (TaldelorListener l : listeners) {
			if (l instanceof ChatListener) {
				((ChatListener) l).onReceiveMessage(CODE_OK, message);
			} else if (l instanceof NotifyListener && !sessionOpen) {
				((NotifyListener) l).onReceiveMessage(CODE_OK, message, offline);
			}
		}
	}

	private void deliverOfflineMessages() {
		final List<TaldelorMessage> pending = offlineMessages.remove(loginUser.name);
		if (pending == null || pending.isEmpty()) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (TaldelorMessage message : pending) {
					dispatchReceiveMessage(message, true);
				}
			}
		});
	}

	/**
	 * 停止并释放 AudioRecord 的录音机（ChatUtils 可能已先释放它）。
	 */
	private void releaseRecorder(boolean stop) {
		MediaRecorder recorder = AudioRecord.getIntance().getMediaRecorder();
		if (recorder == null) {
			return;
		}
		if (stop) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 没有录到数据时 stop 会抛出
			}
		}
		AudioRecord.getIntance().stopRecording(recordHandler);
	}

	/** 当前用户与 peer 的会话 */
	private List<TaldelorMessage> conversationOf(String peer) {
		return conversationOf(loginUser != null ? loginUser.name : null, peer);
	}

	private List<TaldelorMessage> conversationOf(String a, String b) {
		String key = a == null || b == null ? "" : (a.compareTo(b) <= 0 ? a + "\n" + b : b + "\n" + a);
		if (key.length() == 0) {
			return new ArrayList<TaldelorMessage>();
		}
		List<TaldelorMessage> list = conversations.get(key);
		if (list == null) {
			list = new ArrayList<TaldelorMessage>();
			conversations.put(key, list);
		}
		return list;
	}

	private List<TaldelorMessage> offlineOf(String name) {
		List<TaldelorMessage> list = offlineMessages.get(name);
		if (list == null) {
			list = new ArrayList<TaldelorMessage>();
			offlineMessages.put(name, list);
		}
		return list;
	}

	/** 名字为 name 的用户，带上已知的昵称和头像 */
	private TaldelorUser copyOf(String name) {
		TaldelorUser user = new TaldelorUser();
		user.setName(name);
		fillUser(user);
		return user;
	}

	/** 没有昵称、头像的用户补上已知的 */
	private void fillUser(TaldelorUser user) {
		TaldelorUser known = knownUsers.get(user.name);
		if (known == null) {
			return;
		}
		if (user.getNickname() == null) {
			user.setNickname(known.getNickname());
		}
		if (user.getAvatar() == null) {
			user.setAvatar(known.getAvatar());
		}
	}
}
