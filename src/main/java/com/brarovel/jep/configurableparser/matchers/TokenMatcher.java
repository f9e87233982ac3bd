package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.io.Serializable;

/**
 * Matches a token at the start of the input. The
 * {@link com.brarovel.jep.configurableparser.Tokenizer} tries each matcher in the order they were
 * added to the {@link com.brarovel.jep.configurableparser.ConfigurableParser}; the first match wins.
 */
public interface TokenMatcher extends Serializable {

	/**
	 * Attempts to match a token at the start of the input.
	 * @param input the rest of the current line, never empty
	 * @return a token whose length is the number of characters matched, or null if there is no match
	 * @throws ParseException if the input starts a token but is malformed
	 */
	public Token match(String input) throws ParseException;

	/**
	 * Initialise the matcher with the Jep instance, called before it is used.
	 * @param jep the Jep instance
	 */
	public void init(Jep jep);
}
