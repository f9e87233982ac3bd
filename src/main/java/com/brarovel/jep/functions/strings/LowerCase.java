package com.brarovel.jep.functions.strings;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.UnaryFunction;

/**
 * Function converting a string to lower case;
 * <tt>lower(s)</tt> is <code>s.toLowerCase()</code>.
 */
public class LowerCase extends UnaryFunction {
	private static final long serialVersionUID = 330L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		// toLowerCase without a locale argument uses the default locale, so results can differ
		// between machines.
		return asString(0, param).toLowerCase();
	}
}
