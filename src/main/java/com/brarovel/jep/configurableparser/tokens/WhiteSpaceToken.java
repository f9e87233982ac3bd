package com.brarovel.jep.configurableparser.tokens;

/**
 * A token representing white space. Usually removed by a filter before parsing.
 */
public class WhiteSpaceToken extends Token {

	private static final long serialVersionUID = 300L;

	public WhiteSpaceToken(String value) {
		super(value);
	}

	@Override
	public boolean isWhiteSpace() {
		// Lets WhiteSpaceCommentFilter drop this token before parsing.
		return true;
	}
}
