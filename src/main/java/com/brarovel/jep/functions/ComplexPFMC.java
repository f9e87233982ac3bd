package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.standard.Complex;

/**
 * Builds a complex number from its real and imaginary parts:
 * <code>complex(re,im)</code> gives <code>re + i*im</code>.
 */
public class ComplexPFMC extends BinaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object re, Object im) throws EvaluationException {
		// For example complex(3,4) gives 3 + 4i; both parts are read as doubles.
		return new Complex(asDouble(0, re), asDouble(1, im));
	}
}
