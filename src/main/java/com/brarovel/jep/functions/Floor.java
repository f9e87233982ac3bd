package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;

/**
 * Returns the largest whole number less than or equal to the argument, as a Double.
 * Only real numbers are accepted.
 */
public class Floor extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Number) {
			// The result is always a Double, even for an Integer argument: floor(-2.5) gives -3.0,
			// not -2.
			return Math.floor(((Number) param).doubleValue());
		}
		// Passing Number.class names the expected type in the error message.
		throw new IllegalParameterException(this, 0, Number.class, param);
	}

	@Override
	public double evaluate(double x) {
		return Math.floor(x);
	}
}
