/*
 * Adds two values by dispatching on their runtime types. eval forwards to add(Object, Object),
 * which picks a typed overload: numbers are summed as doubles, complex parts are summed
 * separately, strings are concatenated, and lists are added element by element through recursion.
 * Any pair it does not support raises IllegalParameterException. evaluate supplies the plain
 * double form.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.reals.RealBinaryFunction;
import com.brarovel.jep.standard.Complex;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
 * Adds two objects of most simple types.
 * <p>
 * The following combinations are supported:
 * <ul>
 * <li>Number+Number
 * <li>Number+Complex
 * <li>Complex+Number
 * <li>Complex+Complex
 * <li>String+String
 * <li>List+List
 * </ul>
 */
public class Add extends NaryBinaryFunction implements RealBinaryFunction {

	private static final long serialVersionUID = 300L;

	public Add() {
		super();
	}

	public Object eval(Object x, Object y) throws EvaluationException {
		return add(x, y);
	}

	public Object add(Object x, Object y) throws EvaluationException {
		if (x instanceof Number) {
			if (y instanceof Number) {
				return add((Number) x, (Number) y);
			}
			if (y instanceof Complex) {
				// Number+Complex swaps the arguments to reuse add(Complex, Number), since addition
				// commutes.
				return add((Complex) y, (Number) x);
			}

		} else if (x instanceof Complex) {
			if (y instanceof Number) {
				return add((Complex)x, ((Number) y));
			}
			if (y instanceof Complex) {
				return add((Complex) x, (Complex) y);
			}
		} else if ((x instanceof String) && (y instanceof String)) {
			return ((String) x) + ((String) y);
		} else if (x instanceof List && y instanceof List) {
			return add((List<?>)x, (List<?>) y);
		} else {
			// Reached when x is not a Number or Complex, and is not a String or List with a
			// partner of the same kind, so x is reported.
			throw new IllegalParameterException(this, -1, x);
		}
		// Reached only when x is a Number or Complex but y is neither, so y is the argument
		// reported.
		throw new IllegalParameterException(this, -1, y);
	}
	
	public static Double add(Number x, Number y) {
		// Every numeric pair widens to double, so Integer 2 plus Integer 3 gives Double 5.0.
		return x.doubleValue() + y.doubleValue();
	}
	
	public static Complex add(Complex x, Complex y) {
		return new Complex(x.re() + y.re(), x.im() + y.im());
	}
	
	public Vector<Object> add(List<?> x, List<?> y) throws EvaluationException  {
		// Lists must have equal length; sizes 2 and 3 raise an EvaluationException naming both
		// sizes.
		if (x.size() != y.size()) {
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("functions.DimensionsOfVectorsDoNotMatch"),
					this.getName(), x.size(), y.size()));
		} else {
			Vector<Object> vtemp = new Vector<Object>(x.size());
			for (int i = 0; i < x.size(); i++) {
				// Each pair of elements goes back through add(Object, Object), so nested lists and
				// mixed types work: [1,2]+[3,4] gives [4.0,6.0].
				vtemp.add(i,add(x.get(i), y.get(i)));
			}
			return vtemp;
		}
	}
	
	public static Complex add(Complex x, Number y) {
		return new Complex(x.re() + y.doubleValue(), x.im());
	}
	
	@Override
	public double evaluate(double x, double y) {
		return x+y;
	}
}
