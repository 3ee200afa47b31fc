/*
 * Unchecked throwable extending Error, so callers need not declare or catch it; each constructor
 * passes its message and cause straight to Error.
 */
package com.android.exception;

public class Up72Exception extends Error {

	private static final long serialVersionUID = 1L;

	public Up72Exception() {
		super();
	}

	public Up72Exception(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public Up72Exception(String detailMessage) {
		super(detailMessage);
	}

	public Up72Exception(Throwable throwable) {
		super(throwable);
	}

}
