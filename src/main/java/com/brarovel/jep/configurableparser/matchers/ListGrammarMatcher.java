/*
 * Parses an open token, zero or more separator-delimited subexpressions and a close token into one
 * list operator node. init must run before match so that the node factory and list operator are
 * set. match returns null without consuming anything unless the next token is the open token;
 * otherwise it consumes through the close token or throws.
 */
package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches expressions of the form open expr comma expr comma expr ... close
 * Delegates to {@link GrammarParser#parseSubExpression()}
 * 
 *
 */
public class ListGrammarMatcher implements GrammarMatcher {
	private static final long serialVersionUID = 300L;

	private final Token open;
	private final Token close;
	private final Token comma;
	private transient NodeFactory nf;
	private transient Operator list;

	/**
	 * Build a ListGrammarMatcher with the 
     * openBracket, closeBracket and listSep tokens.
	 */
	public ListGrammarMatcher(Token open, Token close, Token comma) {
		this.open = open;
		this.close = close;
		this.comma = comma;
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.GrammarMatcher#init(com.brarovel.jep.Jep)
	 */
	@Override
	public void init(Jep jep) {
		nf = jep.getNodeFactory();
		list = jep.getOperatorTable().getList();
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.GrammarMatcher#match(com.brarovel.jep.configurableparser.Lookahead2Iterator, com.brarovel.jep.configurableparser.GrammarParser)
	 */
	@Override
	public Node match(Lookahead2Iterator<Token> it, GrammarParser parser)
			throws ParseException {
		if (!open.equals(it.peekNext()))
			return null;

		// skip the open
		it.consume();
		// handle empty list
		if (close.equals(it.peekNext())) {
			// Checked before any subexpression is parsed, so an empty pair such as [] becomes a
			// list node with no children.
			it.consume();
			return nf.buildOperatorNode(list);
		}

		List<Node> children = new ArrayList<Node>();

		while (true) {
			// Each element is parsed by the parser, which must stop at the comma or close token;
			// for [1,2,3] the loop runs three times and yields three children.
			children.add(parser.parseSubExpression());
			if (close.equals(it.peekNext())) {
				it.consume();
				return nf.buildOperatorNode(list, children.toArray(new Node[0]));
			}
			// Any other token ends the match with an error; at end of input there is no next
			// token, so the error reports the last consumed token instead.
			if (!comma.equals(it.peekNext()))
				throw new GrammarException(JepMessages
						.getString("configurableparser.matchers.ListGrammarMatcher.List"),
						close, it.peekNext() != null ? it.peekNext() : it.prev());
			it.consume();
		}
	}
}
