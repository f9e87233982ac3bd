package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealBinaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Vector;

/**
 * Multiplication function for numbers, complex numbers and lists.
 * 
 * Mathematical matrix multiplication is not done by this class.
 *
 */
public class Multiply extends NaryBinaryFunction implements RealBinaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object left, Object right)
			throws EvaluationException {
		return mul(left, right);
	}

	/**
	 * multiplies two values together.
	 *
	 * @param param1 The first param
	 * @param param2 The second param
	 * @throws EvaluationException if an error occurs
	 * @return The product of the parameters
	 */
	public Object mul(Object param1, Object param2) throws EvaluationException {
		if (param1 instanceof Number) {
			if (param2 instanceof Number) {
				return mul((Number) param1, (Number) param2);
			} else if (param2 instanceof Complex) {
				// Argument order is swapped because multiplication by a real commutes and only the
				// Complex-first overload exists.
				return mul((Complex) param2, (Number) param1);
			} else if (param2 instanceof java.util.List<?>) {
				return mul((Number) param1, (java.util.List<?>) param2);
			}
		} else if (param1 instanceof Complex) {
			if (param2 instanceof Number) {
				return mul((Complex) param1, (Number) param2);
			} else if (param2 instanceof Complex) {
				return mul((Complex) param1, (Complex) param2);
			} else if (param2 instanceof java.util.List<?>) {
				return mul((Complex) param1, (java.util.List<?>) param2);
			}
		} else if (param1 instanceof java.util.List<?>) {
			// A list on the left is multiplied element by element whatever the right operand is,
			// so nested lists recurse.
			return mul((java.util.List<?>) param1, param2);
		} else {
			throw new IllegalParameterException(this, 0, param1);
		}

		// Reached when the left operand is a Number or Complex but the right one is neither of
		// those nor a list.
		throw new IllegalParameterException(this, param1, param2);
	}

	/**
	 * Multiply two real numbers.
	 * @param param1  The first param
	 * @param param2  The second param
	 * @return The product of two parameters
	 */
	public static Double mul(Number param1, Number param2) {
		// Every Number type is widened to double, so large longs lose precision, e.g. 2^53+1 times
		// 1 gives 2^53.
		return param1.doubleValue() * param2.doubleValue();
	}

	/**
	 * Multiply two complex numbers.
	 *
	 * @param p1  The first param
	 * @param p2  The second param
	 * @return The product of two parameters
	 */
	public static Complex mul(Complex p1, Complex p2) {
		return p1.mul(p2);
	}

	/**
	 * Multiply a complex by a real
	 *
	 * @param param1  The first param
	 * @param param2  The second param
	 * @return The product of two parameters
	 */
	public static Complex mul(Complex param1, Number param2) {
		return param1.mul(param2.doubleValue());
	}

	/**
	 * Multiply a list by a scalar
	 *
	 * @param l The list
	 * @param val The multiplier
	 * @throws EvaluationException on error
	 * @return a list with all element multiplied by val
	 */
	public Vector<Object> mul(java.util.List<?> l, Object val)
			throws EvaluationException {
		// The result has the list's length; an empty list gives an empty vector with no check on
		// val.
		Vector<Object> vector = new Vector<Object>(l.size());
		for (int i = 0; i < l.size(); ++i) {
			Object v = mul(l.get(i), val);
			vector.addElement(v);
		}
		return vector;
	}

	/**
	 * Multiply a list by a scalar
	 *
	 * @param param2 The list
	 * @param param1 The multiplier
	 * @throws EvaluationException on error
	 * @return a list with all element multiplied by param1
	 */
	public Vector<Object> mul(Object param1, java.util.List<?> param2)
			throws EvaluationException {
		// Each element stays on the right so a failure inside still reports argument 1 for it.
		Vector<Object> vector = new Vector<Object>(param2.size());
		for (int i = 0; i < param2.size(); ++i) {
			Object v = mul(param1, param2.get(i));
			vector.addElement(v);
		}
		return vector;
	}

	@Override
	public double evaluate(double param1, double param2) {
		return param1 * param2;
	}
	
	
}
