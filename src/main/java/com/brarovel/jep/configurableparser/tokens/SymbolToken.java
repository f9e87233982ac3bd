package com.brarovel.jep.configurableparser.tokens;

/**
 * A token representing a grammatical symbol such as a bracket or a comma.
 */
public class SymbolToken extends Token {

	private static final long serialVersionUID = 300L;

	/** Whether the symbol may follow a value with implicit multiplication, as ( in 2(3) */
	boolean rhsImpMul = false;

	public SymbolToken(String value) {
		super(value);
	}

	@Override
	public boolean isSymbol() {
		return true;
	}

	/**
	 * Sets whether the symbol may follow a value with implicit multiplication.
	 * @param rhsImpMul true for symbols such as an opening bracket
	 */
	public void setRhsImpMul(boolean rhsImpMul) {
		this.rhsImpMul = rhsImpMul;
	}

	@Override
	public boolean isImplicitMulRhs() {
		// False unless set, so symbols such as commas never start an implicit product.
		return rhsImpMul;
	}

	/**
	 * Gives a new token object with the same source and implicit multiplication setting, so
	 * its position can be set without affecting this one.
	 * @return the copy
	 */
	public SymbolToken cloneToken() {
		SymbolToken t = new SymbolToken(getSource());
		// Only the source and this flag are copied, so the copy starts with no position of its
		// own.
		t.rhsImpMul = rhsImpMul;
		return t;
	}
}
