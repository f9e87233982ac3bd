package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;

/**
 * The signum function: -1.0, 0.0 or 1.0 as the argument is negative, zero or positive.
 * Only real numbers are accepted.
 */
public class Signum extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Number) {
			// The result is a Double; NaN stays NaN, and a signed zero keeps its sign: -0.0 gives
			// -0.0.
			return Math.signum(((Number) param).doubleValue());
		}
		throw new IllegalParameterException(this, 0, param);
	}

	@Override
	public double evaluate(double x) {
		return Math.signum(x);
	}
}
