package com.brarovel.jep.configurableparser.tokens;

/**
 * A token representing a comment. Usually removed by a filter before parsing.
 */
public class CommentToken extends Token {

	private static final long serialVersionUID = 300L;

	public CommentToken(String value) {
		super(value);
	}

	@Override
	public boolean isComment() {
		// Lets WhiteSpaceCommentFilter drop this token before parsing.
		return true;
	}
}
