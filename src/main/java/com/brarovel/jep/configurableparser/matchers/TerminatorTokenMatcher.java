package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.TerminatorToken;
import com.brarovel.jep.configurableparser.tokens.Token;

/**
 * Matches a symbol which ends a statement and builds a {@link TerminatorToken}.
 */
public class TerminatorTokenMatcher implements TokenMatcher {
	private static final long serialVersionUID = 300L;

	private final String symbol;

	/**
	 * Creates a matcher for the terminator symbol.
	 * @param symbol the symbol, for example ;
	 */
	public TerminatorTokenMatcher(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public Token match(String input) {
		// Only the start of the input is checked; the token's source is the symbol, so its length
		// is the number of characters matched.
		if (input.startsWith(symbol))
			return new TerminatorToken(symbol);
		return null;
	}

	@Override
	public void init(Jep jep) {
	}

	/**
	 * Creates a matcher for the semi-colon terminator.
	 * @return the matcher
	 */
	public static TerminatorTokenMatcher semiColonTerminatorMatcher() {
		return new TerminatorTokenMatcher(";");
	}
}
