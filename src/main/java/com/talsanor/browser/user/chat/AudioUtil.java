/*
 * Shared single instance that nudges system stream volumes one step at a time, playing the
 * volume-change sound. The AudioManager is fetched from the first Context passed in and reused
 * afterwards. Raising affects both music and voice-call streams; lowering affects only music.
 */
package com.talsanor.browser.user.chat;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {

	private static final AudioUtil instance=new AudioUtil();
	
	public static AudioUtil getIntance(){
		return instance;
	}
	private AudioManager audio = null;
	
	public void highStreamVolume(Context context){
		if (audio == null) {
			audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
		audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
	}
	
	public void lowerStreamVolume(Context context){
		if (audio == null) {
			audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,AudioManager.FLAG_PLAY_SOUND);
	}
}
