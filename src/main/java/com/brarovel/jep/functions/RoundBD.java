package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds numbers using the standard BigDecimal setScale method.
 * BigDecimal arguments give a BigDecimal result, other numbers
 * are converted to BigDecimal and the result returned as a double.
 * This has three behaviours
 * 
 *<ul> 
 *<li>For two arguments, rounds first parameter to the number of decimal
 *places specified by the second.
 *<li>For mode null, rounds using 
 *HALF_UP for non-negative values or HALF_DOWN for negative values
 *<li>For mode not null, rounds using 
 *the specified mode.
 *</ul>
 *
 */
public class RoundBD extends Round {
	
	private static final long serialVersionUID=350L;
	
	/** The rounding mode to use. */
	RoundingMode mode;
	
	/**
	 * Alternative constructor. Provides option of specific rounding mode.
	 * @param mode the rounding mode to use
	 */
	public RoundBD(RoundingMode mode) {
		// A null mode falls back to the sign-dependent HALF_UP/HALF_DOWN rule in roundBD.
		this.mode = mode;
	}
	
	/**
	 * Default constructor
	 */
	public RoundBD() {
		/* nothing to do */
	}
	
	/**
	 * Rounds to an integer value.
	 */
	@Override
	public Object round(Object obj) throws EvaluationException {
		int dps=0;
		// BigDecimal input keeps a BigDecimal result; every other supported type is converted back
		// to double.
		if(obj instanceof BigDecimal) {
			BigDecimal val = (BigDecimal) obj;
			return roundBD(val,dps);
		} else if(obj instanceof Double) {
			double d = (Double) obj;
			// BigDecimal.valueOf(double) uses the shortest decimal string, so 2.675 rounds as the
			// decimal 2.675, not its binary approximation.
			BigDecimal val = BigDecimal.valueOf(d);
			return roundBD(val,dps).doubleValue();
		} else if(obj instanceof Integer) {
			int i = (Integer) obj;
			BigDecimal val = BigDecimal.valueOf(i);
			return roundBD(val,dps).doubleValue();
		} else if(obj instanceof Float) {
			float f = (Float) obj;
			BigDecimal val = BigDecimal.valueOf(f);
			return roundBD(val,dps).doubleValue();
		} else if(obj instanceof Short) {
			short s = (Short) obj;
			BigDecimal val = BigDecimal.valueOf(s);
			return roundBD(val,dps).doubleValue();
		} else if(obj instanceof Long) {
			long l = (Long) obj;
			BigDecimal val = BigDecimal.valueOf(l);
			return roundBD(val,dps).doubleValue();
		}
		// Other Number types, such as Byte or BigInteger, are rejected here.
		throw new IllegalParameterException(this, 0, BigDecimal.class, obj);
	}
 
	/**
	 * Rounds to the given number of decimal places.
	 */
	@Override
	public Object round(Object obj, Object decimalPlaces) throws EvaluationException {
		
		// The places argument is validated before the value, so a bad second argument is reported
		// first.
		if(!(decimalPlaces instanceof Number))
			throw new IllegalParameterException(this, 1, Number.class, decimalPlaces);
		
		int dps = ((Number)decimalPlaces).intValue();
		
		if(obj instanceof BigDecimal) {
			BigDecimal val = (BigDecimal) obj;
			return roundBD(val,dps);
		} else if(obj instanceof Double) {
			double d = (Double) obj;
			BigDecimal val = BigDecimal.valueOf(d);
			return roundBD(val,dps).doubleValue();
		} else if(obj instanceof Integer) {
			int i = (Integer) obj;
			BigDecimal val = BigDecimal.valueOf(i);
			return roundBD(val,dps).doubleValue();
		} else if(obj instanceof Float) {
			float f = (Float) obj;
			BigDecimal val = BigDecimal.valueOf(f);
			return roundBD(val,dps).doubleValue();
		} else if(obj instanceof Short) {
			short s = (Short) obj;
			BigDecimal val = BigDecimal.valueOf(s);
			return roundBD(val,dps).doubleValue();
		} else if(obj instanceof Long) {
			long l = (Long) obj;
			BigDecimal val = BigDecimal.valueOf(l);
			return roundBD(val,dps).doubleValue();
		} 
		throw new IllegalParameterException(this, 0, BigDecimal.class, obj);
	}
	
	/**
	 * The actual scaling happens here
	 * @param obj input
	 * @param decimalPlaces number of decimal places
	 * @return the rounded number.
	 */
	public BigDecimal roundBD(BigDecimal obj, int decimalPlaces) {
		if(mode!=null)
			return obj.setScale(decimalPlaces, mode);
		// Without a mode, halves round away from zero on both sides: 2.5 gives 3 and -2.5 gives
		// -3.
		int sign = obj.signum();
		if(sign>=0)
			// non-negative
			return obj.setScale(decimalPlaces, RoundingMode.HALF_UP);
		else
			return obj.setScale(decimalPlaces, RoundingMode.HALF_DOWN);
	}

}
