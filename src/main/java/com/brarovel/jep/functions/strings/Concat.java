package com.brarovel.jep.functions.strings;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.NaryBinaryFunction;

/**
 * Function to concatenate two objects as strings;
 * <tt>concat(a,b)</tt> is equivalent to
 * <tt>asString(a)+asString(b)</tt>
 * 
 */
public class Concat extends NaryBinaryFunction {
	private static final long serialVersionUID = 330L;

	/* (non-Javadoc)
	 * @see com.brarovel.jep.functions.NaryBinaryFunction#eval(java.lang.Object, java.lang.Object)
	 */
	@Override
	public Object eval(Object p1, Object p2) throws EvaluationException {
		return concat(p1,p2);
	}

	/**
	 * Concatenates two objects as strings
	 * @param p1 parameter 1
	 * @param p2 parameter 2
	 * @return p1 and p2 as string
	 * @throws EvaluationException if the parameters cannot be cast to a string
	 */
	public String concat(Object p1, Object p2
		) throws EvaluationException {
		// Both operands go through asString with index -1, so a non-string argument fails the same
		// way as other string functions; for "a" and "b" the result is "ab".
		String v1 = asString(-1, p1);
		String v2 = asString(-1, p2);
		return v1+v2;
	}
}
