package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.GrammarParser;
import com.brarovel.jep.configurableparser.Lookahead2Iterator;
import com.brarovel.jep.configurableparser.matchers.GrammarException;
import com.brarovel.jep.configurableparser.matchers.GrammarMatcher;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.Node;

import java.util.ArrayList;
import java.util.List;

public class DictionaryGrammarMatcher implements GrammarMatcher {
	
	private static final long serialVersionUID = 300L;
	
	/**
	 * Decides whether an entry written without a colon is accepted as a key alone or is a parse
	 * error.
	 */
	public enum Type {ALLOW_MISSING_VALUES, DONT_ALLOW_MISSING_VALUES}
	
	private final Token open;
	private final Token close;
	private final Token comma;
	private final Token colon;
	private final Operator dict;
	private final Operator entry;
	public final Type type;
	
	/**
	 * Transient and set only in init, so a matcher that is deserialized or never initialised has
	 * no factory until init runs again.
	 */
	private transient NodeFactory nf;
	
	/**
	 * Construct parser component.
	 * 
	 * @param t whether entries may omit their values
	 * @param open token that signals start of the dictionary
	 * @param close token that signals end of the dictionary
	 * @param colon token that signals entry key-value separations
	 * @param comma token that separates dictionary entries 
	 * @param dict the dictionary operator
	 * @param entry the dictionary entry operator
	 */
	public DictionaryGrammarMatcher(Type t, Token open, Token close, Token colon, Token comma, Operator dict, Operator entry) {
		this.type = t; 
		this.open = open;
		this.close = close;
		this.colon = colon;
		this.comma = comma;
		this.dict = dict;
		this.entry = entry;
	}

	@Override
	public void init(Jep jep) {
		nf = jep.getNodeFactory();
	}

	@Override
	public Node match(Lookahead2Iterator<Token> input, GrammarParser caller) throws ParseException {
		// Returns null without consuming anything when the next token is not the opening brace, so
		// other matchers can still try the input.
		if(open.equals(input.peekNext())) {
			input.consume();
			if(close.equals(input.peekNext())) {
				input.consume();
				// An empty literal such as {} builds the dictionary operator with no children.
				return nf.buildOperatorNode(dict);
			}
			
			List<Node> entries = new ArrayList<Node>();
			
			for(;;) {
				// Each key and value is a full subexpression, so {a+1:b*2} is valid.
				Node key = caller.parseSubExpression();
				
				ASTOpNode entry;
				if(colon.equals(input.peekNext())) {
					input.consume();
					Node val = caller.parseSubExpression();
					entry = nf.buildOperatorNode(this.entry, key, val);
				} else {
					if(type == Type.ALLOW_MISSING_VALUES)
						entry = nf.buildOperatorNode(this.entry, key);
					else {
						throw new GrammarException(JepMessages.format("misc.dictionary.DictionaryGrammarMatcher.MissingValue", key), input.peekNext()); //$NON-NLS-1$
					}
				}

				entries.add(entry);
				// A closing brace right after an entry ends the literal, so a trailing comma
				// before the brace is an error: after the comma, a key is parsed next.
				if(close.equals(input.peekNext())) {
					input.consume();
					return nf.buildOperatorNode(dict, entries);
				}
				
				if(comma.equals(input.peekNext())) {
					input.consume();
				} else {
					// Any token other than a comma or the closing brace fails, naming the expected
					// closing token.
					throw new GrammarException(JepMessages.getString("misc.dictionary.DictionaryGrammarMatcher"), //$NON-NLS-1$
							close, input.peekNext());
				}
				
			}
			
		}		
		return null;
	}

}
