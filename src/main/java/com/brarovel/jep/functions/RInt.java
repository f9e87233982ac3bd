package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

/**
 * Rounds numbers to the nearest value, choosing the even value
 * when both neighbours are equally close.
 *
 */
public class RInt extends Round {
	
	private static final long serialVersionUID=300L;
	
	/**
	 * @param x input value
	 * @return rounded value
	 */
	protected double rint(double x) {
		// Math.rint rounds halves to even, so 2.5 gives 2.0 and 3.5 gives 4.0.
		return Math.rint(x);
	}

	@Override
	public Object round(Object obj) throws EvaluationException {
		if(obj instanceof Number) {
			return rint(((Number)obj).doubleValue());
		} else throw new IllegalParameterException(this, 0, Number.class, obj);
	}

	@Override
	public Object round(Object obj, Object decimalPlaces) throws EvaluationException {
		if(obj instanceof Number && decimalPlaces instanceof Number) {
			int dps = ((Number)decimalPlaces).intValue();
			double val = ((Number)obj).doubleValue();
			double fac=Math.pow(10, dps);
			// For negative places, multiplying by 10^-dps avoids dividing by a fractional factor,
			// e.g. 1234 with -2 gives rint(12.34)*100 = 1200.
			if(dps<0) {
				double ifac=Math.pow(10, -dps);
				return rint(val*fac)*ifac;
			}
			return rint(val*fac)/fac;
		} else if(!(obj instanceof Number)) {
			throw new IllegalParameterException(this, 0, Number.class, obj);
		} else
			throw new IllegalParameterException(this, 1, Number.class, decimalPlaces);

	}



}
