/*
 * Plays one audio source at a time through MediaPlayer and reports start, progress and completion
 * to a listener, passing back the CustomerImageView it was given. startPlaying first tears down
 * any earlier playback, prepares the new source synchronously, reports its duration, starts it and
 * then starts a Timer that polls the position every 10 ms on the timer's own thread. Natural
 * completion only cancels the timer, while stopPlaying or the next startPlaying also releases the
 * player. The listener field is shared by all calls, so whichever listener was set last receives
 * every callback.
 */
package com.talsanor.browser.user.chat;

import android.media.MediaPlayer;

import com.talsanor.browser.view.CustomerImageView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {

	private MediaPlayer mPlayer = null;

	private Timer mTimer;

	private TimerTask mTimerTask;

	private OnAudioPlayerProgressListener listener;

	/**
	 * If setDataSource or prepare throws IOException, it is swallowed before any callback fires or
	 * any timer starts.
	 */
	public void startPlaying(String playSource,final CustomerImageView progress,final OnAudioPlayerProgressListener listener) {
		try {
			this.listener = listener;
			// Releasing the old player and cancelling its timer here keeps only one player and one
			// poller alive.
			stopPlay();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(playSource);
			mPlayer.prepare();
			if(listener!=null){
				listener.onAudioPlayerStart(progress,mPlayer.getDuration());
			}
			mPlayer.start();
			handlerAudioDuration(progress);
			// Completion stops polling but leaves the player unreleased until stopPlay runs on the
			// next stop or start.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(listener!=null){
						listener.onAudioPlayerComplete(progress);
					}
					resetTimer();
				}
			});
		} catch (IOException e) {
		}
	}

	public void stopPlaying(CustomerImageView progress) {
		try{
			stopPlay();
			// The completion callback is sent only when both a view and a listener are present.
			if(progress!=null && listener!=null){
				listener.onAudioPlayerComplete(progress);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void stopPlay() {
		try {
			resetTimer();
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	private void resetTimer(){
		if (mTimer != null) {
			// A cancelled Timer cannot be rescheduled, so the field is cleared and
			// handlerAudioDuration creates a fresh one.
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public void handlerAudioDuration(final CustomerImageView progress) {
		resetTimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Any exception from the player is caught here, so a failing tick never ends the
				// timer thread.
				try {
					int duration = mPlayer.getDuration();
					int currentDuration = mPlayer.getCurrentPosition();
					if(listener!=null){
						listener.onAudioPlayerProgress(progress,duration, currentDuration);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// First tick immediately, then every 10 ms until resetTimer cancels it.
		mTimer.schedule(mTimerTask, 0, 10);
	}

	public void setAudioPlayerProgressListener(
			OnAudioPlayerProgressListener listener) {
		this.listener = listener;
	}

	public interface OnAudioPlayerProgressListener {

		void onAudioPlayerStart(CustomerImageView progress, int duration);
		
		void onAudioPlayerComplete(CustomerImageView progress);
		
		void onAudioPlayerProgress(CustomerImageView progress, int duration,
				int currentDuration);
	}

}
