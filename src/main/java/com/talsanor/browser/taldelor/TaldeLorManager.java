/*
 * Keeps one process-wide copy of the voice channel state so any screen can read it, whether or not
 * a proxy is listening. Each SDK callback first updates inChannel, speak, mute or the member maps
 * and only then forwards the same arguments to the proxy, so the proxy always sees state that
 * already reflects the event. The constructor initializes the SDK with the app key and registers
 * this object, which is why init guards it to a single run. The member list is handed out by
 * reference and shared with the UI.
 */
package com.talsanor.browser.taldelor;

import android.content.Context;

import com.talsanor.browser.config.ServerHost;
import com.taldelor.api.voichannel.ChannelInfo;
import com.taldelor.api.voichannel.ErrorType;
import com.taldelor.api.voichannel.MemberType;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.api.voichannel.VoiChannelAPI;
import com.taldelor.api.voichannel.VoiChannelAPIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 语音聊天室的状态管理（单例），在 UIApplication 中初始化。
 * 它自己监听语音 SDK（init 时登记），记下是否在频道里、静音状态和频道成员列表，
 * 然后把每个回调转给 setmProxy 设置的代理（聊天室界面）。
 * 成员列表的每一项是一个 Map：UserId（String）、Nickname（String）、avatar（String，界面写入）、
 * Silence（Boolean）、SpeakState（Boolean）、MemberType（MemberType）。
 */
public class TaldeLorManager implements VoiChannelAPIListener {

	/**
	 * Set once by init; getInstance returns null until then.
	 */
	private static TaldeLorManager instance;

	private final Context context;
	private final VoiChannelAPI voichannelapi;
	/** 收到的回调在更新状态后转给它 */
	private VoiChannelAPIListener mProxy;

	/** 是否在语音频道里 */
	private boolean inChannel;
	/** 当前频道 id（由界面设置："0" 或 "" 表示没有） */
	private String channelID = "";
	/** 麦克风是否打开 */
	private boolean speak;
	/** 是否静音 */
	private boolean mute;
	/** 自己在语音频道里的用户 id 和昵称 */
	private String userID;
	private String nickname;
	/** 最近一次读到的发送流量（字节） */
	private long sendTraffic;
	/** 频道成员 */
	private final List<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();

	private TaldeLorManager(Context context) {
		this.context = context.getApplicationContext();
		voichannelapi = VoiChannelAPI.getInstance();
		voichannelapi.init(this.context, ServerHost.appKey);
		voichannelapi.addListener(this);
	}

	/**
	 * Synchronized and idempotent: later calls with any context are ignored, so the SDK is
	 * initialized and the listener added only once.
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new TaldeLorManager(context);
		}
	}

	public static TaldeLorManager getInstance() {
		return instance;
	}

	public VoiChannelAPI getVoichannelapi() {
		return voichannelapi;
	}

	/** 设置回调代理（聊天室界面的监听器） */
	public void setmProxy(VoiChannelAPIListener proxy) {
		this.mProxy = proxy;
	}

	public boolean isInChannel() {
		return inChannel;
	}

