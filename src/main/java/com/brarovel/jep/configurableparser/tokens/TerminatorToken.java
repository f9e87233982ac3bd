package com.brarovel.jep.configurableparser.tokens;

/**
 * A token which ends a statement, such as a semi-colon.
 */
public class TerminatorToken extends Token {

	private static final long serialVersionUID = 300L;

	public TerminatorToken(String value) {
		super(value);
	}

	@Override
	public boolean isTerminal() {
		// Every token of this class reports itself as the end of a statement.
		return true;
	}
}
