package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.UMinus;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;
import java.util.Vector;

/**
 * Extends {@link com.brarovel.jep.functions.UMinus UMinus} to provide
 * functionality for {@link BigDecimal}. If a number of decimal places is set,
 * the result is rounded to that scale.
 */
public class BigDecNegate extends UMinus implements FixedPrecisionFunctionI {

	private static final long serialVersionUID = 300L;

	protected MathContext mc;

	protected int scale;

	/**
	 * Constructor with {@link MathContext}
	 */
	public BigDecNegate(MathContext mathContext) {
		mc = mathContext;
		scale = -1;
	}

	/**
	 * Constructor with {@link MathContext} and the scale.
	 */
	public BigDecNegate(MathContext mathContext, int sc) {
		mc = mathContext;
		scale = sc;
	}

	/** {@inheritDoc} */
	public Object umin(Object param1) throws EvaluationException {
		// Lists are negated element by element, recursing into nested lists.
		if (param1 instanceof List)
			return negVec((List) param1);
		else
			return innerUmin(BigDecAdd.convBD(param1, this, 0));
	}

	private Object negVec(List v) throws EvaluationException {
		List rv = new Vector(v.size());
		for (int i = 0; i < v.size(); ++i)
			rv.add(i, umin(v.get(i)));
		return rv;
	}

	private BigDecimal innerUmin(BigDecimal bd1) throws EvaluationException {
		// negate() uses no MathContext, so precision is untouched; only the scale is applied.
		if (scale >= 0)
			return bd1.negate().setScale(scale, mc.getRoundingMode());
		return bd1.negate();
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
