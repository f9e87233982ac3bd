package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the complex conjugate of a complex number;
 * a real number is returned unchanged.
 */
public class Conjugate extends UnaryFunction {

	/**
	 * The argument is returned as the same object, so an Integer stays an Integer and is not
	 * converted to a Double.
	 */
	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Complex) {
			return ((Complex) param).conj();
		} else if(param instanceof Number) {
			return param;
		}
		throw new IllegalParameterException(this, 0, param);
	}
}
