/*
 * Rounds a number to a count of significant figures, padding with trailing zeros when it already
 * has fewer digits, and can then fix the result to a set number of decimal places. Other numeric
 * first arguments are converted to BigDecimal and evaluated again.
 */
package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.IllegalParameterException;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Rounds to a number of significant figures, for use with 
 * {@link BigDecimal} numbers.
 */
public class BigDecRoundSigFig extends BinaryFunction implements FixedPrecisionFunctionI {
	
	private static final long serialVersionUID = 350L;
	
	final RoundingMode mode;
	
	/** Decimal places.  -1 means not defined. */
	int scale;

	public BigDecRoundSigFig(RoundingMode mode) {
		this.mode = mode;
		this.scale = -1;
	}
	
	public BigDecRoundSigFig(RoundingMode mode, int scale) {
		this.mode = mode;
		this.scale = scale;
	}

	@Override
	public Object eval(Object x0a, Object x1a) throws EvaluationException {
		if(x0a instanceof BigDecimal) {
			BigDecimal x0 = (BigDecimal)x0a;
			if(x1a instanceof Number) {
				// intValue truncates a fractional count.
				int places = ((Number)x1a).intValue();
				BigDecimal rounded;
				// With fewer digits than asked, the scale grows by the shortfall, which only
				// appends zeros, e.g. 1.5 (precision 2, scale 1) to 4 figures becomes 1.500.
				// Otherwise MathContext rounds, e.g. 12345 to 2 figures with HALF_UP is 1.2E+4; a
				// count of 0 means unlimited precision and leaves the value unchanged.
				if(x0.precision() < places) {
					rounded = x0.setScale(x0.scale()+(places-x0.precision()), mode);
				} else {
					MathContext mc = new MathContext(places, mode);
					rounded = x0.round(mc);
				}
				// Unlike the padding above, this setScale can round, e.g. 1.26 to scale 1 gives
				// 1.3.
				if(scale>=0)
					return rounded.setScale(scale, RoundingMode.HALF_EVEN); 
				else 
					return rounded;
			} else {
				throw new IllegalParameterException(this, 1, Number.class, x1a);
			}
		}
		if(x0a instanceof Double) {
			BigDecimal x0 = BigDecimal.valueOf((Double)x0a);
			return eval(x0, x1a);
		}
		if(x0a instanceof Integer) {
			BigDecimal x0 = BigDecimal.valueOf((Integer)x0a);
			return eval(x0, x1a);
		}
		if(x0a instanceof Float) {
			BigDecimal x0 = BigDecimal.valueOf((Float)x0a);
			return eval(x0, x1a);
		}
		if(x0a instanceof Short) {
			BigDecimal x0 = BigDecimal.valueOf((Short)x0a);
			return eval(x0, x1a);
		}
		if(x0a instanceof Long) {
			BigDecimal x0 = BigDecimal.valueOf((Long)x0a);
			return eval(x0, x1a);
		}
		throw new IllegalParameterException(this, 0, BigDecimal.class, x0a);		
	}

	@Override
	public int getDecimalPlaces() {
		return scale;
	}

	@Override
	public void setDecimalPlaces(int decimalPlaces) {
		this.scale = decimalPlaces;
	}
}
