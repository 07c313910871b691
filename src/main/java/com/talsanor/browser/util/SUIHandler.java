package com.talsanor.browser.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程 Handler: messages are handled on the UI thread, whichever thread sends them.
 */
public class SUIHandler extends Handler {

	public SUIHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
