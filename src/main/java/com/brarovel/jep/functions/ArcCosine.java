package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the inverse cosine of an argument, in radians between 0 and pi.
 * A real argument outside [-1,1] gives a complex result, or NaN in strict mode;
 * {@link Complex} arguments give a complex result.
 */
public class ArcCosine extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	/** If true a real argument outside [-1,1] gives NaN instead of a complex result. */
	protected final boolean strict;

	/**
	 * Non strict version, a real argument outside [-1,1] gives a complex result.
	 */
	public ArcCosine() {
		this.strict = false;
	}

	/**
	 * @param strict if true a real argument outside [-1,1] gives NaN instead of a complex result
	 */
	public ArcCosine(boolean strict) {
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
			return new Complex(x).acos();
		} else if(param instanceof Complex) {
			Complex z = (Complex) param;
			return z.acos();
		}
		throw new IllegalParameterException(this, 0, param);
	}

	@Override
	public double evaluate(double x) {
		// The real-only path gives NaN outside [-1,1] and never a Complex.
		return Math.acos(x);
	}
}
