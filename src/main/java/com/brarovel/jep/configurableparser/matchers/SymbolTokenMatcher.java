package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.SymbolToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Matches grammatical symbols such as brackets and commas.
 * Symbols are tried longest first. Returned tokens are copies of the stored
 * {@link SymbolToken}s, so positions can be set on them.
 */
public class SymbolTokenMatcher implements TokenMatcher {
	private static final long serialVersionUID = 300L;

	/** The symbols, longest first */
	private final SortedMap<String, SymbolToken> symbols =
			new TreeMap<String, SymbolToken>(new OperatorTokenMatcher.OTMComp());

	/**
	 * Creates a matcher with no symbols.
	 */
	public SymbolTokenMatcher() {
	}

	/**
	 * Adds a symbol; it can be matched at once.
	 * @param token the symbol token
	 * @return the token
	 */
	public SymbolToken add(SymbolToken token) {
		// A symbol with the same source replaces the earlier token.
		symbols.put(token.getSource(), token);
		return token;
	}

	/**
	 * Gets the stored token for a symbol.
	 * @param symbol the symbol
	 * @return the token or null if the symbol is unknown
	 */
	public SymbolToken getSymbolToken(String symbol) {
		// Gives the stored token, not a copy, so a change such as setRhsImpMul reaches every later
		// match.
		return symbols.get(symbol);
	}

	@Override
	public Token match(String input) {
		// The first symbol the input starts with wins, so the map order decides between a symbol
		// and a longer one beginning with it.
		for (SymbolToken t : symbols.values()) {
			if (input.startsWith(t.getSource()))
				return t.cloneToken();
		}
		// Null when no symbol starts the input.
		return null;
	}

	/**
	 * Does nothing: the symbols added stay in place.
	 */
	@Override
	public void init(Jep jep) {
	}
}
