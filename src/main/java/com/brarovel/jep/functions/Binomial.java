package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

/**
 * Binomial coefficient: <code>binom(n,k)</code> is the number of ways of choosing
 * k items from n, <code>n!/(k!(n-k)!)</code>. Both arguments must be integers.
 * The result is 0 when k is negative or greater than a non-negative n.
 */
public class Binomial extends BinaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param1, Object param2) throws EvaluationException {
		int n = asStrictInt(0, param1);
		int k = asStrictInt(1, param2);
		// A negative n skips the upper limit and is allowed, so binom(-2,2) is 3.
		if(k < 0 || (n >= 0 && k > n))
			return 0.0;
		// Using the smaller of k and n-k cuts the steps: binom(10,8) runs as 9/1 then 9*10/2 = 45.
		if(n >= 0 && k > n - k)
			k = n - k;
		// After step i the value is binom(n-k+i, i), a whole number, so each division is exact
		// while the values stay below 2^53.
		double res = 1.0;
		for(int i = 1; i <= k; ++i)
			res = res * (n - k + i) / i;
		return res;
	}
}
