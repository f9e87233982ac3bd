package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Base 10 logarithm function.
 *  
 *
 */
public class Logarithm extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID = 300L;

	final protected boolean strict;
	
	public Logarithm(boolean strict) {
		this.strict = strict;
	}
	
	public Logarithm() {
		this.strict=false;
	}
	
	
	@Override
	public Object eval(Object param) throws EvaluationException {
		return log(param);
	}

	/**
	 * Multiplying a natural-log quantity by log10(e) turns it into base 10, e.g. log10(-100) gives
	 * 2 + i*pi*0.434.
	 */
	static final double logE = Math.log10(Math.E);
	/**
	 * calculates the base 10 logarithm
	 * @param param the value to take the logarithm of
	 * @throws EvaluationException if an evaluation exception occurs
	 * @return base 10 logarithm of parameter
	 */
	public Object log(Object param) throws EvaluationException {
		if (param instanceof Number) {
			double a = ((Number) param).doubleValue();
			// Zero is accepted here and gives negative infinity, not an error.
			if(a>=0.0) {
				return Math.log10(a);
			} else if(Double.isNaN(a)) {
				return NaN;
			} else { // a < 0
				// In strict mode a negative input gives NaN instead of a complex result.
				if(strict) return NaN;
				return new Complex(Math.log10(-a),Math.PI*logE);
			}
		} else if (param instanceof Complex) {
			Complex c = (Complex)param;
			return new Complex(Math.log10(c.abs()),logE*c.arg());
		}
		else
			throw new IllegalParameterException(this,0,param);
	}

	@Override
	public double evaluate(double param) {
		// The real-only path returns NaN for negative input and never builds a Complex.
		return Math.log10(param);
	}
}
