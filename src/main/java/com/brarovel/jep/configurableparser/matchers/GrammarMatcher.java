package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.io.Serializable;

/**
 * Matches a grammatical construct, such as a bracketed expression or a function call,
 * which the {@link GrammarParser} treats as an operand.
 */
public interface GrammarMatcher extends Serializable {

	/**
	 * Attempts to match a construct starting at the next token.
	 * @param it the token iterator
	 * @param parser the grammar parser, used to parse any sub-expressions
	 * @return the node built, or null if there is no match, in which case no token is consumed
	 * @throws ParseException if the construct is started but malformed
	 */
	public Node match(Lookahead2Iterator<Token> it, GrammarParser parser) throws ParseException;

	/**
	 * Initialise the matcher with the Jep instance, called before it is used.
	 * @param jep the Jep instance
	 */
	public void init(Jep jep);
}
