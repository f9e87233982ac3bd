/*
 * Rounds numbers to a whole number or to a given count of decimal places, returning BigDecimal.
 * Both round methods turn Double, Integer, Float, Short and Long arguments into BigDecimal and
 * call themselves again, so only the BigDecimal branch does the rounding. With mode null, halves
 * go toward positive infinity.
 */
package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.Round;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Version of {@link com.brarovel.jep.functions.Round} for use with 
 * {@link BigDecimal} numbers.
 */
public class BigDecRound extends Round implements FixedPrecisionFunctionI {

	private static final long serialVersionUID = 350L;
	
	/** Rounding mode, can be null for default mode */
	protected RoundingMode mode;
	
	/** Decimal places.  -1 means not defined. */
	protected int scale=-1;
	
	/**
	 * Leaves mode null, so the sign-based half rule applies, and scale at -1.
	 */
	public BigDecRound() {
	}
	
	public BigDecRound(RoundingMode mode) {
		super();
		this.mode = mode;
	}
	
	public BigDecRound(RoundingMode mode, int scale) {
		super();
		this.mode = mode;
		this.scale = scale;
	}
	
	@Override
	public Object round(Object x0a) throws EvaluationException {
		if(x0a instanceof BigDecimal) {
			BigDecimal x0 = (BigDecimal)x0a;
			if(mode!=null) {
				// Rounds to an integer first, so the later setScale to a non-negative scale only
				// appends zeros and HALF_EVEN never changes the value, e.g. 2.5 with HALF_UP and
				// scale 2 gives 3.00.
				BigDecimal rounded = x0.setScale(0, mode);
				if(scale>=0)
					return rounded.setScale(scale, RoundingMode.HALF_EVEN);
				else 
					return rounded;
			} else {
				BigDecimal rounded;
				// Ties round toward positive infinity: 2.5 gives 3 by HALF_UP and -2.5 gives -2 by
				// HALF_DOWN, while -2.6 still gives -3.
				if(x0.signum()>=0) {
					rounded = x0.setScale(0, RoundingMode.HALF_UP); 
				} else {
					rounded = x0.setScale(0, RoundingMode.HALF_DOWN);
				}
				if(scale>=0) {
					return rounded.setScale(scale, RoundingMode.HALF_EVEN);
				} else {
					return rounded;
				}
			}
		}
		if(x0a instanceof Double) {
			BigDecimal x0 = BigDecimal.valueOf((Double)x0a);
			return round(x0);
		}
		if(x0a instanceof Integer) {
			BigDecimal x0 = BigDecimal.valueOf((Integer)x0a);
			return round(x0);
		}
		if(x0a instanceof Float) {
			BigDecimal x0 = BigDecimal.valueOf((Float)x0a);
			return round(x0);
		}
		if(x0a instanceof Short) {
			BigDecimal x0 = BigDecimal.valueOf((Short)x0a);
			return round(x0);
		}
		if(x0a instanceof Long) {
			BigDecimal x0 = BigDecimal.valueOf((Long)x0a);
			return round(x0);
		}
		// Any other type, null included, is rejected as the first parameter.
		throw new IllegalParameterException(this, 0, BigDecimal.class, x0a);
	}

	@Override
	public Object round(Object x0a, Object x1a) throws EvaluationException {
		if(x0a instanceof BigDecimal) {
			BigDecimal x0 = (BigDecimal)x0a;
			if(x1a instanceof Number) {
				// intValue truncates a fractional count, so 2.7 means 2; a negative count rounds
				// left of the point, e.g. -1 turns 1234 into 1.23E+3 under the default rule.
				int places = ((Number)x1a).intValue();
				if(mode!=null) {
					return x0.setScale(places, mode); 
				} 
				// Same sign-based tie rule as the one-argument form; the result has exactly places
				// decimals.
				if(x0.signum()>=0) {
					return x0.setScale(places, RoundingMode.HALF_UP); 
				} else {
					return x0.setScale(places, RoundingMode.HALF_DOWN);
				}
			} else {
				throw new IllegalParameterException(this, 1, Number.class, x1a);
			}
		}
		if(x0a instanceof Double) {
			BigDecimal x0 = BigDecimal.valueOf((Double)x0a);
			return round(x0, x1a);
		}
		if(x0a instanceof Integer) {
			BigDecimal x0 = BigDecimal.valueOf((Integer)x0a);
			return round(x0, x1a);
		}
		if(x0a instanceof Float) {
			BigDecimal x0 = BigDecimal.valueOf((Float)x0a);
			return round(x0, x1a);
		}
		if(x0a instanceof Short) {
			BigDecimal x0 = BigDecimal.valueOf((Short)x0a);
			return round(x0, x1a);
		}
		if(x0a instanceof Long) {
			BigDecimal x0 = BigDecimal.valueOf((Long)x0a);
			return round(x0, x1a);
		}
		throw new IllegalParameterException(this, 0, BigDecimal.class, x0a);
	}
	
	@Override
	public String getDescription() {
		// HALF_POS_INF names the sign-based rule used while mode is null.
		return getDescriptionWithType(mode==null?"HALF_POS_INF":mode.name());
	}

	/**
	 * @return the mode
	 */
	public RoundingMode getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(RoundingMode mode) {
		this.mode = mode;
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
