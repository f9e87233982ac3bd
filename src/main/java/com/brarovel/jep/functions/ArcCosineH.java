package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the inverse hyperbolic cosine of an argument.
 * A real argument below 1 gives a complex result, or NaN in strict mode;
 * {@link Complex} arguments give a complex result.
 */
public class ArcCosineH extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	/** If true a real argument below 1 gives NaN instead of a complex result. */
	protected final boolean strict;

	/**
	 * Non strict version, a real argument below 1 gives a complex result.
	 */
	public ArcCosineH() {
		this.strict = false;
	}

	/**
	 * @param strict if true a real argument below 1 gives NaN instead of a complex result
	 */
	public ArcCosineH(boolean strict) {
		this.strict = strict;
	}

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Number) {
			double x = ((Number) param).doubleValue();
			// NaN fails the comparison and falls through to the NaN check, so it never becomes a
			// Complex.
			if(x >= 1.0)
				return evaluate(x);
			else if(Double.isNaN(x) || strict)
				return NaN;
			// Reached only when not strict, for a real below 1 such as 0 or -3.
			return new Complex(x).acosh();
		} else if(param instanceof Complex) {
			Complex z = (Complex) param;
			return z.acosh();
		}
		throw new IllegalParameterException(this, 0, param);
	}

	/**
	 * For example acosh(1) = ln(1) = 0 and acosh(2) = ln(2 + sqrt 3), about 1.317.
	 */
	@Override
	public double evaluate(double x) {
		// acosh(x) = ln(x + sqrt(x^2 - 1)), real only for x >= 1.
		// The real-only path gives NaN below 1 and never a Complex.
		if(x >= 1.0)
			return Math.log(x + Math.sqrt(x * x - 1));
		return Double.NaN;
	}
}
