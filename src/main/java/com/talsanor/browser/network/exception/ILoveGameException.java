/*
 * Unchecked base exception for the network layer; its four constructors pass straight to
 * RuntimeException, so callers need not declare it.
 */
package com.talsanor.browser.network.exception;

public class ILoveGameException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ILoveGameException() {
		super();
	}

	public ILoveGameException(String message) {
		super(message);
	}

	public ILoveGameException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ILoveGameException(Throwable throwable) {
		super(throwable);
	}

}
