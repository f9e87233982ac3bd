package com.brarovel.jep.configurableparser.tokens;

/**
 * A token representing an identifier, such as the name of a variable.
 * Function names are given {@link FunctionToken}s instead.
 */
public class IdentifierToken extends Token {

	private static final long serialVersionUID = 300L;

	public IdentifierToken(String value) {
		super(value);
	}

	@Override
	public boolean isIdentifier() {
		return true;
	}

	/**
	 * An identifier may follow a value with implicit multiplication, as in 2x.
	 */
	@Override
	public boolean isImplicitMulRhs() {
		// Unlike SymbolToken, this holds for every identifier, with no setting to turn it off.
		return true;
	}
}
