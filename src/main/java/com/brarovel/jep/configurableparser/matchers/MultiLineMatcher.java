package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.MultiLineToken;
import com.brarovel.jep.configurableparser.tokens.Token;

/**
 * A token matcher that matches a start pattern and then
 * adds more input if an end pattern is not matched. Only
 * when a complete match is found will the supplied token builder be 
 * called.
 */
public class MultiLineMatcher implements TokenMatcher {
	private static final long serialVersionUID = 300L;
	private final TokenMatcher startMatcher;
	private final TokenMatcher endMatcher;
	private final TokenBuilder completeMatcher;
	
	/**
	 * Create a matcher from two {@link TokenMatcher}s and
	 * a {@link TokenBuilder}
	 * 
	 * @param startMatcher the start matcher
	 * @param endMatcher the end matcher
	 * @param completeMatcher the complete matcher
	 */
	public MultiLineMatcher(
			TokenMatcher startMatcher,
			TokenMatcher endMatcher,
			TokenBuilder completeMatcher) {
		this.startMatcher = startMatcher;
		this.endMatcher = endMatcher;
		this.completeMatcher = completeMatcher;
	}

	@Override
	public Token match(String input) throws ParseException {
		Token t = startMatcher.match(input);
		if(t==null)
			return null;
		// The start match only decides whether to begin; the returned token holds the whole input
		// and the end matcher, and the complete token is built later by the builder.
		return new MultiLineToken(input, endMatcher, completeMatcher);
	}

	@Override
	public void init(Jep j) {
		// All three matchers need init, since any of them may depend on the Jep instance.
		startMatcher.init(j);
		endMatcher.init(j);
		completeMatcher.init(j);
	}

	
}
