package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.Token;

/**
 * A {@link TokenMatcher} which can also build a
 * <code>Token</code> from matched text.
 */
public interface TokenBuilder extends TokenMatcher {

	/**
	 * Build a token from the given text
	 * 
	 * @param input A text string to evaluate
	 * @return The token identified or null if none
	 * @throws ParseException if there is something wrong with the input string
	 */
	public Token buildToken(String input) throws ParseException;
}
