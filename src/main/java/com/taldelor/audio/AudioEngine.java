/*
 * Owns one shared pair of voice-call AudioRecord and AudioTrack objects, both mono 16-bit PCM,
 * plus an optional AcousticEchoCanceler. init must run first: it stores the context and
 * AudioManager, loads AudioSettings from the store or from Native.ailiaoSettings, decides
 * echo-cancel support, turns on the speakerphone and then releases any old streams. The getters
 * build the record and track lazily from those settings. When support is on, the track is created
 * on the record's audio session so the canceler is tied to playback. release tears things down in
 * effect, record, track order and can also drop the singleton.
 */
package com.taldelor.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.taldelor.jni.Native;
import com.taldelor.set.AudioSettings;
import com.taldelor.set.AudioSettingsStore;
import com.taldelor.set.Globals;

@TargetApi(16)
public class AudioEngine {
	public AudioEngine() {

	}

	private static AudioEngine instance;

	/**
	 * Lazily creates the single instance, and synchronized stops two threads from each building
	 * one. After release(true) the next call returns a fresh engine that needs init again.
	 */
	public static synchronized AudioEngine getInstance() {
		if (instance == null) {
			instance = new AudioEngine();
		}

		return instance;
	}

	private AudioTrack audioTrack;
	private AudioRecord audioRecord;
	private AudioManager audioManager;
	private Context context;
	private AudioSettings audioSettings;

	/**
	 * Set by initRecord and initTrack from the first rate that has a positive minimum buffer.
	 * Stays 0 until such a rate is found.
	 */
	private int recordSampleRate = 0;
	private int trackSampleRate = 0;

	int recordBufferSize = 0;
	int trackBufferSize = 0;

	/**
	 * Needs init to have run, because the first call reads audioSettings.streamType to build the
	 * track.
	 */
	public AudioTrack getAudioTrack() {
		if (audioTrack == null)
			initTrack(audioSettings.streamType);
		return audioTrack;
	}

	public AudioManager getAudioManager() {
		if (audioManager == null)
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		return audioManager;
	}

	public AudioRecord getAudioRecord() {
		if (audioRecord == null)
			initRecord(audioSettings.micSource);
		return audioRecord;
	}

