package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the square root of an argument.
 * A real argument below 0 gives a complex result, or NaN in strict mode;
 * {@link Complex} arguments give a complex result.
 */
public class SquareRoot extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	/** If true a real argument below 0 gives NaN instead of a complex result. */
	protected final boolean strict;

	/**
	 * Non strict version, a real argument below 0 gives a complex result.
	 */
	public SquareRoot() {
		this.strict = false;
	}

	/**
	 * @param strict if true a real argument below 0 gives NaN instead of a complex result
	 */
	public SquareRoot(boolean strict) {
		this.strict = strict;
	}

	@Override
	public Object eval(Object param) throws EvaluationException {
		if(param instanceof Number) {
			double x = ((Number) param).doubleValue();
			// NaN fails this test and is handled below; -0.0 passes and gives -0.0.
			if(x >= 0.0)
				return evaluate(x);
			else if(Double.isNaN(x) || strict)
				return NaN;
			// The root of a negative real is purely imaginary: sqrt(-4) gives 0 + 2i. Without the
			// NaN check above, NaN would reach this line.
			return new Complex(0.0, Math.sqrt(-x));
		} else if(param instanceof Complex) {
			Complex z = (Complex) param;
			return z.sqrt();
		}
		throw new IllegalParameterException(this, 0, param);
	}

	@Override
	public double evaluate(double x) {
		// The real-only path gives NaN below 0 and never a Complex.
		return Math.sqrt(x);
	}
}
