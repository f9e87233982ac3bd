package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.UnaryFunction;

/**
 * The factorial function, used by the postfix factorial operator.
 * The argument must be a non-negative integer; the result is a Double,
 * which is infinite for arguments above 170.
 */
public class Factorial extends UnaryFunction {
	private static final long serialVersionUID = 350L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		int n = asStrictInt(0, param);
		if (n < 0)
			throw new IllegalParameterException(this, 0, param);
		// 0 and 1 skip the loop and give 1.0. 170! is the largest factorial a double can hold, so
		// every n above 170 returns Infinity and the loop ends early.
		double res = 1.0;
		// The loop stops once the product has overflowed to infinity.
		for (int i = 2; i <= n && !Double.isInfinite(res); ++i)
			res *= i;
		return res;
	}
}
