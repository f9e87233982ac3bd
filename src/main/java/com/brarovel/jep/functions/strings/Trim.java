package com.brarovel.jep.functions.strings;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.UnaryFunction;

/**
 * Function returning a string with leading and trailing whitespace removed;
 * <tt>trim(s)</tt> is <code>s.trim()</code>.
 */
public class Trim extends UnaryFunction {
	private static final long serialVersionUID = 330L;

	@Override
	public Object eval(Object param) throws EvaluationException {
		// trim removes only chars up to U+0020, not every Unicode whitespace character.
		return asString(0, param).trim();
	}
}
