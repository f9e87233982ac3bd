package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the argument (angle) of a complex number, <code>atan2(im,re)</code>.
 * A real number gives 0 if it is positive and pi if it is negative.
 */
public class Arg extends UnaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Complex) {
			return ((Complex) param).arg();
		} else if(param instanceof Number) {
			// A real is turned into a Complex first, so -2 gives pi.
			return new Complex((Number) param).arg();
		}
		throw new IllegalParameterException(this, 0, param);
	}
}
