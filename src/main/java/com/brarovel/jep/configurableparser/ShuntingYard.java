package com.brarovel.jep.configurableparser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.matchers.GrammarException;
import com.brarovel.jep.configurableparser.matchers.GrammarMatcher;
import com.brarovel.jep.configurableparser.tokens.NumberToken;
import com.brarovel.jep.configurableparser.tokens.OperatorToken;
import com.brarovel.jep.configurableparser.tokens.StringToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A grammar parser using the shunting-yard algorithm.
 * <p>
 * Operands are numbers, strings, identifiers and whatever the {@link GrammarMatcher}s match,
 * which are tried first, in order. Prefix, suffix, binary and ternary operators are ordered by
 * their precedence, a smaller value binding tighter, and by their binding. Two operands side by
 * side are multiplied while the Jep allows implicit multiplication. Every node is built through
 * the Jep's {@link NodeFactory}.
 */
public class ShuntingYard implements GrammarParser {

	/** The Jep instance */
	protected final Jep jep;
	/** The node factory */
	protected final NodeFactory nf;
	/** The operator table */
	protected final OperatorTableI ot;
	/** The grammar matchers, in order */
	protected final List<GrammarMatcher> matchers;
	/** The tokens of the statement */
	protected Lookahead2Iterator<Token> it;

	/** The operator stack */
	private final List<Operator> ops = new ArrayList<Operator>();
	/** The token of each operator on the stack */
	private final List<Token> opTokens = new ArrayList<Token>();
	/** For each operator on the stack, whether the right-hand symbol of a ternary has been read */
	private final List<Boolean> rhsSeen = new ArrayList<Boolean>();
	/** The operand stack */
	private final List<Node> operands = new ArrayList<Node>();
	/** The depth of the operator stack at the start of the current sub-expression */
	private int base = 0;

	/**
	 * @param jep the Jep instance
	 * @param matchers the grammar matchers
	 */
	public ShuntingYard(Jep jep, List<GrammarMatcher> matchers) {
		this.jep = jep;
		this.nf = jep.getNodeFactory();
		this.ot = jep.getOperatorTable();
		this.matchers = matchers;
	}

	@Override
	public Node parse(Iterator<Token> input) throws ParseException {
		it = new Lookahead2Iterator<Token>(input);
		// An empty statement gives null rather than an error.
		if (it.peekNext() == null)
			return null;
		Node n = parseSubExpression();
		// A token that could not continue the expression is an error at the top level.
		if (it.peekNext() != null)
			throw unexpected(it.peekNext());
		return n;
	}

	@Override
	public Node parseSubExpression() throws ParseException {
		int oldBase = base;
		// Saved and restored so that a nested call made by a matcher pops and searches only the
		// operators it pushed itself.
		base = ops.size();
		prefix();
		for (;;) {
			Token t = it.peekNext();
			if (t == null)
				break;
			// Checked before the operator cases, so the right-hand symbol goes to its ternary even
			// if the same text is also an operator.
			int tern = pendingTernary(t);
			if (tern >= 0) {
				// the right-hand symbol of a ternary: finish its middle operand
				while (ops.size() > tern + 1)
					popOp();
				rhsSeen.set(tern, true);
				it.consume();
				prefix();
			} else if (t.isOperator()) {
				OperatorToken otok = (OperatorToken) t;
				if (otok.isTernary() && otok.getTernaryOp() instanceof TernaryOperator) {
					binary(otok.getTernaryOp(), t);
				} else if (otok.isSuffix() && (!otok.isBinary() || !startsOperand(it.nextnext()))) {
					Operator op = otok.getSuffixOp();
					popTighter(op);
					pushOp(op, t);
					it.consume();
					// Its operand is already on the stack, so the suffix is applied at once.
					popOp();
				} else if (otok.isBinary()) {
					binary(otok.getBinaryOp(), t);
				} else {
					break;
				}
			} else if (t.isImplicitMulRhs() && jep.getImplicitMul()) {
				// The token is not consumed here: prefix reads it as the right operand of the
				// multiplication.
				Operator op = ot.getMultiply();
				popTighter(op);
				pushOp(op, t);
				prefix();
			} else {
				break;
			}
		}
		// Leaves exactly one new operand, the tree of this sub-expression, on top of the operand
		// stack.
		while (ops.size() > base)
			popOp();
		base = oldBase;
		return operands.remove(operands.size() - 1);
	}

	/**
	 * Pushes a binary operator, or the left-hand symbol of a ternary, and parses its right operand.
	 */
	private void binary(Operator op, Token t) throws ParseException {
		// Equal precedence pops only for a left-binding op: 1-2-3 gives (1-2)-3, while a
		// right-binding operator nests to the right.
		popTighter(op);
		pushOp(op, t);
		it.consume();
		prefix();
	}

