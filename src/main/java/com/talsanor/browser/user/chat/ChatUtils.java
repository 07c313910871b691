/*
 * Drives a hold-to-talk voice button: it binds the button, timer text and two hint layouts from
 * the activity, and reacts to VoiceButton start, cancel and end events. A press calls
 * setVoiceButtonBackground, which starts a talk through TaldelorAPI and a RecordTimeTask. That
 * task feeds ChatHandler a tick each second (what 3) and a mic level from 0 to 3 (what 24). A
 * release, or the sixty-second cap in ChatHandler, calls setVoiceEndGone, which resets the views
 * and chooses between send, cancel and too-short. The fields recordTime, isRecorder, recordingTime
 * and flag carry state between these calls.
 */
package com.talsanor.browser.user.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.api.TaldelorUser;
import com.talsanor.browser.api.WhineMode;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.view.CustomerImageView;
import com.talsanor.browser.view.VoiceButton;
import com.taldelor.api.TaldelorAPI;

import java.io.File;

public class ChatUtils {
	VoiceButton btnSpeak;
	LinearLayout startVoiceLayout;
	LinearLayout cancelVoiceLayout;
	private CustomerImageView tvVoiceIcon;
	TextView recordTimeView;
	Activity context;

	private TaldelorUser user;
	/**
	 * Seconds counted by ChatHandler ticks; reset to 0 at the end of setVoiceEndGone, and together
	 * with isRecorder it decides whether a press restamps recordTime.
	 */
	private long recordingTime;
	private boolean isRecorder;
	private long recordTime = 0;
	/**
	 * Path of a recorded file; a cancelled end deletes that file and nulls the path.
	 */
	private String recoderPath;
	private RecordTimeTask recordTimeTask;
	private ChatHandler msgHandler;
	/**
	 * Last flag given by the button's start or cancel callback; setVoiceEndGone treats 1 as send
	 * and any other value as cancel.
	 */
	int flag;

	/**
	 * Must be given an activity whose current layout holds these view ids; a missing btn_speak
	 * makes findViewById return null and initView throw on setOnVoiceListener.
	 */
	public ChatUtils(Activity context, TaldelorUser user) {
		this.context = context;
		this.user = user;
		initView();
	}

	private void initView() {
		btnSpeak = (VoiceButton) context.findViewById(R.id.btn_speak);
		recordTimeView = (TextView) context.findViewById(R.id.tv_voice_time);
		startVoiceLayout = (LinearLayout) context.findViewById(R.id.start_voice_layout);
		cancelVoiceLayout = (LinearLayout) context.findViewById(R.id.cancel_voice_layout);
		tvVoiceIcon = (CustomerImageView) context.findViewById(R.id.tv_voice_icon);
		// Handler() binds to the Looper of the calling thread, so construct this on the UI thread,
		// where the view updates in handleMessage must run.
		msgHandler = new ChatHandler();

		btnSpeak.setOnVoiceListener(new ChatVoiceListener());
	}

