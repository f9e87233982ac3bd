package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the inverse hyperbolic tangent of an argument.
 * A real argument outside [-1,1] gives a complex result, or NaN in strict mode;
 * {@link Complex} arguments give a complex result.
 */
public class ArcTanH extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	/** If true a real argument outside [-1,1] gives NaN instead of a complex result. */
	protected final boolean strict;

	/**
	 * Non strict version, a real argument outside [-1,1] gives a complex result.
	 */
	public ArcTanH() {
		this.strict = false;
	}

	/**
	 * @param strict if true a real argument outside [-1,1] gives NaN instead of a complex result
	 */
	public ArcTanH(boolean strict) {
		this.strict = strict;
	}

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Number) {
			double x = ((Number) param).doubleValue();
			// NaN fails both comparisons and falls through to the NaN check, so it never becomes a
			// Complex.
			if(x >= -1.0 && x <= 1.0)
				return evaluate(x);
			else if(Double.isNaN(x) || strict)
				return NaN;
			// Reached only when not strict, for a real outside [-1,1] such as 2 or an infinity.
			return new Complex(x).atanh();
		} else if(param instanceof Complex) {
			Complex z = (Complex) param;
			return z.atanh();
		}
		throw new IllegalParameterException(this, 0, param);
	}

	/**
	 * For example atanh(0.5) = ln(3)/2, about 0.5493; atanh(-1) takes the log of 0 and gives
	 * -Infinity.
	 */
	@Override
	public double evaluate(double x) {
		// atanh(x) = ln((1+x)/(1-x))/2, real only for -1 <= x <= 1; atanh(1) is Infinity.
		// The real-only path gives NaN outside [-1,1] and never a Complex.
		if(x >= -1.0 && x <= 1.0)
			return 0.5 * Math.log((1 + x) / (1 - x));
		return Double.NaN;
	}
}
