package com.brarovel.jep;

/**
 * The base class for the checked exceptions thrown by Jep.
 */
public class JepException extends Exception {
	private static final long serialVersionUID = 300L;

	/** Creates an exception without a message. */
	public JepException() {
		super();
	}

	/**
	 * Creates an exception with a message.
	 *
	 * @param message the message
	 */
	public JepException(String message) {
		super(message);
	}

	/**
	 * Creates an exception wrapping another one, which is returned by {@link #getCause}.
	 * The message is the message of the cause.
	 *
	 * @param cause the wrapped exception
	 */
	public JepException(Throwable cause) {
		// Passing the cause's message keeps getMessage free of the cause's class name; a null
		// cause gives a null message.
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
