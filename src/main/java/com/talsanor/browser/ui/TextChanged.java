/*
 * Polls an EditText once a second on a daemon thread and sends message 2 to the given Handler when
 * the text is non-empty and differs from the last text read. start launches a thread only when the
 * task is not already running. stop sets a flag that is checked at the top of the loop, so the
 * loop can take up to a second to end.
 */
package com.talsanor.browser.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

public class TextChanged {
	
	private TextTask task;
	
	public TextChanged(Handler mHandler, EditText view){
		task = new TextTask(mHandler, view);
	}
	
	public void start(){
		if(!task.isRun()){
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void stop(){
		task.stop = true;
	}

	public boolean isRun() {
		return task.isRun();
	}
	
	class TextTask implements Runnable {
		private boolean stop;
		private boolean run = false;
		private Handler mHandler;
		/**
		 * Held softly, so the loop ends once the view has been collected.
		 */
		private SoftReference<EditText> refView;
		private String text;

		public TextTask(Handler mHandler, EditText view) {
			this.mHandler = mHandler;
			refView = new SoftReference<EditText>(view);
		}

		@Override
		public void run() {
			try {
				run = true;
				while (!stop && refView.get() != null) {
					CharSequence find = refView.get().getText();
					// Empty text never notifies but still replaces the last text read. Typing "a",
					// clearing it and typing "a" again notifies twice: "a" differs from null, ""
					// is skipped, then "a" differs from "".
					if (!(TextUtils.isEmpty(find.toString())) && 
							!find.toString().equals(text)) {
						// 通知文本已变化
						mHandler.obtainMessage(2).sendToTarget();
					}
					text = find.toString();
					try {
						TimeUnit.SECONDS.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			} finally {
				run = false;
				// Both flags are reset on exit so a later start can run the task again.
				stop = false;
			}
		}

		boolean isRun() {
			return run;
		}
	}
}
