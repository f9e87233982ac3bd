package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.reals.RealBinaryFunction;
import com.brarovel.jep.standard.Complex;

import java.text.MessageFormat;

/**
 * Function which returns the log of its first argument for the base given by its second argument. e.g.
 * <p/>
 * <pre>
 * 64 2 LogTwoArg -> 6
 * </pre>
 * 
 */
public class LogTwoArg extends BinaryFunction implements RealBinaryFunction {
	private static final long serialVersionUID = 330L;
	private final boolean strict;
	
	/** 
	 * @param strict will return NaN on negative inputs instead of a complex value
	 */
	public LogTwoArg(boolean strict) {
	    this.strict=strict;
	}

	/**
	 * Non strict version, negative inputs give complex return values.
	 */
	public LogTwoArg() {
	    strict=false;
	}
	
	
	public Object eval(Object arg1, Object arg2)
			throws EvaluationException {
	    return log(arg1,arg2);
	}
	
	public Object log(Object arg1, Object arg2)
			throws EvaluationException {

		// The base is the second argument, so "64 2" means the log of 64 to base 2.
		double base = asDouble(1,arg2);

		// A base of 0 or 1 is accepted; the logarithm of the base is then negative infinity or 0,
		// so the division yields 0, infinity or NaN.
		if (base < 0) {
			throw new EvaluationException(
					MessageFormat.format(
							JepMessages
									.getString("misc.functions.LogTwoArg.SecondArgumentMustBePositive"),
							getName(), Double.valueOf(base)));
		}

		double logbase = Math.log(base);

		if (arg1 instanceof Number) {
			double n = ((Number) arg1).doubleValue();
			// An argument of 0 gives log(0) = -infinity divided by the log of the base.
			if (n >= 0)
				return Math.log(n)/logbase;
			else if (Double.isNaN(n))
				return NaN;
			else if (strict) {
				return NaN;
			} else {
				// With a negative argument the non-strict form returns a complex logarithm divided
				// by the real log of the base.
				return new Complex(n).log().div(new Complex(logbase));
			}
		} else if (arg1 instanceof Complex) {
			return ((Complex) arg1).log().div(new Complex(logbase));
		} else {
			throw new IllegalParameterException(this,0, arg1);
		}
	}

	@Override
	public double evaluate(double a, double b) {
		// The real evaluator does not check the base, and for a negative argument it gives NaN.
		return Math.log(a)/Math.log(b);
	}

}
