package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.Power;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Extends {@link com.brarovel.jep.functions.Power Power} to provide support
 * for {@link BigDecimal}. Only integer powers are supported. If a number of
 * decimal places is set, the result is rounded to that scale.
 */
public class BigDecPow extends Power implements FixedPrecisionFunctionI {

	private static final long serialVersionUID = 300L;

	protected MathContext mc;

	protected int scale;

	public BigDecPow(MathContext mathContext) {
		mc = mathContext;
		scale = -1;
	}

	public BigDecPow(MathContext mathContext, int sc) {
		mc = mathContext;
		scale = sc;
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.functions.Power#power(java.lang.Object, java.lang.Object)
	 */
	@Override
	public Object power(Object param1, Object param2) throws EvaluationException {
		return powInner(BigDecAdd.convBD(param1, this, 0), BigDecAdd.convBD(
				param2, this, 1));
	}

	private Object powInner(BigDecimal bd1, BigDecimal bd2)
			throws EvaluationException {
		try {
			// intValueExact throws for a fractional or out-of-int-range exponent; 2.0 is accepted
			// as 2.
			BigDecimal result = bd1.pow(bd2.intValueExact(), mc);
			// Rounding to the scale happens after pow has already rounded to the MathContext
			// precision.
			if (scale >= 0)
				return result.setScale(scale, mc.getRoundingMode());
			return result;
		} catch (ArithmeticException ex) {
			String errorMsg = JepMessages.getString("bigdecimal.functions.BigDecPow.NonIntegerPower"); //$NON-NLS-1$
			throw new EvaluationException(errorMsg);
		}
	}

	public MathContext getMathContext() {
		return mc;
	}

	public void setMathContext(MathContext mathContext) {
		mc = mathContext;
	}

	public void setDecimalPlaces(int n) {
		scale = n;
	}

	public int getDecimalPlaces() {
		return scale;
	}
}
