package com.brarovel.jep.misc.bitwise;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.UnaryFunction;

/**
 * Bitwise complement, the prefix {@code ~} operator.
 * The argument is converted to a long integer, fractions being truncated,
 * and the result is returned as a Double.
 */
public class BitComp extends UnaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		// The result is a Double: ~5 gives -6.0.
		return (double) ~asLong(0, param);
	}
}
