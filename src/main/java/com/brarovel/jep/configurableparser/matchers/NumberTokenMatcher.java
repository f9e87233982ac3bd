package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.NumberToken;
import com.brarovel.jep.configurableparser.tokens.Token;

/**
 * Matches numbers with a regular expression and builds a {@link NumberToken}
 * whose value comes from the Jep's {@link NumberFactory}.
 */
public class NumberTokenMatcher extends RegExpTokenMatcher {
	private static final long serialVersionUID = 300L;

	/**
	 * Not serialized, so it is null until init runs, and init must run before buildToken.
	 */
	private transient NumberFactory nf;

	/**
	 * Creates a matcher for the regular expression.
	 * @param regex the regular expression matching a number
	 */
	public NumberTokenMatcher(String regex) {
		super(regex);
	}

	@Override
	public Token buildToken(String input) throws ParseException {
		try {
			return new NumberToken(input, nf.createNumber(input));
		} catch (NumberFormatException e) {
			// A string the pattern accepts but the factory rejects becomes a ParseException.
			throw new ParseException(e);
		}
	}

	@Override
	public void init(Jep jep) {
		nf = jep.getNumberFactory();
	}

	/**
	 * Creates a matcher for decimal numbers such as 12, 1.5, 1. and .5
	 * @return the matcher
	 */
	public static NumberTokenMatcher defaultNumberTokenMatcher() {
		// The alternatives are tried in order, so 1.5 matches whole rather than stopping at 1. and
		// leaving 5.
		return new NumberTokenMatcher("((\\d+\\.\\d+)|(\\d+\\.)|(\\.\\d+)|(\\d+))");
	}

	/**
	 * Creates a matcher for decimal numbers with an optional exponent such as 1.5e-3
	 * @return the matcher
	 */
	public static NumberTokenMatcher exponentNumberTokenMatcher() {
		// The exponent is optional, so 1e3 and .5E+2 match whole, but for 1e only the 1 matches.
		return new NumberTokenMatcher("((\\d+\\.\\d+)|(\\d+\\.)|(\\.\\d+)|(\\d+))(?:[eE][+-]?\\d+)?");
	}
}
