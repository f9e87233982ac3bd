package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.tokens.FunctionToken;
import com.brarovel.jep.configurableparser.tokens.TerminatorToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A variant on {@link FunctionGrammarMatcher} which allows
 * the parameters to be separated by an arbitrary {@link Operator} instead
 * of a comma. 
 * 
 * Note the elements of the sequence are parsed by the grammar parser so 
 * if the sequence operator is a comma, matching commas will not be 
 * parsed correctly. 
 * Consider using {@link FunctionGrammarMatcher} with an arbitrary
 * comma token instead.
 * 
 * It requires a {@link GrammarParser#parseSubExpression()} to parse the content so
 * should be passed a version of the parser which parses this type of
 * expression.
 * 
 *
 */
public class FunctionSequenceGrammarMatcher implements GrammarMatcher {
	private static final long serialVersionUID = 300L;

	private final Token open;
	private final Token close;
	private final Operator seqOp;
	private transient NodeFactory nf;

	/**
	 * Create the matcher.
	 * @param open the opening bracket.
	 * @param close the close bracket.
	 * @param sequence the operator used to separate list elements.
	 */
	public FunctionSequenceGrammarMatcher(Token open, Token close,
			Operator sequence) {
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
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.GrammarMatcher#match(com.brarovel.jep.configurableparser.Lookahead2Iterator, com.brarovel.jep.configurableparser.GrammarParser)
	 */
	@Override
	public Node match(Lookahead2Iterator<Token> it, GrammarParser parser)
			throws ParseException {
		// is the first token a function?
		Token token = it.peekNext();
		if (token == null)
			return null;
		if (!token.isFunction())
			return null;

		String name = token.getSource();
		PostfixMathCommandI pfmc = ((FunctionToken) token).getPfmc();

		// is the next an open bracket?
		if (!open.equals(it.nextnext()))
			return null;

		// skip the function and bracket.
		it.consume();
		// The function name and the open bracket are both consumed before the arguments are
		// examined.
		it.consume();

		// Special case for a function with empty parameters
		if (close.equals(it.peekNext())) {
			if (!pfmc.checkNumberOfParameters(0)) {
				// A negative count means a variable number of arguments, so the other message is
				// used.
				int n = pfmc.getNumberOfParameters();
				if(n>=0)
					throw new GrammarException(
						MessageFormat
							.format(
									JepMessages.getString("FunctionRequiresNArgumentsFoundN"), //$NON-NLS-1$
									pfmc.getName(),
									pfmc.getNumberOfParameters(), 
									0),
						errorToken(it));
				else
					throw new GrammarException(
							MessageFormat
								.format(
									JepMessages.getString("FunctionIllegalNumberOfArguments"), //$NON-NLS-1$
									pfmc.getName(), 
									0),
								errorToken(it));
			}
			it.consume(); // consume the close bracket.
			return nf.buildFunctionNode(name, pfmc);
		}

		// All the arguments are parsed as one expression joined by seqOp, then split up by
		// buildList.
		Node all = parser.parseSubExpression();
		
		// have we found a close?
		if (!close.equals(it.peekNext())) {
			throw new GrammarException(MessageFormat.format(JepMessages
					.getString("configurableparser.matchers.FunctionGrammarMatcher.Function"), //$NON-NLS-1$
					pfmc.getName()), close, errorToken(it));
		}

		// skip the close
		it.consume();

		// flatten the sequence operator nodes into the list of arguments
		List<Node> elements = new ArrayList<Node>();
		buildList(all, elements);
		// The argument count is checked only after flattening, so f(a;b;c) counts as three
		// arguments.
		if (!pfmc.checkNumberOfParameters(elements.size())) {
			int np=pfmc.getNumberOfParameters();
			if(np>=0) {
				throw new GrammarException(MessageFormat.format(JepMessages
						.getString("FunctionRequiresNArgumentsFoundN"), pfmc //$NON-NLS-1$
						.getName(), pfmc.getNumberOfParameters(), elements
						.size()), errorToken(it));
			} else {
				throw new GrammarException(MessageFormat.format(JepMessages
						.getString("FunctionIllegalNumberOfArguments"), pfmc //$NON-NLS-1$
						.getName(), elements.size()), it.prev());
			}
		}
		return nf.buildFunctionNode(name, pfmc, elements.toArray(new Node[0]));
	}

	/**
	 * Recursive function to transform ala x operator (x operator (x,x)) into (x,x,x)
	 * @param n node to start with
	 * @param children place the elements here
	 */
	public void buildList(Node n, List<Node> children) {
		// Child 0 is handled before child 1, so the arguments keep their source order.
		if (seqOp.equals(n.getOperator())) {
			buildList(n.jjtGetChild(0), children);
			buildList(n.jjtGetChild(1), children);
		} else {
			children.add(n);
		}
	}

	protected Token errorToken(Lookahead2Iterator<Token> it) {
		Token t = it.peekNext();
		if(t==null) {
			Token previous = it.prev();
			t=new TerminatorToken(JepMessages.getString("configurableparser.matchers.FunctionGrammarMatcher.TerminatorTokenName"));
			t.setPosition(previous.getLineNumber(), previous.getColumnNumber());
		}
		return t;
	}

}
