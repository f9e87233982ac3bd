package com.brarovel.jep;

import java.text.MessageFormat;

/**
 * Thrown when an error occurs while parsing an expression or building a parse tree.
 * <p>
 * A position can be attached after the exception was thrown, with
 * {@link #setPosition(int, int)}; the message then mentions it.
 */
public class ParseException extends JepException {
	private static final long serialVersionUID = 300L;

	/** Line of the error, -1 when unknown. */
	private int line = -1;
	/** Column of the error, -1 when unknown. */
	private int column = -1;

	/**
	 * Creates an exception with a message.
	 *
	 * @param message the message
	 */
	public ParseException(String message) {
		super(message);
	}

	/**
	 * Creates an exception wrapping another one, which is returned by {@link #getCause}.
	 *
	 * @param cause the wrapped exception
	 */
	public ParseException(Throwable cause) {
		super(cause);
	}

	/**
	 * Sets the position of the error, replacing any earlier one.
	 *
	 * @param line   the line, -1 when unknown
	 * @param column the column, -1 when unknown
	 */
	public void setPosition(int line, int column) {
		this.line = line;
		this.column = column;
	}

	/**
	 * The message, followed by the position when one is set.
	 */
	@Override
	public String getMessage() {
		// super.getMessage gives the bare message, so the position is added only once however
		// often this is called.
		String msg = super.getMessage();
		// Only both at -1 means no position; setPosition(3, -1) still prints, with column -1.
		if (line < 0 && column < 0)
			return msg;
		return MessageFormat.format(JepMessages.getString("ParseException.Position"), msg,
				Integer.toString(line), Integer.toString(column));
	}
}
