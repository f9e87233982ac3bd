/*
 * Divides numbers as BigDecimal values: a list dividend is divided element by element by a scalar,
 * and other operands are converted with BigDecAdd.convBD and divided in divInner. The result's
 * scale comes from the fixed decimal places when set, otherwise from the MathContext.
 */
package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.Divide;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;
import java.util.Vector;

/**
 * Extends {@link com.brarovel.jep.functions.Divide Divide} to provide
 * support for {@link BigDecimal}.
 */
public class BigDecDiv extends Divide implements FixedPrecisionFunctionI {
	private static final long serialVersionUID = 300L;

	protected MathContext mc;

	protected int scale;

	/**
	 * Constructor with {@link MathContext}
	 */
	public BigDecDiv(MathContext mathContext) {
		mc = mathContext;
		scale = -1;
	}

	/**
	 * Constructor with {@link MathContext} and the scale.
	 */
	public BigDecDiv(MathContext mathContext, int sc) {
		mc = mathContext;
		scale = sc;
	}

	public MathContext getMathContext() {
		return mc;
	}

	public void setMathContext(MathContext mathContext) {
		mc = mathContext;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @exception EvaluationException
	 */
	public Object div(Object param1, Object param2) throws EvaluationException {
		if (param1 instanceof List) {
			List vec = (List) param1;
			BigDecimal bd = BigDecAdd.convBD(param2, this, 1);
			return divScalar(vec, bd);
		}

		return divInner(BigDecAdd.convBD(param1, this, 0), BigDecAdd.convBD(
				param2, this, 1));
	}

	private BigDecimal divInner(BigDecimal bd1, BigDecimal bd2)
			throws EvaluationException {
		// With scale set, the quotient has exactly that many places, so 1 / 3 with scale 2 gives
		// 0.33; HALF_UP is used when mc is null.
		if (scale >= 0) {
			if (mc != null)
				return bd1.divide(bd2, scale, mc.getRoundingMode());
			else
				return bd1.divide(bd2, scale, RoundingMode.HALF_UP);
		} else {
			// Without a scale, mc rounds to its precision; with mc null the exact divide throws
			// ArithmeticException for non-terminating results such as 1 / 3, and a zero divisor
			// throws in every branch.
			if (mc != null)
				return bd1.divide(bd2, mc);
			else
				return bd1.divide(bd2);
		}
	}

	private Object divScalar(List vec, BigDecimal bd) throws EvaluationException {
		List rv = new Vector(vec.size());
		for (int i = 0; i < vec.size(); ++i)
			rv.add(i, div(vec.get(i), bd));
		return rv;
	}

	public void setDecimalPlaces(int n) {
		scale = n;
	}

	public int getDecimalPlaces() {
		return scale;
	}

}
