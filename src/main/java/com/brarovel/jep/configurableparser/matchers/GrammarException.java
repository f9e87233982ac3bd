package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.Token;

/**
 * A {@link ParseException} thrown when the tokens do not fit the grammar.
 * The position is taken from the token found, when there is one.
 */
public class GrammarException extends ParseException {

	private static final long serialVersionUID = 300L;

	/**
	 * @param msg the message
	 * @param expected the token expected
	 * @param actual the token found, or null at the end of input
	 */
	public GrammarException(String msg, Token expected, Token actual) {
		// The expected token is not used; only the token found sets the position.
		this(msg, actual);
	}

	/**
	 * @param msg the message
	 * @param actual the token found, or null at the end of input
	 */
	public GrammarException(String msg, Token actual) {
		super(msg);
		// With no token found, at the end of input, no position is set.
		if (actual != null)
			setPosition(actual.getLineNumber(), actual.getColumnNumber());
	}
}
