package com.brarovel.jep.misc.nullwrapper.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.Comparative;

/**
 * Null-safe equality, the {@code <=>} operator.
 * Two <code>null</code> values are equal, a <code>null</code> and a non-null value are not,
 * other values are compared as by the {@code ==} operator.
 */
public class NullSafeEquals extends Comparative implements NullWrappedFunctionI {

	private static final long serialVersionUID = 350L;

	/**
	 * Create the operator.
	 */
	public NullSafeEquals() {
		super(Comparative.EQ);
	}

	@Override
	public PostfixMathCommandI getRoot() {
		// This function wraps nothing, so it is its own root.
		return this;
	}

	@Override
	public Object eval(Object param1, Object param2) throws EvaluationException {
		// This compares references, so two nulls give TRUE and one null gives FALSE. eq is never
		// handed a null.
		if (param1 == null || param2 == null)
			return param1 == param2 ? Boolean.TRUE : Boolean.FALSE;
		return eq(param1, param2) ? Boolean.TRUE : Boolean.FALSE;
	}
}
