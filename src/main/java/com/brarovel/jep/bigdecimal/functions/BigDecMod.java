/*
 * Computes BigDecimal remainders: both operands are converted with BigDecAdd.convBD and passed to
 * modInner, which applies the MathContext and then the optional fixed decimal places; list
 * operands fail conversion.
 */
package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.Modulus;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Extends {@link com.brarovel.jep.functions.Modulus Modulus }to provide
 * modulus for {@link BigDecimal}.
 */
public class BigDecMod extends Modulus implements FixedPrecisionFunctionI {

	private static final long serialVersionUID = 300L;

	protected MathContext mc;

	protected int scale;

	public BigDecMod(MathContext mathContext) {
		mc = mathContext;
		scale = -1;
	}

	public BigDecMod(MathContext mathContext, int sc) {
		mc = mathContext;
		scale = sc;
	}

	/** {@inheritDoc} */
	public Object mod(Object param1, Object param2) throws EvaluationException {
		return modInner(BigDecAdd.convBD(param1, this, 0), BigDecAdd.convBD(
				param2, this, 1));
	}

	private Object modInner(BigDecimal bd1, BigDecimal bd2) {
		// remainder keeps the sign of the dividend, so -7 mod 3 gives -1 and 7 mod -3 gives 1; a
		// zero divisor throws ArithmeticException.
		BigDecimal result = bd1.remainder(bd2, mc);
		if (scale >= 0)
			return result.setScale(scale, mc.getRoundingMode());
		return result;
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
