package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the cotangent, <code>1/tan(x)</code>, of an argument (measured in radians).
 * Real arguments give a real result, {@link Complex} arguments a complex one.
 */
public class Cotangent extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Number) {
			// Any Number is converted with doubleValue and goes through evaluate; an argument of 0
			// gives Infinity, not an error.
			return evaluate(((Number) param).doubleValue());
		} else if(param instanceof Complex) {
			Complex z = (Complex) param;
			return z.tan().reciprocal();
		}
		throw new IllegalParameterException(this, 0, param);
	}

	@Override
	public double evaluate(double x) {
		// At Math.PI/2 the tangent is about 1.6e16, so the cotangent is about 6.1e-17 rather than
		// exactly 0.
		return 1/Math.tan(x);
	}
}
