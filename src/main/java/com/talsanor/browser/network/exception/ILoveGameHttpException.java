/*
 * Adds a status code to ILoveGameException; the code is set once in the constructor and returned
 * unchanged by getStatusCode.
 */
package com.talsanor.browser.network.exception;

public class ILoveGameHttpException extends ILoveGameException {
	
	private static final long serialVersionUID = 1L;
	
	private final int mStatusCode;

	public ILoveGameHttpException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
