package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.SymbolToken;
import com.brarovel.jep.configurableparser.tokens.TerminatorToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches array accesses in the form {open}value{close}. Multiple such accesses
 * in sequence are combined. e.g. a[1][10] is changed to a single ele operator
 * node with children a, 1 and 10.
 * 
 * Matches against tokens rather than nodes.
 * 
 *
 */
public class ArrayAccessGrammarMatcher implements GrammarMatcher {
	private static final long serialVersionUID = 300L;
	private final Token open;
	private final Token close;
	private transient NodeFactory nf;
	private transient OperatorTableI ot;

	/**
	 * Create with the open and close tokens, usually [ and ]
	 * @param open the open token
	 * @param close the close token
	 */
	public ArrayAccessGrammarMatcher(SymbolToken open, SymbolToken close) {
		this.open = open;
		this.close = close;
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.GrammarMatcher#init(com.brarovel.jep.Jep)
	 */
	@Override
	public void init(Jep jep) {
		this.nf = jep.getNodeFactory();
		this.ot = jep.getOperatorTable();
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.GrammarMatcher#match(com.brarovel.jep.configurableparser.Lookahead2Iterator, com.brarovel.jep.configurableparser.GrammarParser)
	 */
	@Override
	public Node match(Lookahead2Iterator<Token> it, GrammarParser parser)
			throws ParseException {

		// Returning null without consuming anything lets the parser try other matchers on the same
		// tokens.
		Token token = it.peekNext();

		if (token == null)
			return null;

		// not a variable?
		if (!token.isIdentifier())
			return null;

		// no open square bracket follows variable
		if (!open.equals(it.nextnext()))
			return null;
		// Only the identifier is consumed here; the open bracket is left for the loop, which needs
		// to see it to enter.
		it.consume(); // consume the variable

		// have a variable followed by one or more array brackets
		// first child is the variable, followed by the indexes
		List<Node> indexes = new ArrayList<Node>(4);
		// The variable is the first child, so a[1][10] gives ele(a, 1, 10) with three children.
		indexes.add(nf.buildVariableNodeCheckUndeclared(token.getSource()));
		// Each pass takes one bracketed index, so consecutive accesses are flattened into a single
		// ele node.
		while (open.equals(it.peekNext())) {
			// consume the open token
			it.consume();
			indexes.add(parser.parseSubExpression());
			if (!close.equals(it.peekNext())) {
				Token t = it.peekNext();
				// At end of input there is no token to report, so a terminator token is placed at
				// the previous token's position for the error.
				if (t == null) {
					Token previous = it.prev();
					t = new TerminatorToken(JepMessages
							.getString("configurableparser.matchers.ArrayAccessGrammarMatcher.TerminatorTokenName"));
					t.setPosition(previous.getLineNumber(), previous
							.getColumnNumber());
				}
				throw new GrammarException(
						JepMessages
						.getString("configurableparser.matchers.ArrayAccessGrammarMatcher.ArrayAccess"),
						close, t);
			}
			it.consume();
		}

		// At least one index is always present, because the nextnext check guarantees one open
		// bracket.
		return nf.buildOperatorNode(ot.getEle(), indexes
				.toArray(new Node[0]));
	}

}
