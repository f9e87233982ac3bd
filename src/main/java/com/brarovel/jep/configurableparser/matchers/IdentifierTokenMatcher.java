package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.Jep;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.configurableparser.tokens.FunctionToken;
import com.brarovel.jep.configurableparser.tokens.IdentifierToken;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.regex.Pattern;

/**
 * Uses a regular expression, as in {@link RegExpTokenMatcher}, to match identifiers. 
 * In the {@link #buildToken(String)} method it checks if the identifier
 * is a function name to build the correct token type;
 * 
 *
 */
public class IdentifierTokenMatcher extends RegExpTokenMatcher {
	private static final long serialVersionUID = 300L;
	
	private transient FunctionTable ft;

	/**
	 * Build the regular expression tokenizer
	 * @param pattern - regular expression matching an identifier
	 */
	public IdentifierTokenMatcher(Pattern pattern) {
		super(pattern);
	}

	/**
	 * Build the regular expression tokenizer
	 * @param pattern - regular expression matching an identifier
	 * @see RegExpTokenMatcher#RegExpTokenMatcher(String)
	 */
	public IdentifierTokenMatcher(String pattern) {
		super(pattern);
	}

	
	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.RegExpTokenMatcher#buildToken(java.lang.String)
	 */
	@Override
    public Token buildToken(String input) {
		// check if matching string is a function
		PostfixMathCommandI pfmc = ft.getFunction(input);
		if (pfmc == null) {
			return new IdentifierToken(input);
		} else {
			return new FunctionToken(input, pfmc);
		}
	}

	/**
	 * Creates a matcher which only allows ASCII identifiers: [a-zA-Z_][\w]*
	 */
	public static IdentifierTokenMatcher basicIdentifierMatcher() {
		// Only ASCII letters or underscore may start an identifier; later characters are \w, so
		// digits are allowed after the first character.
		return new IdentifierTokenMatcher("[a-zA-Z_]\\w*");
	}

	/**
	 * Creates a matcher which allows unicode letters for identifiers.
	 */
	public static IdentifierTokenMatcher unicodeIdentifierMatcher() {
		// \p{L} admits letters from any script, but digits are still not allowed first.
		return new IdentifierTokenMatcher("[\\p{L}_][\\p{L}\\p{Digit}_]*");
	}

	/**
	 * Creates a matcher which allows java identifiers e.g as {@link Character#isJavaIdentifierStart(int)}
	 */
	public static IdentifierTokenMatcher javaIdentifierMatcher() {
		return new IdentifierTokenMatcher("[\\p{javaJavaIdentifierStart}][\\p{javaJavaIdentifierPart}]*");
	}
	

	/**
	 * Creates a matcher which allows identifiers as in the basic matcher, possibly containing dots.
	 */
	public static IdentifierTokenMatcher dottedIdentifierMatcher() {
		// Dots are allowed after the first character, so "a.b" is one identifier, not two tokens.
		return new IdentifierTokenMatcher("[a-zA-Z_][\\w\\.]*");
	}
	

	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.RegExpTokenMatcher#init(com.brarovel.jep.Jep)
	 */
	@Override
    public void init(Jep jep) {
		// ft must be set here before buildToken is called, because it is transient and starts out
		// null.
		ft = jep.getFunctionTable();
	}

}
