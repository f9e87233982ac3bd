package com.brarovel.jep.functions.strings;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.NaryFunction;


/**
 * Function returning part of a string, as <code>String.substring</code> does;
 * <tt>substr(s,b)</tt> gives s from index b to its end and
 * <tt>substr(s,b,e)</tt> gives the characters from index b up to but not including index e.
 * The first character has index 0.
 */
public class Substring extends NaryFunction {
	private static final long serialVersionUID = 330L;

	/**
	 * Accepts two or three parameters.
	 * @param n number of parameters
	 * @return true if <code>n==2</code> or <code>n==3</code>
	 */
	@Override
	public boolean checkNumberOfParameters(int n) {
		return n == 2 || n == 3;
	}

	@Override
	public Object eval(Object[] params) throws EvaluationException {
		String s = asString(0, params[0]);
		int b = asStrictInt(1, params[1]);
		// Bounds are checked here so that bad indices give a parameter error, not a
		// StringIndexOutOfBoundsException; b equal to the length gives "".
		if(b < 0 || b > s.length())
			throw new IllegalParameterException(this, 1, params[1]);
		// Returns before params[2] is read, since the two-argument form has no third element.
		if(params.length == 2)
			return s.substring(b);
		int e = asStrictInt(2, params[2]);
		// e equal to b is allowed and gives the empty string.
		if(e < b || e > s.length())
			throw new IllegalParameterException(this, 2, params[2]);
		return s.substring(b, e);
	}
}
