package com.brarovel.jep.misc;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.matchers.GrammarException;
import com.brarovel.jep.configurableparser.matchers.GrammarMatcher;
import com.brarovel.jep.configurableparser.tokens.OperatorToken;
import com.brarovel.jep.configurableparser.tokens.TerminatorToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Version of FunctionGrammarMatcher that permits function named the same as
 * operators.
 * The operator will only be treated as a function if it has parameters 
 * delimited with the open and close tokens.  These typically are '(' and ')'. 
 * The function name is the same as that of the operator, which is obtained
 * from the source of the token.
 */
public class OperatorAsFunctionGrammarMatcher implements GrammarMatcher {
	private static final long serialVersionUID = 300L;

	private final Token open;
	private final Token close;
	private final Token comma;
	private final List<Operator> operators;
	private transient NodeFactory nf;
	
	/**
	 * Constructs the matcher.
	 * @param open
	 * @param close
	 * @param comma
	 * @param operators
	 */
	public OperatorAsFunctionGrammarMatcher(Token open, Token close, Token comma
			, List<Operator> operators) {
		this.open=open;
		this.close=close;
		this.comma=comma;
		this.operators=operators;
	}
	
	public void init(Jep jep) {
		nf = jep.getNodeFactory();
	}
	
	protected Token errorToken(Lookahead2Iterator<Token> it) {
		Token errtok=it.peekNext();
		if(errtok==null) {
			// At end of input a terminator token placed at the previous token's position is used,
			// so the error still has a location.
			Token prev=it.prev();
			errtok=new TerminatorToken(JepMessages.getString("configurableparser.matchers.FunctionGrammarMatcher.TerminatorTokenName"));
			errtok.setPosition(prev.getLineNumber(), prev.getColumnNumber());
		}
		return errtok;
	}
	
	@Override
	public Node match(Lookahead2Iterator<Token> it, GrammarParser subParser) throws ParseException {
		Token tok = it.peekNext();
		if(tok==null) return null;

		if(!tok.isOperator()) return null;
		
		OperatorToken optok = (OperatorToken) tok;
		Operator op=null;
		for(Operator o:operators) {
			// If several operators match the token, the last one in the list wins.
			if(optok.getBinaryOp()==o || optok.getPrefixOp()==o || optok.getSuffixOp()==o)
				op=o;
		}
	
		if(op==null) return null;

		// The function name is the token's source text, so the operator symbol itself becomes the
		// node name.
		String fname = tok.getSource();

		PostfixMathCommandI pfmc = op.getPFMC();
		
		// Only an operator followed directly by the open token is claimed; otherwise it is left
		// for normal operator parsing and nothing is consumed.
		if(!open.equals(it.nextnext())) return null;
		
		// consume the name and open brak
		it.consume();
		it.consume();
		
		if(close.equals(it.peekNext())) {
			// zero parameter case
			if(!pfmc.checkNumberOfParameters(0)) {
				int n2 = pfmc.getNumberOfParameters();
				// A non-negative count means a fixed arity; a negative count means a variable or
				// range check, reported with a more general message.
				if(n2>=0)
					throw new GrammarException(MessageFormat.format(JepMessages.getString("FunctionRequiresNArgumentsFoundN"), pfmc.getName(), n2, 0), errorToken(it));
				throw new GrammarException(MessageFormat.format(JepMessages.getString("FunctionIllegalNumberOfArguments"), pfmc.getName(), 0), errorToken(it));
			}
			// consume close brackets
			it.consume();
			
			return nf.buildFunctionNode(fname, pfmc);
		}

		// parameter case
		List<Node> children = new ArrayList<Node>();
		boolean loop=true;
		
		while(loop) {
			// Each argument is parsed as a full sub-expression, so nested operators and calls are
			// allowed.
			Node p = subParser.parseSubExpression();
			children.add(p);
			
			if(close.equals(it.peekNext())) {
				// end of parameters
				loop=false;
				// consume final close brackets
				it.consume();
				Node[] ch = children.toArray(new Node[0]);
				
				if(!pfmc.checkNumberOfParameters(ch.length)) {
					int n2 = pfmc.getNumberOfParameters();
					if(n2>=0)
			    		throw new GrammarException(MessageFormat.format(JepMessages.getString("FunctionRequiresNArgumentsFoundN"), pfmc.getName(),n2, ch.length), errorToken(it));
					throw new GrammarException(MessageFormat.format(JepMessages.getString("FunctionIllegalNumberOfArguments"), pfmc.getName(), ch.length), it.prev());
				}

				return nf.buildFunctionNode(fname, pfmc, ch);
			} 
			
			// After an argument, anything other than close or comma is a syntax error.
			if(!comma.equals(it.peekNext())) { 
				throw new GrammarException(MessageFormat.format(
						JepMessages.getString("configurableparser.matchers.FunctionGrammarMatcher.Function"), pfmc.getName())
						,close
						,errorToken(it));
			}
			it.consume();
		}
		return null;	
	}

}
