package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.standard.Complex;

/**
 * Gets the imaginary component of a complex object
 *  
 *
 */
public class Imaginary extends UnaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		return im(param);
	}

	/**
	 * returns the imaginary component of Complex
	 * @param param the value to take the imaginary component of
	 * @throws EvaluationException if an error occurs
	 * @return if param is Complex then returns the imaginary component, if a
	 *         Number then 0.0, else throws exception.
	 */
	public Number im(Object param) throws EvaluationException {
		// Complex is tested before Number so a Complex that also extends Number would still keep
		// its imaginary part.
		if (param instanceof Complex) {
			return ((Complex) param).im();
		} else if (param instanceof Number) {
			// Every real number has zero imaginary part, so any Number yields 0.0 whatever its
			// type.
			return 0.0;
		} else
			throw new IllegalParameterException(this, 0, param);
	}
}
