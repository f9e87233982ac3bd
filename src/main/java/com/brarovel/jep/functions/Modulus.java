package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealBinaryFunction;

/**
 * The modulus (remainder) operator, <code>x % y</code>.
 * The remainder is truncated toward zero and takes the sign of the dividend,
 * as with Java's <code>%</code>: -7 % 3 gives -1.
 */
public class Modulus extends BinaryFunction implements RealBinaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param1, Object param2) throws EvaluationException {
		// Goes through mod so that subclasses, such as the BigDecimal version, only override mod.
		return mod(param1, param2);
	}

	/**
	 * Calculates the remainder of two numbers.
	 * @param param1 the dividend
	 * @param param2 the divisor
	 * @return the remainder as a Double
	 * @throws EvaluationException if either argument is not a Number
	 */
	public Object mod(Object param1, Object param2) throws EvaluationException {
		if(!(param1 instanceof Number))
			throw new IllegalParameterException(this, 0, param1);
		if(!(param2 instanceof Number))
			throw new IllegalParameterException(this, 1, param2);
		// Both arguments become doubles, and a divisor of 0 gives NaN, not an exception: 5.5 % 2
		// gives 1.5.
		return ((Number) param1).doubleValue() % ((Number) param2).doubleValue();
	}

	@Override
	public double evaluate(double x, double y) {
		return x % y;
	}
}
