package com.brarovel.jep.configurableparser.matchers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.tokens.NumberToken;
import com.brarovel.jep.configurableparser.tokens.Token;

/**
 * Matches hex numbers of the form 0x[0-9a-fA-F]+
 * Builds a {@link NumberToken} containing a Long.
 * 
 *
 */
public class HexNumberTokenMatcher extends NumberTokenMatcher {
	private static final long serialVersionUID = 300L;
	
	private transient NumberFactory nf;
	
	/**
	 * Creates the matcher
	 */
	public HexNumberTokenMatcher() {
		super("0x[0-9a-fA-F]+");
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.NumberTokenMatcher#buildToken(java.lang.String)
	 */
	@Override
    public Token buildToken(String input) throws ParseException {
		// Drops the leading "0x", which the pattern guarantees is present.
		String value = input.substring(2);
		// Long.parseLong throws NumberFormatException for values above Long.MAX_VALUE, e.g.
		// 0x8000000000000000.
		Long i = Long.parseLong(value, 16);
		// The Long is passed to the configured NumberFactory, which decides the final number type.
		return new NumberToken(input, nf.createNumber(i));
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.configurableparser.matchers.NumberTokenMatcher#init(com.brarovel.jep.Jep)
	 */
	@Override
    public void init(Jep jep) {
		nf = jep.getNumberFactory();
	}

}
