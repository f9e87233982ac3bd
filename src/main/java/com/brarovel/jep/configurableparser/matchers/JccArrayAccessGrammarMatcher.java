package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.SymbolToken;
import com.brarovel.jep.configurableparser.tokens.TerminatorToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches array accesses in the form {open}value{close}. Multiple such accesses
 * in sequence are combined. e.g. a[1][10] is changed to the ele operator
 * applied to the variable a and a list node with the indexes 1 and 10.
 * 
 * Matches against tokens rather than nodes.
 * 
 *
 */
public class JccArrayAccessGrammarMatcher implements GrammarMatcher {
	private static final long serialVersionUID = 300L;
	private final Token open;
	private final Token close;
	private transient NodeFactory nf;
	private transient OperatorTableI ot;
	private transient Operator list;

	/**
	 * Create with the open and close tokens, usually [ and ]
	 * @param open the open token
	 * @param close the close token
	 */
	public JccArrayAccessGrammarMatcher(SymbolToken open, SymbolToken close) {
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
		this.list = jep.getOperatorTable().getList();
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.GrammarMatcher#match(com.brarovel.jep.configurableparser.Lookahead2Iterator, com.brarovel.jep.configurableparser.GrammarParser)
	 */
	@Override
	public Node match(Lookahead2Iterator<Token> it, GrammarParser parser)
			throws ParseException {

		Token token = it.peekNext();

		if (token == null)
			return null;

		// not a variable?
		if (!token.isIdentifier())
			return null;

		// no open square bracket follows variable
		if (!open.equals(it.nextnext()))
			return null;
		it.consume(); // consume the variable

		// have a variable followed by one or more array brackets
		List<Node> indexes = new ArrayList<Node>(4);
		// The variable is kept apart from the indexes here, unlike ArrayAccessGrammarMatcher,
		// which puts it first among the children.
		ASTVarNode var = nf.buildVariableNodeCheckUndeclared(token.getSource());
		// Consecutive bracket groups are collected, so a[1][10] gives the indexes 1 and 10.
		while (open.equals(it.peekNext())) {
			// consume the open token
			it.consume();
			indexes.add(parser.parseSubExpression());
			if (!close.equals(it.peekNext())) {
				Token t = it.peekNext();
				// At end of input a terminator token is placed at the previous token's position,
				// so the error has a location.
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
		// build a list of the indexes.
		ASTOpNode list = nf.buildOperatorNode(this.list, indexes
				.toArray(new Node[0]));

		// The result is always ele(var, list(indexes...)), with two children however many indexes
		// there are.
		return nf.buildOperatorNode(ot.getEle(), var, list);
	}

}
