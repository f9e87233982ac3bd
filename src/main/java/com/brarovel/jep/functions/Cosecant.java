package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the cosecant, <code>1/sin(x)</code>, of an argument (measured in radians).
 * Real arguments give a real result, {@link Complex} arguments a complex one.
 */
public class Cosecant extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Number) {
			// Any Number is converted with doubleValue and goes through evaluate, so both paths
			// agree; sin(0) gives Infinity, not an error.
			return evaluate(((Number) param).doubleValue());
		} else if(param instanceof Complex) {
			Complex z = (Complex) param;
			return z.sin().reciprocal();
		}
		throw new IllegalParameterException(this, 0, param);
	}

	@Override
	public double evaluate(double x) {
		// At Math.PI the sine is about 1.2e-16 rather than 0, so the result is about 8.2e15, not
		// Infinity.
		return 1/Math.sin(x);
	}
}
