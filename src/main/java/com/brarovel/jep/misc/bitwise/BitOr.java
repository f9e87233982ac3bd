package com.brarovel.jep.misc.bitwise;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.BinaryFunction;

/**
 * Bitwise or, the {@code |} operator.
 * The arguments are converted to long integers, fractions being truncated,
 * and the result is returned as a Double.
 */
public class BitOr extends BinaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object l, Object r) throws EvaluationException {
		// The result is a Double: 6 | 3 gives 7.0.
		return (double) (asLong(0, l) | asLong(1, r));
	}
}
