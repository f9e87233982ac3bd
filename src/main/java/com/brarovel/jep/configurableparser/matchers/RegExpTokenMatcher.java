package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract class to build a {@link TokenMatcher} based on regular expressions.
 * The regular expression is provided at creation.
 * It is evaluated using a {@link Matcher}.
 */
public abstract class RegExpTokenMatcher implements TokenBuilder {
	private static final long serialVersionUID = 330L;
	final Pattern pattern;

	/**
	 * Creates from a {@link Pattern}.
	 * @param p the pattern to use
	 */
	public RegExpTokenMatcher(Pattern p) {
		pattern = p;
	}
	
	/**
	 * Creates by compiling the regular expression.
	 *  
	 * @param regex the regular expression
	 */
	public RegExpTokenMatcher(String regex) {
		this.pattern = Pattern.compile(regex);
	}
	
    @Override
    public Token match(String input) throws ParseException {
        Matcher m = pattern.matcher(input);
        // lookingAt anchors the pattern at the start of the input but does not require the whole
        // input to match, so only the matched prefix is passed to buildToken.
        if(m.lookingAt()) {
            return buildToken(m.group());
        }
        return null;
    }
    
    @Override
    abstract public Token buildToken(String input) throws ParseException;

    @Override
	public String toString() {
		return getClass().getSimpleName() + ": " + pattern;
	}
}
