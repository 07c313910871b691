/*
 * Shared single instance that records microphone audio into a uniquely named AMR-NB file under the
 * cache's audio folder and signals the caller through a Handler. startRecording builds the name,
 * creates the folder and file, configures a recorder capped at 60 seconds, posts message 1
 * carrying the recorder just before starting, and returns the file path. Message 22 is posted when
 * prepare fails, and stopRecording posts it from its finally block whenever a handler is given.
 */
package com.talsanor.browser.user.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.util.ImageFileCache;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.RandomFile;

import java.io.File;
import java.io.IOException;

public class AudioRecord {
	
	/**
	 * Resolved once, when the class loads.
	 */
	public static final String LOCAL_CACHEAUDIO_PATH = ImageFileCache.getDirectory()+ "audio/";

	private static final AudioRecord instance = new AudioRecord();
	
	private MediaRecorder mRecorder = null;

	/**
	 * Milliseconds for setMaxDuration, so 60000 caps a clip at 60 seconds.
	 */
	private final int RECORDING_DURATION = 60000;

	public static AudioRecord getIntance() {
		return instance;
	}
	
	public MediaRecorder getMediaRecorder() {
		return mRecorder;
	}

	public String startRecording(Context context,Handler mHandler) {
		File audioFile=null;
		try {
			String fileName = RandomFile.uniqueName(Customer.talsanorId) + RandomFile.uniqueName(System.currentTimeMillis());
			String audioPath = LOCAL_CACHEAUDIO_PATH + fileName + ".amr";
			if (!new File(LOCAL_CACHEAUDIO_PATH).exists()) {
				new File(LOCAL_CACHEAUDIO_PATH).mkdirs();
			}
			audioFile = new File(audioPath);
			if (!audioFile.exists()) {
				audioFile.createNewFile();
			}
			mRecorder = new MediaRecorder();
			// MediaRecorder requires source, then output format, then encoder, all before prepare.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setMaxDuration(RECORDING_DURATION);
			mRecorder.setOutputFile(audioFile.getAbsolutePath());
			mRecorder.prepare();
			// The recorder goes out as the message object, so the receiver holds it before
			// recording begins.
			mHandler.sendMessage(mHandler.obtainMessage(1, mRecorder));
			mRecorder.start();
		} catch (IOException e) {
			Logs.e("AudioRecord", "prepare() failed");
			mHandler.obtainMessage(22).sendToTarget();
		}
		return audioFile.getAbsolutePath();
	}

	public void stopRecording(Handler mHandler) {
		try {
			if (null != mRecorder) {
				mRecorder.release();
				mRecorder = null;
			}
		} catch (IllegalStateException e) {
			Logs.e("AudioRecord", "IllegalStateException");
			mHandler.obtainMessage(22).sendToTarget();
		}finally{
			if(mHandler!=null){
				mHandler.sendEmptyMessage(22);
			}
		}
	}
}
