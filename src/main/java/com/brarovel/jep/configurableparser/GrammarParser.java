package com.brarovel.jep.configurableparser;

import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.util.Iterator;

/**
 * Builds a parse tree from the tokens of one statement.
 * {@link com.brarovel.jep.configurableparser.matchers.GrammarMatcher}s call back into it
 * to parse their sub-expressions.
 */
public interface GrammarParser {

	/**
	 * Parses one statement.
	 * @param it the tokens of the statement
	 * @return the parse tree, or null if there are no tokens
	 * @throws ParseException if the tokens do not form one expression
	 */
	public Node parse(Iterator<Token> it) throws ParseException;

	/**
	 * Parses one expression from the shared token iterator, stopping before the first
	 * token which cannot continue it, such as a closing bracket or a comma.
	 * @return the parse tree of the expression
	 * @throws ParseException if no expression can be parsed
	 */
	public Node parseSubExpression() throws ParseException;
}
