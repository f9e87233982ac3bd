/*
 * Accumulates a token that spans several input lines, such as a long comment. The constructor
 * seeds the buffer with the opening text. Each call to match tests the next line against the end
 * matcher and appends text to the buffer. Once match returns a non-null token, getCompleteToken
 * hands the joined buffer to the builder.
 */
package com.brarovel.jep.configurableparser.tokens;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.matchers.TokenBuilder;
import com.brarovel.jep.configurableparser.matchers.TokenMatcher;

/**
 * An active token that matches multi-line tokens, such as long comments.
 *
 */
public class MultiLineToken extends Token implements TokenMatcher {

	private static final long serialVersionUID = 300L;
	final TokenMatcher endMatcher;
	final TokenBuilder completeMatcher;

	String buffer;

	public MultiLineToken(String value, TokenMatcher endMatcher, TokenBuilder completeMatcher) {
		super(value);
		this.buffer = value;
		this.endMatcher = endMatcher;
		this.completeMatcher = completeMatcher;
	}

	@Override
	public Token match(String line) throws ParseException {
		Token t = endMatcher.match(line);
		if (t == null) {
			append(line);
		} else {
			// On the closing line only the end token's source is appended, not the rest of that
			// line.
			append(t.getSource());
		}
		return t;
	}

	public void append(String line) {
		buffer = buffer + "\n" + line;
	}

	public Token getCompleteToken() throws ParseException {
		return completeMatcher.buildToken(buffer);
	}
	
	@Override
	public void init(Jep jep) {
		
	}

}
