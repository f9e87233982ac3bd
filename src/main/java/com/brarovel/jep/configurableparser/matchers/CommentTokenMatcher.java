package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.CommentToken;
import com.brarovel.jep.configurableparser.tokens.Token;

/**
 * Matches comments with a regular expression and builds a {@link CommentToken}.
 */
public class CommentTokenMatcher extends RegExpTokenMatcher {
	private static final long serialVersionUID = 300L;

	/**
	 * Creates a matcher for the regular expression.
	 * @param regex the regular expression matching a comment
	 */
	public CommentTokenMatcher(String regex) {
		super(regex);
	}

	@Override
	public Token buildToken(String input) {
		return new CommentToken(input);
	}

	@Override
	public void init(Jep jep) {
	}

	/**
	 * Creates a matcher for comments from # to the end of the line.
	 * @return the matcher
	 */
	public static CommentTokenMatcher hashCommentMatcher() {
		// Since . does not match a line terminator, the comment runs only to the end of the line.
		return new CommentTokenMatcher("#.*");
	}

	/**
	 * Creates a matcher for slash-star comments closed on the same line.
	 * @return the matcher
	 */
	public static CommentTokenMatcher slashStarCommentMatcher() {
		return new CommentTokenMatcher("/\\*.*?\\*/");
	}

	/**
	 * Creates a matcher for slash-star comments running over several lines.
	 * @return the matcher
	 */
	public static TokenMatcher multiLineSlashStarCommentMatcher() {
		return new MultiLineMatcher(
				new CommentTokenMatcher("/\\*"),
				new CommentTokenMatcher(".*?\\*/"),
				new CommentTokenMatcher("(?s)/\\*.*?\\*/"));
	}

	/**
	 * Creates a matcher for comments from // to the end of the line.
	 * @return the matcher
	 */
	public static CommentTokenMatcher slashSlashCommentMatcher() {
		return new CommentTokenMatcher("//.*");
	}
}
