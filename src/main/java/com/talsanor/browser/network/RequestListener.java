/*
 * Raw-text callback for HttpAsyncNetRunner, which Http.post adapts into a RequestCallback.
 */
package com.talsanor.browser.network;

import com.talsanor.browser.network.exception.ILoveGameException;

public interface RequestListener {
	public void onComplete(String response);
	public void onILoveGameException(ILoveGameException e);
}
