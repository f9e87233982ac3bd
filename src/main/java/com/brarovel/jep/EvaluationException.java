package com.brarovel.jep;

/**
 * Thrown when an error occurs during evaluation.
 */
public class EvaluationException extends JepException {
	private static final long serialVersionUID = 300L;

	/** Creates an exception without a message. */
	public EvaluationException() {
		super();
	}

	/**
	 * Creates an exception with a message.
	 *
	 * @param message the message
	 */
	public EvaluationException(String message) {
		super(message);
	}

	/**
	 * Creates an exception wrapping another one, which is returned by {@link #getCause}.
	 *
	 * @param cause the wrapped exception
	 */
	public EvaluationException(Throwable cause) {
		// The message is the cause's own message, or null for a null cause, as
		// JepException(Throwable) sets it.
		super(cause);
	}
}
