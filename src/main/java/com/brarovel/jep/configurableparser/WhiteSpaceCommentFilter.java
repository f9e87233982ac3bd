/*
 * Wraps a token iterator so that white space and comment tokens are skipped lazily, one kept token
 * being buffered by hasNext until next hands it out.
 */
package com.brarovel.jep.configurableparser;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.tokens.Token;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Removes white space and comment tokens.
 */
public class WhiteSpaceCommentFilter implements TokenFilter {
	private static final long serialVersionUID = 300L;

	public WhiteSpaceCommentFilter() {
	}

	@Override
	public Iterator<Token> filter(final Iterator<Token> input) {
		return new Iterator<Token>() {
			/** The next token to return, null when not yet found */
			Token next = null;

			@Override
			public boolean hasNext() {
				// Repeated hasNext calls consume nothing more once a token is buffered; otherwise
				// input is drained until a kept token or its end.
				while (next == null && input.hasNext()) {
					Token t = input.next();
					if (!t.isWhiteSpace() && !t.isComment())
						next = t;
				}
				return next != null;
			}

			@Override
			public Token next() {
				if (!hasNext())
					throw new NoSuchElementException();
				Token t = next;
				// Clearing the buffer makes the following hasNext fetch a new token.
				next = null;
				return t;
			}
		};
	}

	@Override
	public void init(Jep jep) {
	}
}
