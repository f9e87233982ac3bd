package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Natural logarithm (base e) function.
 * A negative real argument gives a complex result, e.g. ln(-1) = i*pi;
 * see {@link StrictNaturalLogarithm} for a version returning NaN instead.
 */
public class NaturalLogarithm extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Number) {
			// NaN fails the test below, so it needs its own check, or it would reach the Complex
			// branch.
			double x = ((Number) param).doubleValue();
			// Zero is accepted here and gives negative infinity, not an error.
			if(x >= 0.0)
				return Math.log(x);
			else if(Double.isNaN(x))
				return NaN;
			// Only negative, non-NaN values reach this line; the result is complex with imaginary
			// part pi.
			return new Complex(x).log();
		} else if(param instanceof Complex) {
			return ((Complex) param).log();
		}
		throw new IllegalParameterException(this, 0, param);
	}

	@Override
	public double evaluate(double x) {
		// The real-only path returns NaN for negative input and never builds a Complex.
		return Math.log(x);
	}
}
