/*
 * Runs two repeating loops on a main-thread Handler while recording. One fires every 1000 ms and
 * becomes a clock tick (what 3). The other fires every 200 ms and samples mic amplitude into a
 * level from 0 to 3 (what 24). Both loops go through the inner handler, which forwards to the
 * recordHandler given to the constructor.
 */
package com.talsanor.browser.user.chat;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

/**
 * 录音时间控制器
 * 
 */
public class RecordTimeTask{
	private static final int mTimerTime = 1000;//钟表更新时间1秒
	private static final int mMicListenerTime = 200;//麦克风音量监听间隔200毫秒
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that constructs the
	 * task.
	 */
	private Handler myHandler = new Handler();
	/**
	 * Static, so it is shared by every instance: false after startTimer, true after stopTimer.
	 */
	public static boolean isRequestEnd = false;//计时是否已停止

	private Handler recordHandler;

	public RecordTimeTask(Handler recordHandler) {
		this.recordHandler = recordHandler;
	}

	/**
	 * 开始计时
	 */
	public void startTimer(MediaRecorder mediaRecord) {
		// The first tick comes a full second after start, not at once.
		myHandler.postDelayed(loopFunc, mTimerTime);
		myHandler.postDelayed(loopMicFunc, mMicListenerTime);
		isRequestEnd = false;
	}

	/**
	 * 停止计时
	 */
	public void stopTimer() {
		if (myHandler != null) {
			myHandler.removeCallbacks(loopFunc);
			myHandler.removeCallbacks(loopMicFunc);
		}
		isRequestEnd = true;
	}

	/**
	 * 重新开始 开启计时器
	 */
	public void restartTimer(MediaRecorder mediaRecord) {
		stopTimer();
		startTimer(mediaRecord);
	}

	/**
	 * 将音量和计时消息转发给录音界面的Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				MediaRecorder mediaRecord = (MediaRecorder)msg.obj;
				if (mediaRecord != null) {
					// Integer division rounds down and every result of 3 or more becomes level 3.
					// For example, if getAudioSourceMax() were 6 and the amplitude 10923, then 6 ×
					// 10923 / 32768 = 2, giving level 2.
					int vuSize = MediaRecorder.getAudioSourceMax() * mediaRecord.getMaxAmplitude() / 32768;
					int db = 0;
					if (vuSize == 0) {
						db = 0;
					} else if (vuSize == 1) {
						db = 1;
					} else if (vuSize == 2) {
						db = 2;
					} else {
						db = 3;
					}
					recordHandler.sendMessage(recordHandler.obtainMessage(24, db));// 麦克风音量
				}
			}
			if(msg.what == 1){
				recordHandler.sendEmptyMessage(3);//钟表时间
			}
		}
	};
	/**
	 * 每秒发送一次录音计时
	 */
	private Runnable loopFunc = new Runnable() {
		@Override
		public void run() {
			// Reposting before sending keeps the loop alive; stopTimer's removeCallbacks cancels
			// the pending post.
			myHandler.postDelayed(loopFunc, mTimerTime);
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);// 更新钟表时间
		}
	};
	
	/**
	 * 此监听器，用于更新麦克风音量的，
	 */
	private Runnable loopMicFunc = new Runnable() {
		@Override
		public void run() {
			myHandler.postDelayed(loopMicFunc, mMicListenerTime);
			Message message = new Message();
			message.what = 0;
			// A null recorder here makes the handler skip that sample.
			message.obj = AudioRecord.getIntance().getMediaRecorder();
			handler.sendMessage(message);// 更新麦克风音量
		}
	};
}
