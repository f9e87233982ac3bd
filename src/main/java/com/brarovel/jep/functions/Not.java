package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

/**
 * The logical not operator, <code>!x</code>.
 * Accepts a Boolean, or a number where 0 counts as false; the result is a Boolean.
 */
public class Not extends UnaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		// The result is always a Boolean, even for a numeric argument: !0 gives true and !2 gives
		// false.
		return !asBool(0, param, true);
	}
}
