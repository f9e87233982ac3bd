package com.brarovel.jep.configurableparser.tokens;

import com.brarovel.jep.PostfixMathCommandI;

/**
 * A token representing a function.
 * <p>
 * Contains a {@link PostfixMathCommandI} function object allowing it to be
 * built into a parse tree.
 *
 */
public class FunctionToken extends Token {

	private static final long serialVersionUID = 300L;
	
	/**
	 * The function object used when this token is built into a parse tree; it may be shared by
	 * every token for the same function name.
	 */
	final PostfixMathCommandI pfmc;

	public FunctionToken(String value, PostfixMathCommandI pfmc) {
		super(value);
		this.pfmc = pfmc;
	}
	
	
	/**
	 * Gets the PostfixMathCommandI object.
	 * @return the object
	 */
	public PostfixMathCommandI getPfmc() {
		return pfmc;
	}

	@Override
	public boolean isFunction() {
		return true;
	}

	@Override
	public boolean isImplicitMulRhs() {
		return true;
	}
}
