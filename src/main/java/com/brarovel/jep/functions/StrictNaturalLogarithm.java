package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the natural logarithm (base e) of a numeric (real) value.
 * For -ve real parameters NaN is returned rather than a complex number;
 * {@link Complex} parameters give a complex result.
 */
public class StrictNaturalLogarithm extends UnaryFunction implements RealUnaryFunction {

	private static final long serialVersionUID=300L;
	
	private final double logBase;

	/**
	 * Constructor to allow derived classes to use a different base.
	 * @param logBase the base
	 */
	public StrictNaturalLogarithm(double logBase) {
		// Stores ln of the base so that ln(x)/ln(base) gives the logarithm in that base, e.g. base
		// 10 turns ln(100) into 2.
		this.logBase = Math.log(logBase);
	}

	/**
	 * Default constructor to use base e
	 */
	public StrictNaturalLogarithm() {
		this.logBase = 1.0;
	}
	
	@Override
	public Object eval(Object p0) throws EvaluationException {
		return ln(p0);
	}
	
	/**
	 * Returns the natural logarithm (base e) of a numeric (real) value.
	 * @param o <code>Object</code> the real value
	 * @return <code>Number</code> the natural logarithm of the value
	 * @throws EvaluationException if not a real number or complex
	 */
	public Object ln(Object o) throws EvaluationException {
		if(o instanceof Number) {
			double x = ((Number)o).doubleValue();
			// Zero is accepted and gives negative infinity; only negative values give NaN.
			if(x>=0)
				return java.lang.Math.log(x)/logBase;
			else
				return NaN;
		} else if(o instanceof Complex) {
			Complex z = (Complex) o;
			// The complex log uses the principal argument; both parts are divided by logBase.
			return new Complex(Math.log(z.abs())/logBase,z.arg()/logBase);
		}
		else
			throw new IllegalParameterException(this,0,o);
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.reals.RealUnaryFunction#evaluate(double)
	 */
	@Override
	public double evaluate(double x) {
		// This path skips the sign check, but Math.log already returns NaN for negative x.
		return java.lang.Math.log(x)/logBase;
	}
}
