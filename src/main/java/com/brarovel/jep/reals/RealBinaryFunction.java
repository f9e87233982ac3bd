package com.brarovel.jep.reals;

/**
 * A function of two arguments which can be evaluated on doubles alone.
 * Used by {@link RealEvaluator}.
 */
public interface RealBinaryFunction {

	/**
	 * Evaluates the function.
	 *
	 * @param x the first argument
	 * @param y the second argument
	 * @return the value
	 */
	double evaluate(double x, double y);
}