	/**
	 * Parses an operand, with any prefix operators before it.
	 * @throws ParseException if there is no operand
	 */
	protected void prefix() throws ParseException {
		Token t = it.peekNext();
		if (t == null) {
			throw new GrammarException(JepMessages.getString(
					"configurableparser.ShuntingYard.UnexpectedEndOfInput"), it.prev());
		}
		for (GrammarMatcher gm : matchers) {
			// Matchers come before the built-in operands and consume their own tokens; the first
			// non-null node wins.
			Node n = gm.match(it, this);
			if (n != null) {
				operands.add(n);
				return;
			}
		}
		if (t.isPrefix()) {
			pushOp(((OperatorToken) t).getPrefixOp(), t);
			it.consume();
			// Prefix operators wait on the stack, so precedence decides how much of what follows
			// they take.
			prefix();
		} else if (t.isNumber()) {
			operands.add(nf.buildConstantNode(((NumberToken) t).getValue()));
			it.consume();
		} else if (t.isString()) {
			operands.add(nf.buildConstantNode(((StringToken) t).getCompleteString()));
			it.consume();
		} else if (t.isIdentifier()) {
			operands.add(nf.buildVariableNodeCheckUndeclared(t.getSource()));
			it.consume();
		} else {
			throw unexpected(t);
		}
	}

	/**
	 * Pushes an operator onto the operator stack.
	 * @param op the operator
	 * @param token the token it comes from
	 * @throws ParseException not thrown here; subclasses may
	 */
	protected void pushOp(Operator op, Token token) throws ParseException {
		// The three stacks are kept the same length by pushOp and popOp.
		ops.add(op);
		opTokens.add(token);
		rhsSeen.add(Boolean.FALSE);
	}

	/**
	 * Pops the top operator and its operands and pushes the operator node built from them.
	 * @throws ParseException if a ternary operator lacks its right-hand symbol
	 */
	protected void popOp() throws ParseException {
		int top = ops.size() - 1;
		Operator op = ops.remove(top);
		Token token = opTokens.remove(top);
		boolean seen = rhsSeen.remove(top);
		Node n;
		if (op instanceof TernaryOperator) {
			if (!seen) {
				throw new GrammarException(JepMessages.format(
						"configurableparser.ShuntingYard.MissingRhsSymbol",
						((TernaryOperator) op).getRhsSymbol(), token.getSource()), token);
			}
			// Operands come off in reverse order, so the last one popped is the leftmost.
			Node c = popOperand();
			Node b = popOperand();
			Node a = popOperand();
			n = nf.buildOperatorNode(op, a, b, c);
		} else if (op.isPrefix() || op.isSuffix()) {
			n = nf.buildOperatorNode(op, popOperand());
		} else {
			Node b = popOperand();
			Node a = popOperand();
			n = nf.buildOperatorNode(op, a, b);
		}
		operands.add(n);
	}

	private Node popOperand() {
		return operands.remove(operands.size() - 1);
	}

	/**
	 * Pops the operators of the current sub-expression which bind tighter than op, or as tight
	 * when op binds to the left. A ternary still waiting for its right-hand symbol stops the
	 * popping, like an open bracket.
	 */
	private void popTighter(Operator op) throws ParseException {
		while (ops.size() > base) {
			int top = ops.size() - 1;
			Operator o = ops.get(top);
			// A pending ternary acts as an open bracket: operators inside its middle operand are
			// not popped past it.
			if (o instanceof TernaryOperator && !rhsSeen.get(top))
				return;
			int p = o.getPrecedence();
			if (p < op.getPrecedence() || (p == op.getPrecedence() && op.isLeftBinding()))
				popOp();
			else
				return;
		}
	}

	/**
	 * Finds the nearest ternary operator of the current sub-expression still waiting for its
	 * right-hand symbol, if the token is that symbol.
	 * @return its index on the operator stack, or -1
	 */
	private int pendingTernary(Token t) {
		for (int i = ops.size() - 1; i >= base; i--) {
			Operator o = ops.get(i);
			// Only the nearest pending ternary is tried, so in a ? b ? c : d the : closes the
			// inner one.
			if (o instanceof TernaryOperator && !rhsSeen.get(i))
				return t.getSource().equals(((TernaryOperator) o).getRhsSymbol()) ? i : -1;
		}
		return -1;
	}

	/**
	 * Whether the token can start an operand; used to read a symbol which is both a suffix and
	 * a binary operator as binary only when an operand follows.
	 */
	private static boolean startsOperand(Token t) {
		if (t == null)
			return false;
		if (t.isOperator())
			return t.isPrefix() && !t.isBinary();
		return t.isNumber() || t.isString() || t.isIdentifier() || t.isFunction()
				|| (t.isSymbol() && t.isImplicitMulRhs());
	}

	private GrammarException unexpected(Token t) {
		return new GrammarException(JepMessages.format(
				"configurableparser.ShuntingYard.UnexpectedToken", t.getSource()), t);
	}

	/**
	 * Creates a {@link ShuntingYard} for each statement.
	 */
	public static class ShuntingYardGrammarParserFactory implements GrammarParserFactory {
		private static final long serialVersionUID = 300L;

		public ShuntingYardGrammarParserFactory() {
		}

		@Override
		public GrammarParser newInstance(ConfigurableParser cp) {
			return new ShuntingYard(cp.getJep(), cp.getGrammarMatchers());
		}

		@Override
		public void init(Jep jep) {
		}

		@Override
		public JepComponent getLightWeightInstance() {
			// The factory holds no state, so one instance serves every caller.
			return this;
		}
	}
}
