package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.standard.Complex;

/**
 * Builds a complex number from polar coordinates:
 * <code>polar(r,theta)</code> gives <code>r*(cos(theta) + i*sin(theta))</code>.
 */
public class Polar extends BinaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object r, Object theta) throws EvaluationException {
		// The indices 0 and 1 tell the error which of the two arguments could not be converted.
		return Complex.polarValueOf(asDouble(0, r), asDouble(1, theta));
	}
}
