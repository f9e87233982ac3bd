package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Abs function for all number tpes in standard package.
 * <p>
 * Supports
 * <ul>
 * <li>Double
 * <li>Float
 * <li>Integer
 * <li>Long
 * <li>Short
 * <li>Complex
 * <li>unknown numbers - converted to double
 * <li>objects of unknown type - IllegalParameterException
 * </ul>
 */
public class Abs extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	public Abs() {
		super();
	}

	public Object eval(Object x) throws EvaluationException {
		return abs(x);
	}
	
	/**
	 * Each boxed type keeps its own type, except Short, which returns an int. Other Number types
	 * are converted to double, and a Complex gives its modulus as a double.
	 */
	public Object abs(Object x) throws EvaluationException {
		
		if (x instanceof Double) {
			return Math.abs((Double) x);
		}

		if (x instanceof Float) {
			return Math.abs((Float) x);
		}

		if (x instanceof Integer) {
			// Math.abs(Integer.MIN_VALUE) stays negative because of int overflow; the same holds
			// for Long.MIN_VALUE.
			return Math.abs((Integer) x);
		}

		if (x instanceof Long) {
			return Math.abs((Long) x);
		}

		if (x instanceof Short) {
			short s = (Short)x;
			// The result is widened to int, so abs of -32768 gives 32768, which fits.
			return s>=0?(int)s:-s;			
		}

		if (x instanceof Complex) {
			return ((Complex)x).abs();
		}

		if (x instanceof Number) {
			return Math.abs(((Number) x).doubleValue());
		}
		
		throw new IllegalParameterException(this, 0, x);
	}

	@Override
	public double evaluate(double x) {
		return Math.abs(x);
	}
	

}
