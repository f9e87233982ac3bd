package com.brarovel.jep.functions.strings;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.UnaryFunction;

/**
 * Function returning the length of a string as a Double;
 * <tt>len("abc")</tt> gives 3.0.
 */
public class Length extends UnaryFunction {
	private static final long serialVersionUID = 330L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		// Counts UTF-16 chars and returns a Double, so the empty string gives 0.0.
		return (double) asString(0, param).length();
	}
}
