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
 * Matches expressions of the form (expr , expr , expr ...).
 * Delegates to {@link GrammarParser#parseSubExpression()} 
 * to parse the content expressions. 
 * 
 *
 */
public class BracketedSequenceGrammarMatcher implements GrammarMatcher {
	private static final long serialVersionUID = 300L;
	
	private final Token open;
	private final Token close;
	private transient NodeFactory nf;
	private transient Operator list;
	private final Operator seqOp;
	
	/**
	 * @param open open bracket
	 * @param close close bracket
	 * @param sequence separator between list elements
	 */
	public BracketedSequenceGrammarMatcher(Token open, Token close, Operator sequence) {
		this.open = open;
		this.close = close;
		this.seqOp = sequence;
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
		// Nothing is consumed before this check, so a non-matching token leaves the iterator
		// untouched.
		if(!open.equals(it.peekNext()))
	         return null;
	      
		//skip the open
		it.consume();
		// handle empty list
		if(close.equals(it.peekNext())) {
			it.consume();
			// An empty pair of brackets gives a list node with no children.
			return nf.buildOperatorNode(list);
		}
		
		//take whole expression
		Node all=parser.parseSubExpression();
		
		
		if(!close.equals(it.peekNext())) {
			throw new GrammarException(JepMessages.getString("configurableparser.matchers.ListGrammarMatcher.List"),close,it.peekNext());
		}
		
		//skip the close
		it.consume();
		
		List<Node> children = new ArrayList<Node>();
		buildList(all, children);
		// For example, (1,2,3) parsed as seq(seq(1,2),3) flattens to list(1,2,3).
		return nf.buildOperatorNode(list, children.toArray(new Node[0]));
	}

	/**
	 * Recursion flattens every nested seqOp node in left-to-right order; each seqOp node is
	 * assumed to have exactly two children.
	 */
	void buildList(Node n, List<Node> children) {
		if(seqOp.equals(n.getOperator())) {
			buildList(n.jjtGetChild(0), children);
			buildList(n.jjtGetChild(1), children);
		} else {
			children.add(n);
		}
	}
}
