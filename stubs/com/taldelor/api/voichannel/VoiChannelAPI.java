/*
 * Stand-in for com.taldelor.api.voichannel.VoiChannelAPI, the Taldelor voice-channel SDK, whose voice
 * servers can't be had here. This is a small in-process replacement written from the app's callers:
 * voice channels and their members are kept in this process, and join, exit, talk, mute/restore,
 * silence, kick, nicknames and channel detail do what they name on that state. Every callback is
 * posted to the main thread, never made inside the caller's call.
 * Real voice to other devices is out of reach: no audio is recorded, sent or played, and only the
 * sessions of this process (normally one: the device's user) meet in a channel.
 */
package com.taldelor.api.voichannel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 语音频道 SDK 的入口（单例）。
 * 先 init，再 setLoginInfo 给出身份，然后 joinChannel；加入时还没有身份的请求会等到 setLoginInfo 之后再加入。
 * 一个会话同时只在一个频道里：加入别的频道会先退出原来的频道。
 * 频道在本进程内第一次有人加入时建立，第一个加入的人是它的 President。
 */
public class VoiChannelAPI {

	/** 没有真实语音流，发送流量按说话时长折算：8 kbit/s 的语音，即每秒 1000 字节 */
	private static final long BYTES_PER_SECOND = 1000;

	/** 本进程内的频道：频道 id → 频道。所有会话共用，访问时持有它的锁 */
	private static final Map<String, Channel> CHANNELS = new HashMap<String, Channel>();

	/** 本进程内登录过的用户的昵称：用户 id → 昵称（同样由 CHANNELS 的锁保护） */
	private static final Map<String, String> NICKNAMES = new HashMap<String, String>();

	private static VoiChannelAPI instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<VoiChannelAPIListener> listeners = new CopyOnWriteArrayList<VoiChannelAPIListener>();

	private Context context;
	private String appKey;
	private String userId;
	private String nickname;
	/** 当前所在的频道，不在频道里为 null */
	private Channel channel;
	/** 还在等登录信息的加入请求 */
	private String pendingChannelId;
	/** 本机静音：不播放频道里的声音 */
	private boolean muted;
	private boolean talking;
	/** 这次开始说话的时刻（SystemClock.elapsedRealtime） */
	private long talkStartedAt;
	/** 已结束的各次说话折算出的发送字节数 */
	private long trafficSend;

	/**
	 * 一个会话。应用通过 getInstance() 使用唯一的会话；在本包内另建的会话是同一进程里的另一个成员，
	 * 可以和它进入同一个频道。
	 */
	VoiChannelAPI() {
	}

	public static synchronized VoiChannelAPI getInstance() {
		if (instance == null) {
			instance = new VoiChannelAPI();
		}
		return instance;
	}

	/**
	 * 初始化：保存应用的 key（没有 key 时加入频道会报 ErrorAppNotExsit）。可以重复调用。
	 */
	public void init(Context context, String appKey) {
		synchronized (CHANNELS) {
			this.context = context == null ? null : context.getApplicationContext();
			this.appKey = appKey;
		}
	}

