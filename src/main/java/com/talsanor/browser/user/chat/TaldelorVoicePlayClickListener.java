/*
 * Each voice message row gets its own instance, which serves both as the click handler and as a
 * playback listener registered with TaldelorAPI. The static isPlaying and currentPlayListener
 * fields are shared by all instances, so a click first stops whatever is playing; a click on the
 * message that is already playing only stops it. The listener registers before playMessage and
 * unregisters when the call fails, when it is stopped, or when its own playback ends. The chat's
 * playing id is set on this message's onPlayStart and reset to -1 in finishPlay.
 */
package com.talsanor.browser.user.chat;

import android.view.View;

import com.talsanor.browser.api.TaldelorMessage;
import com.talsanor.browser.api.listener.PlayListener;
import com.talsanor.browser.util.Toasts;
import com.taldelor.api.TaldelorAPI;

/**
 * 点击语音消息：播放它；再点正在播放的一条则停止，点另一条则先停止正在播放的。
 * 同一时刻只有一条在播放（isPlaying / currentPlayListener）。
 */
public class TaldelorVoicePlayClickListener implements View.OnClickListener, PlayListener {

	/** 是否有语音在播放 */
	public static boolean isPlaying = false;
	/** 正在播放的那条语音的监听 */
	public static TaldelorVoicePlayClickListener currentPlayListener = null;

	private final TaldelorMessage message;
	private final AcChat chat;
	/** 收到本条的 onPlayStart 之后，onPlayStop 才是本条的结束 */
	private boolean started;

	public TaldelorVoicePlayClickListener(TaldelorMessage message, AcChat chat) {
		this.message = message;
		this.chat = chat;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying && currentPlayListener != null) {
			// Messages are compared by id, not by listener instance, so a different listener for
			// the same message also counts as the same one.
			boolean same = currentPlayListener.message.getId() == message.getId();
			// The current listener unregisters before stopping and clears the shared state itself,
			// instead of waiting for onPlayStop.
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}
		playVoice();
	}

	private void playVoice() {
		TaldelorAPI api = TaldelorAPI.getInstance();
		api.addListener(this);
		// A return value of 0 means playback started. Any other value undoes the registration and
		// shows a toast.
		if (api.playMessage(message) == 0) {
			isPlaying = true;
			currentPlayListener = this;
		} else {
			api.removeListener(this);
			Toasts.toastMessage("语音播放失败", chat);
		}
	}

	/**
	 * 停止播放。
	 */
	public void stopPlayVoice() {
		TaldelorAPI api = TaldelorAPI.getInstance();
		api.removeListener(this);
		api.stopPlay();
		finishPlay();
	}

	/**
	 * The shared fields are cleared only when this instance is still the current one, so a
	 * listener that finishes late cannot clear a newer playback.
	 */
	private void finishPlay() {
		started = false;
		if (currentPlayListener == this) {
			isPlaying = false;
			currentPlayListener = null;
		}
		chat.setPlayingId(-1);
	}

	@Override
	public void onPlayStart(int code, TaldelorMessage message) {
		// Every registered listener receives every start event, so events for other messages are
		// ignored.
		if (message != null && message.getId() == this.message.getId()) {
			started = true;
			// 在此（而不是点击时）标出正在播放的一条：先前一条的 onPlayStop 已在它之前到达
			chat.setPlayingId(message.getId());
		}
	}

	@Override
	public void onPlaying(int code, int percent) {
	}

	@Override
	public void onPlayStop(int code) {
		// Without the started flag, a stop event arriving before this message's onPlayStart (for
		// example, the previous message's stop) would end this playback early.
		if (started) {
			TaldelorAPI.getInstance().removeListener(this);
			finishPlay();
		}
	}

	@Override
	public void onPlayStartReal(int code, long roomId, String who) {
	}
}
