/*
 * Adds numbers as BigDecimal values, rounding with a MathContext and optionally fixing the number
 * of decimal places. add joins two Strings when allowed, adds two lists element by element, or
 * converts both operands with convBD and sums them in addInner. eval and the stack-based run sum
 * any number of arguments, but hand String or List input to the inherited Add code. convBD is the
 * shared converter that the other BigDecimal functions in this package call.
 */
package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.Add;
import com.brarovel.jep.functions.IllegalParameterException;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.MessageFormat;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * Extends {@link com.brarovel.jep.functions.Add Add} to provide additional
 * functionality. Adds BigDecimal arguments.
 */
public class BigDecAdd extends Add implements FixedPrecisionFunctionI {

	private static final long serialVersionUID = 340L;

	/**
	 * Decimal places set after each sum; any negative value, -1 by default, keeps the scale the
	 * addition produced.
	 */
	protected int scale;

	protected MathContext mc;

	/**
	 * Constructor with {@link MathContext}.
	 * 
	 * @param context
	 *            the {@link MathContext}
	 */
	public BigDecAdd(MathContext context) {
		mc = context;
		scale = -1;
	}

	/**
	 * Constructor with {@link MathContext} and scale.
	 * 
	 * @param context
	 *            the {@link MathContext}
	 * @param scale
	 *            the decimal places
	 */
	public BigDecAdd(MathContext context, int scale) {
		mc = context;
		this.scale = scale;
	}

	public void setMathContext(MathContext mc) {
		this.mc = mc;
	}

	public MathContext getMathContext() {
		return mc;
	}

	/**
	 * {@inheritDoc}
	 * */
	public Object add(Object param1, Object param2) throws EvaluationException {
		if (allowStrings && param1 instanceof String str1 && param2 instanceof String str2)
			return str1.concat(str2);

		if (param1 instanceof List vec1 && param2 instanceof List vec2)
			return addVec(vec1, vec2);

		return addInner(convBD(param1, this, 0), convBD(param2, this, 1));
	}

	private BigDecimal addInner(BigDecimal bd1, BigDecimal bd2)
			throws EvaluationException {
		// The sum is rounded to mc's precision first, then set to scale places with mc's rounding
		// mode; with scale 2 and HALF_UP, 1.004 + 0.001 gives 1.005, then 1.01.
		BigDecimal result = bd1.add(bd2, mc);
		if (scale >= 0)
			return result.setScale(scale, mc.getRoundingMode());
		return result;
	}

	/**
	 * Adds two vectors element by element.
	 */
	public Object addVec(List<?> vec1, List<?> vec2) throws EvaluationException {
		if (vec1.size() != vec2.size())
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("functions.DimensionsOfVectorsDoNotMatch"), getName(), //$NON-NLS-1$
					vec1.size(), vec2.size()));
		List rv = new Vector(vec1.size());
		for (int i = 0; i < vec1.size(); ++i)
			rv.add(i, add(vec1.get(i), vec2.get(i)));
		return rv;
	}

	/** {@inheritDoc} */
	@Override
	public Object eval(Object params[]) throws EvaluationException {
		// The call is handed to the superclass only with two or more arguments and a String or
		// List first; a single String reaches convBD and is rejected.
		if (params.length > 1 && (params[0] instanceof String || params[0] instanceof List))
			return super.eval(params);

		BigDecimal total = BigDecimal.ZERO;
		int index = 0;
		// index tracks the argument position so a failed conversion names the right parameter;
		// with no arguments the total stays ZERO.
		for (Object val : params)
			total = total.add(convBD(val, this, index++), mc);
		if (scale >= 0)
			return total.setScale(scale, mc.getRoundingMode());
		return total;
	}

	/** {@inheritDoc} */
	public void run(Stack<Object> inStack) throws EvaluationException {
		int numParams = curNumberOfParameters;
		// The top of the stack holds the last argument, so only that one is checked; the && keeps
		// peek from running when there are no parameters.
		if ((numParams > 0)
				&& (inStack.peek() instanceof String || inStack.peek() instanceof List)) {
			super.run(inStack);
			return;
		}
		BigDecimal total = BigDecimal.ZERO;
		if (numParams > 0) {
			// Arguments are popped last to first, so the index counts down from numParams - 1;
			// with zero parameters ZERO is pushed.
			total = convBD(inStack.pop(), this, numParams - 1);
			for (int i = numParams - 2; i >= 0; i--) {
				total = total.add(convBD(inStack.pop(), this, i), mc);
			}
		}
		if (scale >= 0)
			total = total.setScale(scale, mc.getRoundingMode());
		inStack.push(total);
	}

	static BigDecimal convBD(Object value, PostfixMathCommandI command,
			int parameterNo) throws IllegalParameterException {
		if (value instanceof BigDecimal)
			return (BigDecimal) value;
		else if (value instanceof Double)
			return BigDecimal.valueOf(((Double) value).doubleValue());
		else if (value instanceof Integer)
			return BigDecimal.valueOf(((Integer) value).intValue());
		else if (value instanceof Float)
			return BigDecimal.valueOf(((Float) value).floatValue());
		else if (value instanceof Short)
			return BigDecimal.valueOf(((Short) value).shortValue());
		else if (value instanceof Long)
			return BigDecimal.valueOf(((Long) value).longValue());
		// Any other type, including null, fails with the given parameter position.
		throw new IllegalParameterException(command, parameterNo,
				BigDecimal.class, value);
	}

	public void setDecimalPlaces(int n) {
		scale = n;
	}

	public int getDecimalPlaces() {
		return scale;
	}

	private boolean allowStrings = false;

	/**
	 * Allows Strings as parameters.
	 * 
	 * @return true if Strings are allowed as parameters
	 */
	public boolean getAllowStrings() {
		return allowStrings;
	}

	/**
	 * If set to true Strings are allowed as parameters.
	 * 
	 * @param b
	 *            Strings are allowed as parameters if set to true
	 */
	public void setAllowStrings(boolean b) {
		allowStrings = b;
	}
}
