package com.brarovel.jep.functions.strings;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.IllegalParameterException;

/**
 * Function returning the leftmost characters of a string;
 * <tt>left(s,n)</tt> gives the first n characters of s,
 * or the whole of s if it is shorter than n.
 */
public class Left extends BinaryFunction {
	private static final long serialVersionUID = 330L;

	@Override
	public Object eval(Object p1, Object p2) throws EvaluationException {
		String s = asString(0, p1);
		int n = asStrictInt(1, p2);
		// A negative count is rejected here, since substring would otherwise throw; left("abc",5)
		// gives "abc".
		if(n < 0)
			throw new IllegalParameterException(this, 1, p2);
		return s.substring(0, Math.min(n, s.length()));
	}
}
