package com.brarovel.jep.reals;

/**
 * A function of any number of arguments which can be evaluated on doubles alone.
 * Used by {@link RealEvaluator}.
 */
public interface RealNaryFunction {

	/**
	 * Evaluates the function.
	 *
	 * @param args the arguments
	 * @return the value
	 */
	double evaluate(double[] args);
}
