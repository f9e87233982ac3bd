/*
 * Multiplies numbers as BigDecimal values, rounding with a MathContext and optionally fixing the
 * decimal places. mul scales a list by a scalar from either side, or converts both operands with
 * BigDecAdd.convBD and multiplies them in innerMul. Calls with exactly two arguments go to the
 * inherited Multiply code, while other argument counts are multiplied directly in eval and run.
 */
package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.Multiply;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * Extends {@link com.brarovel.jep.functions.Multiply Multiply} to provide
 * support for {@link BigDecimal}.
 */
public class BigDecMul extends Multiply implements FixedPrecisionFunctionI {
	private static final long serialVersionUID = 300L;

	protected MathContext mc;

	protected int scale;

	/**
	 * Constructor with {@link MathContext}
	 */
	public BigDecMul(MathContext mathContext) {
		mc = mathContext;
		scale = -1;
	}

	/**
	 * Constructor with {@link MathContext} and the scale.
	 */
	public BigDecMul(MathContext mathContext, int sc) {
		mc = mathContext;
		scale = sc;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @exception EvaluationException
	 */
	public Object mul(Object param1, Object param2) throws EvaluationException {
		// If both operands are lists, this branch runs and convBD rejects the second list as
		// parameter 1.
		if (param1 instanceof List) {
			List vec = (List) param1;
			BigDecimal bd = BigDecAdd.convBD(param2, this, 1);
			return mulScalar(vec, bd);
		}
		if (param2 instanceof List) {
			List vec = (List) param2;
			BigDecimal bd = BigDecAdd.convBD(param1, this, 0);
			return mulScalar(vec, bd);
		}
		return innerMul(BigDecAdd.convBD(param1, this, 0), BigDecAdd.convBD(
				param2, this, 1));
	}

	private Object mulScalar(List vec, BigDecimal bd) throws EvaluationException {
		List rv = new Vector(vec.size());
		for (int i = 0; i < vec.size(); ++i)
			rv.add(i, mul(vec.get(i), bd));
		return rv;
	}

	private BigDecimal innerMul(BigDecimal bd1, BigDecimal bd2)
			throws EvaluationException {
		BigDecimal result = bd1.multiply(bd2, mc);
		if (scale >= 0)
			return result.setScale(scale, mc.getRoundingMode());
		return result;

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @exception EvaluationException
	 */
	@Override
	public Object eval(Object params[]) throws EvaluationException {
		if (params.length == 2)
			return super.eval(params);
		// The product starts at ONE, so no arguments yield ONE; each step is rounded to mc's
		// precision before the next factor.
		BigDecimal total = BigDecimal.ONE;
		int index = 0;
		for (Object val : params)
			total = total.multiply(BigDecAdd.convBD(val, this, index++), mc);
		if (scale >= 0)
			return total.setScale(scale, mc.getRoundingMode());
		return total;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public void run(Stack<Object> s) throws EvaluationException {
		int numParams = curNumberOfParameters;
		if (numParams == 2) {
			super.run(s);
			return;
		}
		BigDecimal total = BigDecimal.ONE;
		// Arguments are popped last to first, so the parameter index counts down from numParams -
		// 1 and error messages point at the right argument.
		for (int i = numParams - 1; i >= 0; i--) {
			total = total.multiply(BigDecAdd.convBD(s.pop(), this, i), mc);
		}
		if (scale >= 0) {
			total = total.setScale(scale, mc.getRoundingMode());
		}
		s.push(total);
	}

	/**
	 * @return the {@link MathContext}
	 */
	public MathContext getMathContext() {
		return mc;
	}

	/**
	 * @param mathContext
	 *            the {@link MathContext} to set
	 */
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
