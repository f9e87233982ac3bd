package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

/**
 * Matches a bracketed expression: open expr close.
 * The expression itself is returned, so the brackets leave no node in the tree.
 */
public class RoundBracketGrammarMatcher implements GrammarMatcher {
	private static final long serialVersionUID = 300L;

	private final Token open;
	private final Token close;

	/**
	 * @param open the open bracket
	 * @param close the close bracket
	 */
	public RoundBracketGrammarMatcher(Token open, Token close) {
		this.open = open;
		this.close = close;
	}

	@Override
	public void init(Jep jep) {
	}

	@Override
	public Node match(Lookahead2Iterator<Token> it, GrammarParser parser) throws ParseException {
		// Not starting with the open bracket gives null with nothing consumed, as GrammarMatcher
		// requires.
		if (!open.equals(it.peekNext()))
			return null;
		it.consume();
		Node n = parser.parseSubExpression();
		// At the end of input peekNext is null, so the error takes its position from the last
		// token consumed.
		if (!close.equals(it.peekNext()))
			throw new GrammarException(JepMessages.format(
					"configurableparser.matchers.RoundBracketGrammarMatcher.MissingClose", close.getSource()),
					close, it.peekNext() != null ? it.peekNext() : it.prev());
		it.consume();
		// Gives the inner node itself, so (x) and x build the same tree.
		return n;
	}
}
