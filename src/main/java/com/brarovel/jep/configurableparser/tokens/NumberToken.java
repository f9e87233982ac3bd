package com.brarovel.jep.configurableparser.tokens;

/**
 * A token representing a number.
 * <p>
 * The value stored in this token is an {@link Object}, as a number
 * may be represented by many types.
 *
 */
public class NumberToken extends Token {

	private static final long serialVersionUID = 300L;

	/**
	 * Kept as Object because the number may be a Double, a Complex or another numeric type.
	 */
	final Object value;

	public NumberToken(String source, Object value) {
		super(source);
		this.value = value;
	}

	/**
	 * Return the object representing the value of the number.
	 * @return a Number object
	 */
	public Object getValue() {
		return value;
	}

	@Override
	public boolean isNumber() {
		return true;
	}

	@Override
	public boolean isImplicitMulRhs() {
		return true;
	}
}
