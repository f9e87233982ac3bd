package com.brarovel.jep.misc.overloadedfunctions;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.matchers.GrammarMatcher;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.Node;

/**
 * Adds support for overloaded functions to the ConfigurableParser. Wraps an
 * inner GrammarMatcher and resolves {@link AlternateFunctions} and
 * {@link OverloadedFunctionByStructure} nodes it matches to the specific
 * function for their arguments.
 * 
 *
 */
public class AlternateFunctionGrammerMatcher implements GrammarMatcher {

	/**
	 * A function node is resolved as soon as the inner matcher builds it, so later stages see only
	 * the specific implementation.
	 */
	private static final long serialVersionUID = 410L;
	
	NodeFactory nf;
	GrammarMatcher inner;
	
	/**
	 * Inner grammar token needed to build tokens,
	 * @param inner grammar token to wrap.
	 */
	public AlternateFunctionGrammerMatcher(GrammarMatcher inner) {
		this.inner = inner;
	}
	
	@Override
	public Node match(Lookahead2Iterator<Token> it, GrammarParser p) throws ParseException {
		Node n;
		n = inner.match(it,p);
		// Null means the inner matcher did not match, and the parser goes on to other matchers.
		if (n==null) return null;
		PostfixMathCommandI pfmc = n.getPFMC();
		if (pfmc instanceof AlternateFunctions) {
			AlternateFunctions af = (AlternateFunctions) pfmc;
			// Overloads are chosen by the number of child nodes parsed.
			PostfixMathCommandI f = af.getFunctionForNArgs(n.jjtGetNumChildren() );
			if (f!=null) {
				// The node is rebuilt with the same name and children but bound to the chosen
				// function. This relies on nf, which is set in init(), so init() must run before
				// match().
				return nf.buildFunctionNode(n.getName(), f, n.getChildren());
			} else {
				throw new ParseException("No function found for " + n.getName() + " with " + n.jjtGetNumChildren() +" arguments");
			}
		} else if (pfmc instanceof OverloadedFunctionByStructure) {
			OverloadedFunctionByStructure af = (OverloadedFunctionByStructure) pfmc;
			PostfixMathCommandI f = af.getFunctionFor(n);
			if (f!=null) {
				return nf.buildFunctionNode(n.getName(), f, n.getChildren());
			} else {
				// No overload matched, so parsing fails here instead of at evaluation.
				throw new ParseException("No function found for " + n.getName() + " with " + n.jjtGetNumChildren() +" arguments");
			}
		} else {
			return n;
		}
	}

	@Override
	public void init(Jep jep) {
		this.nf = jep.getNodeFactory();
		// The inner matcher must also be initialised, because match() delegates to it.
		inner.init(jep);
	}

}
