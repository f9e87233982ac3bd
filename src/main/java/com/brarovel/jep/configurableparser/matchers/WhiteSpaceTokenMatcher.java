package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.configurableparser.tokens.WhiteSpaceToken;

/**
 * Matches white space with a regular expression and builds a {@link WhiteSpaceToken}.
 */
public class WhiteSpaceTokenMatcher extends RegExpTokenMatcher {
	private static final long serialVersionUID = 300L;

	/**
	 * Creates a matcher for the regular expression.
	 * @param regex the regular expression matching white space
	 */
	public WhiteSpaceTokenMatcher(String regex) {
		super(regex);
	}

	@Override
	public Token buildToken(String input) {
		return new WhiteSpaceToken(input);
	}

	@Override
	public void init(Jep jep) {
	}

	/**
	 * Creates a matcher for any run of white space characters.
	 * @return the matcher
	 */
	public static WhiteSpaceTokenMatcher defaultWhiteSpaceTokenMatcher() {
		// The + needs at least one character, and the token keeps the whole run, so its length is
		// the count consumed.
		return new WhiteSpaceTokenMatcher("\\s+");
	}
}
