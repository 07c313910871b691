/*
 * Reports a hold-to-talk gesture to the OnVoiceListener: down starts, up or cancel ends, and each
 * move reports whether to cancel. The listener must be set before the first touch, since it is
 * called without a null check.
 */
package com.talsanor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 长按录音，上移取消录音
 */
public class VoiceButton extends Button implements View.OnTouchListener{
	private OnVoiceListener onVoiceListener;
	
	private int touchY=0;
	private int flag=0;
	
	public VoiceButton(Context context) {
		super(context);
		setOnTouchListener(this);
	}
	public VoiceButton(Context context,AttributeSet attrs){
		super(context, attrs);
		setOnTouchListener(this);
	}
	public VoiceButton(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int y = (int) event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			touchY = y;
			onVoiceListener.onVoiceStart(1);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onVoiceListener.onVoiceEnd();
			break;
		case MotionEvent.ACTION_MOVE:
			// flag 0 asks to cancel. y is relative to the button, so the finger must be above its
			// down point and more than 50 px above the button's top.
			if(y<touchY&&y<-50){
				flag=0;
			}else{
				flag=1;
			}
			onVoiceListener.onVoiceCancel(flag);
			break;
		}
		return false;
	}
	
	public void setOnVoiceListener(OnVoiceListener onVoiceListener){
		this.onVoiceListener = onVoiceListener;
	}
	
	public interface OnVoiceListener{
		/**
		 * 录音开始
		 */
		void onVoiceStart(int flag);
		
		/**
		 * 录音结束
		 */
		void onVoiceEnd();
		
		/**
		 * 取消录音
		 */
		void onVoiceCancel(int flag);
	}
}
