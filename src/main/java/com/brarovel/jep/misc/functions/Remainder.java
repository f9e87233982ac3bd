package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.reals.RealBinaryFunction;

/**
 * Function for computing remainders using a range of conventions.
 */
public class Remainder extends BinaryFunction implements RealBinaryFunction {
	private static final long serialVersionUID = 300L;

	/**
	 * Types of conventions implemented
	 */
	public static enum Type {
		/** {@code x % y} remainder truncated toward zero,
		 * sometimes called the REM operation */
		TRUNCATED,
		/** {@code x MOD y} remainder where its sign follows the divisor
		 * always returns a positive remainder if the divisor y is positive */
		FLOOR,
		/** {@code E-MOD(x,y)}positive remainder (by adding abs(y) if remainder negative) */
		EUCLIDEAN,
		/** truncated integer quotient */
		TRUNCATED_QUOTIENT,
		/** floored integer quotient */
		FLOOR_QUOTIENT,
		/** Euclidean integer quotient */
		EUCLIDEAN_QUOTIENT

	};

	final Type type;

	/**
	 * Constructs a remainder function.
	 * 
	 * @param type the type of remainder function
	 */
	public Remainder(Type type) {
		this.type = type;
	}

	@Override
	public Object eval(Object arg1, Object arg2) throws EvaluationException {
		double n = asDouble(0, arg1);
		double d = asDouble(1, arg2);
		return evaluate(n, d);
	}

	public double evaluate(double n, double d) {
		// Java's % truncates toward zero, so -7 % 3 = -1; the other conventions correct this
		// value.
		double r = n % d; // truncated
		switch (type) {
		case FLOOR:
			// Floor: -7 mod 3 gives r = -1, plus 3, which is 2.
			if ((r > 0 && d < 0) || (r < 0 && d > 0))
				r += d;
			break;
		case EUCLIDEAN:
			// Euclidean: the result is never negative; -7 with -3 gives r = -1, minus -3, which is
			// 2.
			if (r < 0) {
				if (d > 0)
					r += d;
				else
					r -= d;
			}
			break;
		case TRUNCATED_QUOTIENT:
			// Since n - r is a multiple of d, dividing gives the quotient as a whole number; -7, 3
			// gives -2.
			r = (n - r)/d;
			break;
		case FLOOR_QUOTIENT:
			if ((r > 0 && d < 0) || (r < 0 && d > 0))
				r += d;
			// The floored remainder gives the floored quotient; -7, 3 gives (-7 - 2)/3 = -3.
			r = (n - r)/d;
			break;
		case EUCLIDEAN_QUOTIENT:
			if (r < 0) {
				if (d > 0)
					r += d;
				else
					r -= d;
			}
			r = (n - r)/d;
			break;
		case TRUNCATED:
			break;
		}
		return r;
	}

}
