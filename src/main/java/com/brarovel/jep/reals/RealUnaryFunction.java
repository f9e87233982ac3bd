package com.brarovel.jep.reals;

/**
 * A function of one argument which can be evaluated on doubles alone.
 * Used by {@link RealEvaluator}.
 */
public interface RealUnaryFunction {

	/**
	 * Evaluates the function.
	 *
	 * @param x the argument
	 * @return the value
	 */
	double evaluate(double x);
}