	private static boolean isSdkSupported() {
		if (Build.VERSION.SDK_INT >= 16) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 在当前设备是否支持回声消除
	 */
	public static boolean checkDeviceSupported() {
		// True only on API 16 or later, when Native.ailiaoSupportedModels accepts the device model
		// bytes and the platform reports an echo canceler. The other two isAvailable results do
		// not change the answer.
		if (isSdkSupported()) {
			byte[] phoneModel = Build.MODEL.getBytes();
			if (Native.ailiaoSupportedModels(phoneModel, phoneModel.length)) {
				AcousticEchoCanceler.isAvailable();
				NoiseSuppressor.isAvailable();
				AutomaticGainControl.isAvailable();
				return AcousticEchoCanceler.isAvailable();
			}
		}

		return false;
	}

	/**
	 * 支持的音效类型
	 */
	public enum EffectType {
		EchoCanceler
	}

	private AcousticEchoCanceler echoCanceler;
	public boolean supported = false;

	/**
	 * 启用回声消除
	 */
	public boolean enableEffect(EffectType st) {
		// Works only once the record exists and support is on. While a canceler is already held,
		// the call returns false instead of creating another.
		if (supported && audioRecord != null) {
			int audioSession = audioRecord.getAudioSessionId();
			switch (st) {
			case EchoCanceler:
				if (AcousticEchoCanceler.isAvailable() && echoCanceler == null) {

					echoCanceler = AcousticEchoCanceler.create(audioSession);
					if (echoCanceler == null)
						return false;
					echoCanceler.setEnabled(true);
					return true;
				}
			}
		}

		return false;
	}

	public void release(boolean reset) {
		// The effect is released before the record whose session it is attached to. The track is
		// flushed before stopping, so queued audio is dropped.
		if (supported && echoCanceler != null) {
			echoCanceler.setEnabled(false);
			echoCanceler.release();
			echoCanceler = null;
		}
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		if (audioTrack != null) {
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
		if (reset)
			instance = null;
	}

	public void init(Context context) {
		this.context = context;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		audioSettings = AudioSettingsStore.getInstance().getSettings();

		// Falls back to the native per-model table, which fills three ints that are read in order
		// as audio mode, stream type and mic source.
		if (audioSettings == null) {
			byte[] phoneModel = Build.MODEL.getBytes();
			int[] settings = new int[3];
			Native.ailiaoSettings(phoneModel, phoneModel.length, settings);

			audioSettings = new AudioSettings();

			audioSettings.audioMode = settings[0];
			audioSettings.streamType = settings[1];
			audioSettings.micSource = settings[2];
		}

		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		// Support is decided before any stream is built, because initRecord and initTrack pick the
		// source and session from it.
		refreshSupported();

		enableSpeakerphone(0.8f);

		release(false);

	}

	private void applyAudioMode() {
		// An audioMode of -1 leaves the current AudioManager mode untouched.
		if (audioManager != null && audioSettings.audioMode != -1) {
			audioManager.setMode(audioSettings.audioMode);
		}
	}

	/**
	 * volumeRate is not read. Returns false only when init has not set the AudioManager.
	 */
	public boolean enableSpeakerphone(float volumeRate) {
		if (audioManager == null) {
			return false;
		}
		audioManager.setSpeakerphoneOn(true);

		applyAudioMode();

		return true;
	}

	public void initRecord(int streamType) {

		int[] samplerates = new int[] { 8000, 11025, 16000, 22050, 44100 };

		// Rates are tried from low to high and the first with a positive getMinBufferSize wins,
		// since negative values are error codes. For example, if 8000 is accepted with 640 bytes,
		// the record uses 8000 Hz and a 1280-byte buffer.
		for (int samplerate : samplerates) {
			int suggestedSize = AudioRecord.getMinBufferSize(samplerate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if (suggestedSize > 0) {
				recordSampleRate = samplerate;
				recordBufferSize = suggestedSize * 2;// 至少两倍的buffer
				break;
			}
		}

		// With support on, the source is forced to VOICE_COMMUNICATION and the argument is
		// ignored. Otherwise the argument, which is micSource when called from the getter, is the
		// audio source.
		audioRecord = new AudioRecord(
				supported ? MediaRecorder.AudioSource.VOICE_COMMUNICATION
						: streamType,
				recordSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);

		if (enableEffect(EffectType.EchoCanceler)) {
			Globals.logInfo(this, "init aec audio effects "
					+ echoCanceler.getEnabled());
		}

	}

	public void initTrack(int streamType) {
		int[] samplerates = new int[] { 8000, 11025, 16000, 22050, 44100 };

		for (int samplerate : samplerates) {
			int suggestedSize = AudioTrack.getMinBufferSize(samplerate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			if (suggestedSize > 0) {
				trackSampleRate = samplerate;

				suggestedSize = suggestedSize * 2;// 至少两倍的buffer
				// 至少要出320的整数倍
				int to320 = (int) Math.ceil(suggestedSize / 320.0);

				// Worked example: a minimum of 1000 bytes doubles to 2000, and 2000/320 = 6.25
				// rounds up to 7, giving 2240 bytes.
				trackBufferSize = to320 * 320;
				break;
			}
		}
		// 创建audiotrack 并绑定到audioset 否则无法消除回声
		if (supported) {
			// sessionId回声消除要使用
			if (audioRecord == null) {
				// The record must exist first because its session ID is passed to the track
				// constructor below.
				initRecord(audioSettings.micSource);
			}

			audioTrack = new AudioTrack(streamType, trackSampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, trackBufferSize,
					AudioTrack.MODE_STREAM, audioRecord.getAudioSessionId());

		} else {
			audioTrack = new AudioTrack(streamType, trackSampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, trackBufferSize,
					AudioTrack.MODE_STREAM);
		}
	}

	/**
	 * 用户声音 codec是否支持aec 提前获取一次
	 */
	public boolean refreshSupported() {
		// Caches the result in the public field that enableEffect, release, initRecord and
		// initTrack all read.
		supported = checkDeviceSupported();
		return supported;
	}
}
