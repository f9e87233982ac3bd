package com.brarovel.jep.functions.strings;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.NaryFunction;

/**
 * Function returning characters from the middle of a string;
 * <tt>mid(s,d,n)</tt> gives n characters of s starting at index d,
 * where the first character has index 0, as in <code>String.substring</code>.
 * Fewer characters are returned if s ends first.
 */
public class Mid extends NaryFunction {
	private static final long serialVersionUID = 330L;

	/**
	 * Create the function, taking three arguments.
	 */
	public Mid() {
		super(3);
	}

	@Override
	public Object eval(Object[] params) throws EvaluationException {
		String s = asString(0, params[0]);
		int d = asStrictInt(1, params[1]);
		int n = asStrictInt(2, params[2]);
		// Both values are checked, so a negative index or count is reported as a bad parameter,
		// not a StringIndexOutOfBoundsException.
		if(d < 0)
			throw new IllegalParameterException(this, 1, params[1]);
		if(n < 0)
			throw new IllegalParameterException(this, 2, params[2]);
		// A start beyond the end is clamped, giving "". The end never exceeds the length, so
		// start+n cannot overflow: mid("hello",3,10) gives "lo".
		int start = Math.min(d, s.length());
		return s.substring(start, start + Math.min(n, s.length() - start));
	}
}
