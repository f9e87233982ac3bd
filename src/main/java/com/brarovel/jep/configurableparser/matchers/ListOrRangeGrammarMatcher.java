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
 * A grammar matcher for lists and ranges.
 * The matcher starts with a provided open token and parses
 * a sequence of sub-expressions delimited by commas or the range token.
 * If a single range token is detected than two sub expressions
 * will form the lower and upper range limits. Otherwise a list of 
 * the sub-expressions is returned. The presence of an empty
 * list is also handled.
 */
public class ListOrRangeGrammarMatcher implements GrammarMatcher {

	private static final long serialVersionUID = 300L;
	private final Token open, close, comma, rng;
	
	/**
	 * Create with given tokens
	 * @param open the open token
	 * @param close the close token
	 * @param comma the delimiter
	 * @param rng the range token
	 */
	public ListOrRangeGrammarMatcher(Token open, Token close, Token comma, Token rng) {
		this.open = open;
		this.close = close;
		this.comma = comma;
		this.rng = rng;
	}
	
	/**
	 * These are filled by init and are transient, so init must run again after deserialisation
	 * before match is used.
	 */
	private transient NodeFactory nf;
	private transient Operator list;
	private transient Operator range;

	@Override
	public void init(Jep j) {
		this.nf = j.getNodeFactory();
		list = j.getOperatorTable().getList();
		range = j.getOperatorTable().getRange();
	}

	
	@Override
	public Node match(Lookahead2Iterator<Token> it, GrammarParser parser) throws ParseException {
		// Returning null without consuming anything lets the parser try other matchers on the same
		// token.
		if(!open.equals(it.peekNext())) return null;
		it.consume();

		// An open token followed at once by the close token gives a list operator node with no
		// children.
		if(close.equals(it.peekNext())) {
			it.consume();
			return nf.buildOperatorNode(list);
		}
		List<Node> nl = new ArrayList<>();
		boolean isRange = false;
		// Each pass parses one sub-expression and then needs a close, comma or range token; any
		// other token ends the parse with an error.
		for(;;) {
			Node expr = parser.parseSubExpression();
			nl.add(expr);
			if(close.equals(it.peekNext())) {
				it.consume();
				break;
			}
			if(comma.equals(it.peekNext()))
				it.consume();
			else if(rng.equals(it.peekNext())) {
				// Commas and range tokens may be mixed, so "[a,b:c]" still sets isRange and then
				// fails the two-argument check.
				isRange = true;
				it.consume();
			}
			else {
				throw new GrammarException(
						JepMessages.getString("configurableparser.matchers.ListGrammarMatcher.List"), 
						close, it.peekNext() != null ? it.peekNext() : it.prev());
			}
		}
		
		if(isRange) {
			// Exactly two sub-expressions make a range node, such as "[1:5]"; "[1:2:3]" has three
			// and is rejected.
			if(nl.size()==2) {
				return nf.buildOperatorNode(range, nl.get(0), nl.get(1));
			}
			else {
				throw new GrammarException("Two arguments required for range",it.prev());
			}
		} else {
			return nf.buildOperatorNode(list, nl.toArray(new Node[0]) );
		}

	}

}
