package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the inverse hyperbolic sine of an argument.
 * Real arguments give a real result, {@link Complex} arguments a complex one.
 */
public class ArcSineH extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Number) {
			// Every real has a real inverse hyperbolic sine, so there is no domain check or strict
			// mode.
			return evaluate(((Number) param).doubleValue());
		} else if(param instanceof Complex) {
			return ((Complex) param).asinh();
		}
		throw new IllegalParameterException(this, 0, param);
	}

	@Override
	public double evaluate(double x) {
		// asinh(x) = ln(x + sqrt(x^2 + 1)); negative x uses asinh(-x) = -asinh(x), because the sum
		// would lose its digits to cancellation.
		if(x < 0)
			return -evaluate(-x);
		// For example asinh(1) = ln(1 + sqrt 2), about 0.8814; NaN fails x < 0 and gives NaN here.
		return Math.log(x + Math.sqrt(x * x + 1));
	}
}
