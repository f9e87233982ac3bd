/*
 * A shunting-yard parser that keeps the shared LineNumberingNodeFactory's current position in step
 * with the tokens it reads, so the nodes built carry source positions. prefix takes the position
 * from the next token before an operand is parsed. pushOp records the position of each operator
 * token on a stack, and popOp restores that position just before the operator node is built.
 * parseSubExpression saves and restores the position around nested parses and sets a token
 * position on any parse error. Jep's node factory must be a LineNumberingNodeFactory.
 */
package com.brarovel.jep.misc.lineNumbering;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.ConfigurableParser;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.GrammarParserFactory;
import com.brarovel.jep.configurableparser.ShuntingYard;
import com.brarovel.jep.configurableparser.matchers.GrammarMatcher;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.util.List;
import java.util.Stack;

public class LineNumberingShuntingYard extends ShuntingYard {
	/**
	 * The Jep's own node factory; a position set here applies to the next nodes it builds.
	 */
	private final LineNumberingNodeFactory lnnf;

	static class Position {
		public Position(int line, int col) {
			this.line = line;
			this.col = col;
		}
		final int line;
		final int col;
	}

	/**
	 * Lets a ConfigurableParser create this grammar parser; it holds no state, so its light-weight
	 * instance is itself.
	 */
	public static class LineNumberGrammarParserFactory implements GrammarParserFactory {
		private static final long serialVersionUID = 340L;

		@Override
		public GrammarParser newInstance(ConfigurableParser configurableParser) {
			return new LineNumberingShuntingYard(configurableParser.getJep(), configurableParser.getGrammarMatchers());
		}

		@Override
		public void init(Jep jep) {}

		@Override
		public JepComponent getLightWeightInstance() {
			return this;
		}

	}

	/**
	 * Runs alongside the operator stack: pushOp adds one entry per operator and popOp removes one
	 * per operator, so the top entry belongs to the operator about to be built.
	 */
	protected final Stack<Position> posns = new Stack<>();

	public LineNumberingShuntingYard(Jep jep, List<GrammarMatcher> matchers) {
		super(jep,matchers);
		// A factory without line-numbering support is rejected here, at construction, before any
		// parsing.
		if (jep.getNodeFactory() instanceof LineNumberingNodeFactory) {
			this.lnnf = (LineNumberingNodeFactory) jep.getNodeFactory();		
		} else {
			throw new RuntimeException(JepMessages.getString("LineNumberingShuntingYard.NodeFactoryDoesNotSupportLineNumbering"));
		}
	}

	/*
	 * Restores the current position after the sub-expression has been parsed
	 * and attaches the current position to any parse error.
	 */
	@Override
	public Node parseSubExpression() throws ParseException {
		var line = lnnf.getCurrentLine();
		var col = lnnf.getCurrentColumn();
		try {
			Node node = super.parseSubExpression();
			// Restored only on success, so later nodes in the enclosing expression do not take the
			// position of the last token inside the sub-expression.
			lnnf.setCurrentPosition(line,col);
			return node;
		} catch(ParseException pex) {
			// The error carries the position of the token where parsing stopped, or of the last
			// token at the end of input, not the position from the start of the sub-expression.
			Token t = it.peekNext() != null ? it.peekNext() : it.prev();
			pex.setPosition(t.getLineNumber(), t.getColumnNumber());
			throw pex;
		}
	}

	@Override
	protected void popOp() throws ParseException {
		var pos = posns.pop();
		lnnf.setCurrentPosition(pos.line, pos.col);
		super.popOp();
	}

	@Override
	protected void prefix() throws ParseException {
		// The token that starts the operand; constants and variables built by super.prefix take
		// its position.
		Token next = it.peekNext();
		if(next==null) {
			throw new ParseException(JepMessages.getString("misc.lineNumbering.LineNumberingShuntingYard.UnexpectedEndOfInput"));
		}
		lnnf.setCurrentPosition(next.getLineNumber(), next.getColumnNumber());
		super.prefix();
	}

	@Override
	protected void pushOp(Operator operator, Token token) throws ParseException {
		// The position is read first but pushed only after super.pushOp returns, so if the
		// superclass pops operators through popOp while pushing, those pops take their own entries
		// before this one is added.
		var posn = new Position(token.getLineNumber(), token.getColumnNumber());
		super.pushOp(operator,token);
		posns.push(posn);
	}
}
