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
 * with one or more terms.
 * 
 * If a single expr is found it is returned as is.
 * Otherwise a list node is constructed.
 * Uses {@link GrammarParser#parseSubExpression()} to match subexpressions.
 * 
 *
 */
public class ListOrBracketGrammarMatcher implements GrammarMatcher {
	private static final long serialVersionUID = 300L;

	private final Token open;
	private final Token close;
	private final Token comma;
	private transient NodeFactory nf;
	private transient Operator list;

	/**
	 * Create the matcher 
	 * @param open the open bracket
	 * @param close the close bracket
	 * @param comma the listsep token
	 */
	public ListOrBracketGrammarMatcher(Token open, Token close, Token comma) {
		this.open = open;
		this.close = close;
		this.comma = comma;
	}
	
	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.GrammarMatcher#init(com.brarovel.jep.Jep)
	 */
	@Override
	public void init(Jep jep) {
		this.nf = jep.getNodeFactory();
		list = jep.getOperatorTable().getList();
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.GrammarMatcher#match(com.brarovel.jep.configurableparser.Lookahead2Iterator, com.brarovel.jep.configurableparser.GrammarParser)
	 */
	@Override
	public Node match(Lookahead2Iterator<Token> it, GrammarParser parser)
			throws ParseException {
		// An empty pair of brackets is not special-cased here, so it goes to parseSubExpression.
		if (!open.equals(it.peekNext()))
			return null;

		// skip the open
		it.consume();

		List<Node> children = new ArrayList<Node>();

		while (true) {
			children.add(parser.parseSubExpression());
			if (close.equals(it.peekNext())) {
				it.consume();
				// (x) returns x itself as a grouping bracket; only two or more elements make a
				// list, so (x) and [x]-style lists of one element cannot be told apart.
				if(children.size()==1) {
					return children.get(0);
				}
				return nf.buildOperatorNode(list, children.toArray(new Node[0]));
			}
			// Anything other than close or comma after an element means the bracket was not
			// closed.
			if (!comma.equals(it.peekNext()))
				throw new GrammarException(JepMessages
						.getString("configurableparser.matchers.ListOrBracketGrammarMatcher.ListNotClosed"),
						close, it.peekNext());
			it.consume();
		}
	}
}
