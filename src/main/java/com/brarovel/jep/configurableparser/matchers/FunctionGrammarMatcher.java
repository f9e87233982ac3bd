package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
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
 * Matches functions of the form pfmc(open arg1 comma arg2 ... close
 * Where pfmc is a {@link PostfixMathCommandI} instance
 * 
 *
 */
public class FunctionGrammarMatcher implements GrammarMatcher {
	private static final long serialVersionUID = 300L;

	private final Token open;
	private final Token close;
	private final Token comma;
	private transient NodeFactory nf;
	
	/**
	 * @param open the open bracket
	 * @param close the close bracket
	 * @param comma the argument separator
	 */
	public FunctionGrammarMatcher(Token open, Token close, Token comma) {
		this.open = open;
		this.close = close;
		this.comma=comma;
	}
	
	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.GrammarMatcher#init(com.brarovel.jep.Jep)
	 */
	@Override
    public void init(Jep jep) {
		nf=jep.getNodeFactory();
	}
	
	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.GrammarMatcher#match(com.brarovel.jep.configurableparser.Lookahead2Iterator, com.brarovel.jep.configurableparser.GrammarParser)
	 */
	@Override
    public Node match(Lookahead2Iterator<Token> it, GrammarParser parser)
	throws ParseException {
		//is the first not a function?
		Token token = it.peekNext();
		// Returning null before any consume lets other matchers try this position.
		if(token==null) return null;
	   if(!token.isFunction())
		   return null;
	   
	   String name = token.getSource();
	   // The cast is valid because isFunction marks a FunctionToken.
	   PostfixMathCommandI pfmc = ((FunctionToken) token).getPfmc();

	   //not a open bracket after function name?
	   if(!open.equals(it.nextnext()))
		   return null;

	   //consume the function and open bracket
	   it.consume();
	   // Two consumes: the function name and then the open bracket.
	   it.consume();

	   //does nexttoken return a close bracket after just an open bracket
	   if(close.equals(it.peekNext())) {
		   // is this allowed?
		   if(!pfmc.checkNumberOfParameters(0)) {
			   int nop=pfmc.getNumberOfParameters();
			   // A negative parameter count means the function takes a variable number of
			   // arguments, so the message gives no expected count.
			   if(nop>=0)
			   	throw new GrammarException(MessageFormat.format(
					   JepMessages.getString("FunctionRequiresNArgumentsFoundN"),  //$NON-NLS-1$
					   pfmc.getName(),
					   nop,
					   0
					   ) 
					   ,
					   errorToken(it));
			    else
			    	throw new GrammarException(MessageFormat.format(
			    			   JepMessages.getString("FunctionIllegalNumberOfArguments"),
			    			   pfmc.getName(),
			    			   0
			    			),
			    			errorToken(it));
		   }
	      //The close can just be consumed and a node returned.
		   it.consume();
		   return nf.buildFunctionNode(name, pfmc);
	   }

	   // There is something in the function arguments
	   List<Node> params = new ArrayList<Node>();
	   // Each pass parses one argument and then requires a close or a comma; f(a,) fails because
	   // parseSubExpression is run after the comma.
	   while(true) {
	      params.add(parser.parseSubExpression());
	      // found close
	      if(close.equals(it.peekNext())) {
	    	  it.consume();
	    	  // The close is consumed before the count check, so errorToken here reports the token
	    	  // after the close.
	    	  if(!pfmc.checkNumberOfParameters(params.size())) {
				   int nop=pfmc.getNumberOfParameters();
				   if(nop>=0)
				   	throw new GrammarException(MessageFormat.format(
						   JepMessages.getString("FunctionRequiresNArgumentsFoundN"),  //$NON-NLS-1$
						   pfmc.getName(),
						   nop,
						   params.size()
						   ) 
						   ,
				   		   errorToken(it));
				    else
				    	throw new GrammarException(MessageFormat.format(
				    			   JepMessages.getString("FunctionIllegalNumberOfArguments"),
				    			   pfmc.getName(),
				    			   params.size()
				    			), it.prev());
	          }
	    	  // having found the close we return
	    	  return nf.buildFunctionNode(name, pfmc, params.toArray(new Node[0]));
	      }
	      // did not find a comma so we have a problem
	      if(!comma.equals(it.peekNext()))
	    	  throw new GrammarException(MessageFormat.format(JepMessages.getString("configurableparser.matchers.FunctionGrammarMatcher.Function"),pfmc.getName()),	close,errorToken(it));  //$NON-NLS-1$
	      it.consume();
	   }
	}
	
	/**
	 * At end of input this builds a terminator token at the previous token's position, so errors
	 * always have a token and position.
	 */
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