	public void setInChannel(boolean inChannel) {
		this.inChannel = inChannel;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public boolean isSpeak() {
		return speak;
	}

	public void setSpeak(boolean speak) {
		this.speak = speak;
	}

	/** 静音状态，跟着 SDK 的 onMuteStateChanged */
	public boolean isMute() {
		return mute;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSendTraffic(long sendTraffic) {
		this.sendTraffic = sendTraffic;
	}

	/** 频道成员列表（不为 null；界面会往里写 avatar、Nickname 等） */
	public List<Map<String, Object>> getUserList() {
		return userList;
	}

	/** 按 UserId 找成员 */
	private Map<String, Object> findMember(String userId) {
		for (Map<String, Object> member : userList) {
			if (member.get("UserId").equals(userId)) {
				return member;
			}
		}
		return null;
	}

	/** 离开频道后清空状态 */
	private void leftChannel() {
		inChannel = false;
		speak = false;
		userList.clear();
	}

	// ---- VoiChannelAPIListener：先更新状态，再转给代理 ----

	@Override
	public void onJoinChannel(boolean success) {
		// A failed join also sets inChannel to false but leaves the member list as it was.
		inChannel = success;
		if (success) {
			// 成员随后由 onGetChannelMember 逐个报告
			userList.clear();
		}
		if (mProxy != null) {
			mProxy.onJoinChannel(success);
		}
	}

	@Override
	public void onExitChannel(boolean success) {
		// A failed exit leaves all state untouched, so the manager still reports being in the
		// channel.
		if (success) {
			leftChannel();
		}
		if (mProxy != null) {
			mProxy.onExitChannel(success);
		}
	}

	@Override
	public void onExit(boolean success) {
		if (success) {
			leftChannel();
		}
		if (mProxy != null) {
			mProxy.onExit(success);
		}
	}

	@Override
	public void onChannelRemoved() {
		// Clears state unconditionally, unlike the two exit callbacks, which clear only on
		// success.
		leftChannel();
		if (mProxy != null) {
			mProxy.onChannelRemoved();
		}
	}

	@Override
	public void onGetChannelMember(String userId) {
		// Ignores null and repeated ids, so a member reported twice is listed once; the proxy is
		// called either way.
		if (userId != null && findMember(userId) == null) {
			Map<String, Object> member = new HashMap<String, Object>();
			member.put("UserId", userId);
			// Only the local user gets a nickname right away, from setNickname; others wait for
			// onGetUserNickname.
			if (userId.equals(userID) && nickname != null) {
				member.put("Nickname", nickname);
			}
			userList.add(member);
		}
		if (mProxy != null) {
			mProxy.onGetChannelMember(userId);
		}
	}

	@Override
	public void onRemoveChannelMember(String userId) {
		// Iterator removal avoids ConcurrentModificationException and drops every entry with that
		// id, not just the first.
		Iterator<Map<String, Object>> it = userList.iterator();
		while (it.hasNext()) {
			if (it.next().get("UserId").equals(userId)) {
				it.remove();
			}
		}
		if (mProxy != null) {
			mProxy.onRemoveChannelMember(userId);
		}
	}

	@Override
	public void onSilencedStateChanged(boolean silenced, String userId) {
		Map<String, Object> member = findMember(userId);
		if (member != null) {
			// Members not yet in the list are skipped, so a change that arrives before
			// onGetChannelMember is lost.
			member.put("Silence", silenced);
		}
		// 被禁言时 SDK 停止了自己的发言
		if (silenced && userId != null && userId.equals(userID)) {
			speak = false;
		}
		if (mProxy != null) {
			mProxy.onSilencedStateChanged(silenced, userId);
		}
	}

	@Override
	public void onMuteStateChanged(boolean muted) {
		// Only mute changes here; speak changes only through setSpeak, leftChannel or a silence of
		// the local user.
		mute = muted;
		if (mProxy != null) {
			mProxy.onMuteStateChanged(muted);
		}
	}

	@Override
	public void onStartTalking(String userId) {
		Map<String, Object> member = findMember(userId);
		if (member != null) {
			member.put("SpeakState", true);
		}
		if (mProxy != null) {
			mProxy.onStartTalking(userId);
		}
	}

	@Override
	public void onStopTalking(String userId) {
		Map<String, Object> member = findMember(userId);
		if (member != null) {
			member.put("SpeakState", false);
		}
		if (mProxy != null) {
			mProxy.onStopTalking(userId);
		}
	}

	@Override
	public void notifyChannelMemberTypes(Map<String, MemberType> typeMap) {
		if (typeMap != null) {
			for (Map.Entry<String, MemberType> entry : typeMap.entrySet()) {
				Map<String, Object> member = findMember(entry.getKey());
				if (member != null) {
					// Types are stored per member; ids not in the list are skipped and a null map
					// is still forwarded.
					member.put("MemberType", entry.getValue());
				}
			}
		}
		if (mProxy != null) {
			mProxy.notifyChannelMemberTypes(typeMap);
		}
	}

	@Override
	public void notifyChannelTalkMode(TalkMode talkMode) {
		// Talk mode, errors and channel details keep no state here and are only forwarded.
		if (mProxy != null) {
			mProxy.notifyChannelTalkMode(talkMode);
		}
	}

	@Override
	public void onError(ErrorType errorType) {
		if (mProxy != null) {
			mProxy.onError(errorType);
		}
	}

	@Override
	public void onGetChannelDetail(ChannelInfo channelInfo) {
		if (mProxy != null) {
			mProxy.onGetChannelDetail(channelInfo);
		}
	}

	@Override
	public void onGetUserNickname(Map<String, String> userMap) {
		if (userMap != null) {
			for (Map.Entry<String, String> entry : userMap.entrySet()) {
				Map<String, Object> member = findMember(entry.getKey());
				if (member != null) {
					// Overwrites any nickname, including the local one set in onGetChannelMember.
					member.put("Nickname", entry.getValue());
				}
			}
		}
		if (mProxy != null) {
			mProxy.onGetUserNickname(userMap);
		}
	}
}
