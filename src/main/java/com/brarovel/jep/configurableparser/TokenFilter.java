package com.brarovel.jep.configurableparser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Changes the stream of tokens between the {@link Tokenizer} and the {@link GrammarParser},
 * for example by removing white space. A filter keeps no state between calls.
 */
public interface TokenFilter extends Serializable {

	/**
	 * Wraps the tokens.
	 * @param input the tokens
	 * @return the filtered tokens
	 * @throws ParseException if the tokens are not acceptable
	 */
	public Iterator<Token> filter(Iterator<Token> input) throws ParseException;

	/**
	 * Initialise the filter with the Jep instance, called before it is used.
	 * @param jep the Jep instance
	 */
	public void init(Jep jep);
}