	public void addListener(VoiChannelAPIListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(VoiChannelAPIListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 设置身份。换了用户 id 时先退出所在的频道；有等身份的加入请求时现在加入。
	 */
	public void setLoginInfo(LoginInfo info) {
		synchronized (CHANNELS) {
			String newId = info == null ? null : info.userId;
			if (channel != null && !TextUtils.equals(userId, newId)) {
				leaveLocked();
				postExitChannel(true);
			}
			userId = newId;
			nickname = info == null ? null : info.nickname;
			if (!TextUtils.isEmpty(userId) && nickname != null) {
				NICKNAMES.put(userId, nickname);
			}
			if (pendingChannelId != null) {
				String channelId = pendingChannelId;
				pendingChannelId = null;
				joinLocked(channelId);
			}
		}
	}

	/**
	 * 加入频道：成功时回调 onJoinChannel(true)，再逐个报告频道里的成员（含自己）、成员身份、禁言和正在说话的人；
	 * 频道里原有的成员收到 onGetChannelMember(自己)。
	 */
	public void joinChannel(String channelId) {
		synchronized (CHANNELS) {
			pendingChannelId = null;
			if (context == null || TextUtils.isEmpty(appKey)) {
				postError(ErrorType.ErrorAppNotExsit);
			} else if (TextUtils.isEmpty(channelId)) {
				postError(ErrorType.ErrorChannelIsNotExist);
			} else if (userId == null) {
				// 还没有身份：等 setLoginInfo
				pendingChannelId = channelId;
			} else {
				joinLocked(channelId);
			}
		}
	}

	private void joinLocked(String channelId) {
		if (TextUtils.isEmpty(userId)) {
			postError(ErrorType.ErrorInvalidUserID);
			return;
		}
		if (!isNetworkAvailable()) {
			postError(ErrorType.ErrorNetworkInvalid);
			return;
		}
		if (channel != null && channel.id.equals(channelId)) {
			// 已在这个频道里：再报告一次现状
			postJoin(true);
			reportChannel(channel);
			return;
		}
		Channel target = CHANNELS.get(channelId);
		if (target != null && target.members.containsKey(userId)) {
			// 同一个用户 id 已由本进程的另一个会话占用
			postError(ErrorType.ErrorUserIDInUse);
			return;
		}
		if (channel != null) {
			leaveLocked();
			postExitChannel(true);
		}
		if (target == null) {
			target = new Channel(channelId, userId);
			CHANNELS.put(channelId, target);
		}
		target.members.put(userId, this);
		channel = target;
		Map<String, MemberType> types = target.memberTypes();
		for (VoiChannelAPI member : target.members.values()) {
			if (member != this) {
				member.postMember(userId);
				member.postTypes(types);
			}
		}
		postJoin(true);
		reportChannel(target);
	}

	/** 把频道现状报告给本会话 */
	private void reportChannel(Channel ch) {
		for (String id : ch.members.keySet()) {
			postMember(id);
		}
		postTypes(ch.memberTypes());
		for (String id : ch.silenced) {
			if (ch.members.containsKey(id)) {
				postSilence(true, id);
			}
		}
		for (String id : ch.talking) {
			postTalk(true, id);
		}
		postTalkMode(TalkMode.Free);
	}

	/** 请求频道详情 → onGetChannelDetail */
	public void requestChannelDetail(String channelId) {
		int count;
		synchronized (CHANNELS) {
			Channel ch = channelId == null ? null : CHANNELS.get(channelId);
			count = ch == null ? 0 : ch.members.size();
		}
		postDetail(new ChannelInfo(channelId, count));
	}

	/** 退出所在的频道 → onExitChannel(true)；不在频道里时什么也不做 */
	public void exitChannel() {
		synchronized (CHANNELS) {
			pendingChannelId = null;
			if (channel != null) {
				leaveLocked();
				postExitChannel(true);
			}
		}
	}

	/** 结束语音会话：退出所在的频道 → onExit(true) */
	public void exit() {
		synchronized (CHANNELS) {
			pendingChannelId = null;
			leaveLocked();
			postExit(true);
		}
	}

	/** 离开频道；频道里剩下的成员收到 onRemoveChannelMember */
	private void leaveLocked() {
		Channel ch = channel;
		if (ch == null) {
			return;
		}
		stopTalkingLocked();
		ch.members.remove(userId);
		channel = null;
		for (VoiChannelAPI member : ch.members.values()) {
			member.postRemoveMember(userId);
		}
	}

	/** 本机静音 → onMuteStateChanged(true) */
	public void mute() {
		synchronized (CHANNELS) {
			muted = true;
		}
		postMute(true);
	}

	/** 取消静音 → onMuteStateChanged(false) */
	public void restore() {
		synchronized (CHANNELS) {
			muted = false;
		}
		postMute(false);
	}

	/** 开始说话：频道里的成员都收到 onStartTalking(自己)。不在频道里或被禁言时无效 */
	public void startTalking() {
		synchronized (CHANNELS) {
			Channel ch = channel;
			if (ch == null || talking || ch.silenced.contains(userId)) {
				return;
			}
			talking = true;
			talkStartedAt = SystemClock.elapsedRealtime();
			ch.talking.add(userId);
			for (VoiChannelAPI member : ch.members.values()) {
				member.postTalk(true, userId);
			}
		}
	}

	/** 停止说话：频道里的成员都收到 onStopTalking(自己) */
	public void stopTalking() {
		synchronized (CHANNELS) {
			stopTalkingLocked();
		}
	}

	private void stopTalkingLocked() {
		if (!talking) {
			return;
		}
		talking = false;
		trafficSend += (SystemClock.elapsedRealtime() - talkStartedAt) * BYTES_PER_SECOND / 1000;
		Channel ch = channel;
		if (ch != null) {
			ch.talking.remove(userId);
			for (VoiChannelAPI member : ch.members.values()) {
				member.postTalk(false, userId);
			}
		}
	}

	/** 把成员踢出所在的频道：他收到 onExitChannel(true)，其余成员收到 onRemoveChannelMember */
	public void kickMember(String memberId) {
		synchronized (CHANNELS) {
			Channel ch = channel;
			if (ch == null || memberId == null || memberId.equals(userId)) {
				return;
			}
			VoiChannelAPI member = ch.members.get(memberId);
			if (member != null) {
				member.pendingChannelId = null;
				member.leaveLocked();
				member.postExitChannel(true);
			}
		}
	}

	/** 禁言（被禁言的人不能说话，正在说的停下） → 频道里的成员收到 onSilencedStateChanged(true, id) */
	public void silence(String memberId) {
		setSilenced(memberId, true);
	}

	/** 解除禁言 → onSilencedStateChanged(false, id) */
	public void unsilence(String memberId) {
		setSilenced(memberId, false);
	}

	private void setSilenced(String memberId, boolean silenced) {
		synchronized (CHANNELS) {
			Channel ch = channel;
			if (ch == null || memberId == null) {
				return;
			}
			// 禁言记在频道上，不在线的人回来后仍然有效
			if (silenced) {
				ch.silenced.add(memberId);
				VoiChannelAPI member = ch.members.get(memberId);
				if (member != null) {
					member.stopTalkingLocked();
				}
			} else {
				ch.silenced.remove(memberId);
			}
			for (VoiChannelAPI member : ch.members.values()) {
				member.postSilence(silenced, memberId);
			}
		}
	}

	/** 查询昵称 → onGetUserNickname(id → 昵称)，只含本进程知道昵称的用户 */
	public void requestUserNickname(String[] userIds) {
		Map<String, String> names = new HashMap<String, String>();
		synchronized (CHANNELS) {
			if (userIds != null) {
				for (String id : userIds) {
					String name = NICKNAMES.get(id);
					if (name != null) {
						names.put(id, name);
					}
				}
			}
		}
		postNicknames(names);
	}

	/**
	 * 本会话发送的语音流量（字节）：按说话时长以 8 kbit/s 折算，因为这里没有真实的语音流。
	 */
	public long getCurrentVoiceTrafficSend() {
		synchronized (CHANNELS) {
			long total = trafficSend;
			if (talking) {
				total += (SystemClock.elapsedRealtime() - talkStartedAt) * BYTES_PER_SECOND / 1000;
			}
			return total;
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// ---- 回调：都投递到主线程，送给投递时登记着的监听器 ----

	private interface Event {
		void deliver(VoiChannelAPIListener listener);
	}

	private void post(final Event event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (VoiChannelAPIListener listener : listeners) {
					event.deliver(listener);
				}
			}
		});
	}

	private void postJoin(final boolean success) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.onJoinChannel(success);
			}
		});
	}

	private void postExitChannel(final boolean success) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.onExitChannel(success);
			}
		});
	}

	private void postExit(final boolean success) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.onExit(success);
			}
		});
	}

	private void postMember(final String id) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.onGetChannelMember(id);
			}
		});
	}

	private void postRemoveMember(final String id) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.onRemoveChannelMember(id);
			}
		});
	}

	private void postSilence(final boolean silenced, final String id) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.onSilencedStateChanged(silenced, id);
			}
		});
	}

	private void postMute(final boolean isMuted) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.onMuteStateChanged(isMuted);
			}
		});
	}

	private void postTalk(final boolean start, final String id) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				if (start) {
					listener.onStartTalking(id);
				} else {
					listener.onStopTalking(id);
				}
			}
		});
	}

	private void postTypes(final Map<String, MemberType> types) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.notifyChannelMemberTypes(types);
			}
		});
	}

	private void postTalkMode(final TalkMode mode) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.notifyChannelTalkMode(mode);
			}
		});
	}

	private void postError(final ErrorType type) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.onError(type);
			}
		});
	}

	private void postDetail(final ChannelInfo info) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.onGetChannelDetail(info);
			}
		});
	}

	private void postNicknames(final Map<String, String> names) {
		post(new Event() {
			@Override
			public void deliver(VoiChannelAPIListener listener) {
				listener.onGetUserNickname(names);
			}
		});
	}

	/** 本进程内的一个频道 */
	private static class Channel {
		final String id;
		/** 建立频道（第一个加入）的人 */
		final String presidentId;
		/** 在线成员：用户 id → 会话，按加入顺序 */
		final Map<String, VoiChannelAPI> members = new LinkedHashMap<String, VoiChannelAPI>();
		/** 被禁言的用户 id */
		final Set<String> silenced = new HashSet<String>();
		/** 正在说话的用户 id */
		final Set<String> talking = new LinkedHashSet<String>();

		Channel(String id, String presidentId) {
			this.id = id;
			this.presidentId = presidentId;
		}

		/** 在线成员的身份（一份拷贝） */
		Map<String, MemberType> memberTypes() {
			Map<String, MemberType> types = new LinkedHashMap<String, MemberType>();
			for (String id : members.keySet()) {
				types.put(id, id.equals(presidentId) ? MemberType.President : MemberType.Common);
			}
			return types;
		}
	}
}
