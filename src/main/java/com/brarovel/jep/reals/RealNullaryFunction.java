package com.brarovel.jep.reals;

/**
 * A function of no argument which can be evaluated on doubles alone.
 * Used by {@link RealEvaluator}.
 */
public interface RealNullaryFunction {

	/**
	 * Evaluates the function.
	 *
	 * @return the value
	 */
	double evaluate();
}