	@SuppressLint("HandlerLeak")
	class ChatHandler extends Handler {
		/**
		 * 
		 * @param msg
		 * 	  长时间执行的次数超过60,就会结束录音
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// 录音计时
				// Traced: the first sixty ticks show 1 to 60; the 61st tick finds recordingTime
				// already 60 and ends the recording.
				if (recordingTime < 60) {
					recordingTime++;
					recordTimeView.setText(context.getString(R.string.record_voice_time, recordingTime));
					recordTimeView.setVisibility(View.VISIBLE);
				} else {
					setVoiceEndGone();
				}
				break;
			case 22:// 语音发送成功
				if (isRecorder) {
					isRecorder = false;
				}
				break;
			case 24:// 麦克风音量
				// obj must be an Integer; RecordTimeTask sends its level boxed. A level outside 0
				// to 3 leaves the icon unchanged.
				int volume = (Integer) msg.obj;
				if (volume == 0) {
					tvVoiceIcon.setImageResource(R.drawable.group_chat_voicespeak);
				} else if (volume == 1) {
					tvVoiceIcon.setImageResource(R.drawable.group_chat_voicespeak_2);
				} else if (volume == 2) {
					tvVoiceIcon.setImageResource(R.drawable.group_chat_voicespeak_3);
				} else if (volume == 3) {
					tvVoiceIcon.setImageResource(R.drawable.group_chat_voicespeak_4);
				}
				break;
			}
		}
	}

	class ChatVoiceListener implements VoiceButton.OnVoiceListener {

		@Override
		public void onVoiceStart(int flag) {
			ChatUtils.this.flag = flag;
			//需要先停止正在播放的语音
			if (TaldelorVoicePlayClickListener.isPlaying) {
				TaldelorVoicePlayClickListener.currentPlayListener.stopPlayVoice();
			}
			setVoiceButtonBackground();
		}

		@Override
		public void onVoiceEnd() {
			setVoiceEndGone();
		}

		@Override
		public void onVoiceCancel(int flag) {
			ChatUtils.this.flag = flag;
			// Flag 0 swaps to the cancel hint; any other value restores the recording hint and
			// keeps the button selected.
			if (flag == 0) {
				startVoiceLayout.setVisibility(View.GONE);
				cancelVoiceLayout.setVisibility(View.VISIBLE);
			}else {
				btnSpeak.setSelected(true);
				startVoiceLayout.setVisibility(View.VISIBLE);
				cancelVoiceLayout.setVisibility(View.GONE);
			}
		}
		
	}
	
	public  void setVoiceEndGone() {
		btnSpeak.setText("按住说话");
		startVoiceLayout.setVisibility(View.GONE);
		cancelVoiceLayout.setVisibility(View.GONE);
		btnSpeak.setSelected(false);

		recordTimeView.setText("");
		recordTimeView.setVisibility(View.GONE);

		stopRecordTimeTask();
		// The timer is stopped first, so no further tick or volume poll gets scheduled once the
		// recorder stops.
		AudioRecord.getIntance().stopRecording(msgHandler);

		// recordTime is the press timestamp from setVoiceButtonBackground. A press shorter than
		// 1000 ms drops the recording and shows a toast. A recordTime of 0 always counts as long
		// enough. The stopTalk below ends a talk that no branch ended; after one it does nothing.
		if ((System.currentTimeMillis() - recordTime) > 1000) {
			recordTime = 0;
			// Traced: a release 3500 ms after the press with recordingTime 3 and flag 1 calls
			// stopTalk; with flag 0 it deletes the file, calls cancelTalk and zeroes the count.
			if (isRecorder && recordingTime > 0) {
				isRecorder = false;

				if (flag == 1) {
					//结束语音录制
					TaldelorAPI.getInstance().stopTalk();
				} else {// 以取消的话，就取消发送		
					if (recoderPath != null) {
						File voiceFile = new File(recoderPath);
						voiceFile.delete();
						recoderPath = null;
					}
					TaldelorAPI.getInstance().cancelTalk();
					recordingTime = 0;
				}
			}
		} else {
			// This branch leaves isRecorder and recordTime as they were.
			TaldelorAPI.getInstance().cancelTalk();
			Toasts.toastMessage("录音时间过短,请重新录音...", context);
		}
		//结束语音录制
		TaldelorAPI.getInstance().stopTalk();
		// Zeroing lets the next press pass the recordingTime == 0 test in
		// setVoiceButtonBackground.
		recordingTime = 0;
	}


	/**
	 * 停止计时
	 */
	public void stopRecordTimeTask() {
		if (null != recordTimeTask) {
			recordTimeTask.stopTimer();
			recordTimeTask = null;
		}
	}

	/**
	 * 开始计时
	 */
	public void startRecordTimeTask(Handler msgHandler, MediaRecorder mediaRecord) {
		// One timer object is reused across presses; restartTimer removes pending callbacks before
		// posting, so repeated starts do not double the tick rate.
		if (null == recordTimeTask) {
			recordTimeTask = new RecordTimeTask(msgHandler);
		}
		recordTimeTask.restartTimer(mediaRecord);
	}
	
	
	public void setVoiceButtonBackground(){
		btnSpeak.setText("松开发送");
		btnSpeak.setSelected(true);

		recordTimeView.setVisibility(View.GONE);
		startVoiceLayout.setVisibility(View.VISIBLE);
		cancelVoiceLayout.setVisibility(View.GONE);
		
		// Only a fresh press, with no recording flagged and no seconds counted, stamps the time. A
		// repeated call during a recording keeps the first stamp, so the one-second check measures
		// from the first press.
		if (!isRecorder && recordingTime == 0) {
			recordTime = System.currentTimeMillis();
			isRecorder = true;
		}
		// 60 000 ms, the same limit as the 60-tick cap in ChatHandler.
		TaldelorAPI.getInstance().startTalk(user, WhineMode.DEFAULT, false, AcChat.VOICE_MAX_TIME);
		// RecordTimeTask's volume poll reads the recorder from AudioRecord again at every poll.
		startRecordTimeTask(msgHandler, AudioRecord.getIntance().getMediaRecorder());
		AudioUtil.getIntance().highStreamVolume(context);
	}
	

	public VoiceButton getBtnSpeak() {
		return btnSpeak;
	}

	/**
	 * Replacing the button here does not move the voice listener, which initView attached only to
	 * the original button.
	 */
	public void setBtnSpeak(VoiceButton btnSpeak) {
		this.btnSpeak = btnSpeak;
	}

	public TextView getRecordTimeView() {
		return recordTimeView;
	}

	public void setRecordTimeView(TextView recordTimeView) {
		this.recordTimeView = recordTimeView;
	}

	public LinearLayout getStartVoiceLayout() {
		return startVoiceLayout;
	}

	public void setStartVoiceLayout(LinearLayout startVoiceLayout) {
		this.startVoiceLayout = startVoiceLayout;
	}

	public LinearLayout getCancelVoiceLayout() {
		return cancelVoiceLayout;
	}

	public void setCancelVoiceLayout(LinearLayout cancelVoiceLayout) {
		this.cancelVoiceLayout = cancelVoiceLayout;
	}

}
