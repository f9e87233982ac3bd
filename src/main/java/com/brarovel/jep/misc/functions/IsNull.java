package com.brarovel.jep.misc.functions;

import com.brarovel.jep.functions.UnaryFunction;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedPassThroughFunction;

/**
 * Return true if the argument is "null". The function is special in that it is
 * not a {@code NullWrappedFunction} and therefore isn't bypassed if a null
 * argument is detected.
 */
public class IsNull extends UnaryFunction implements NullWrappedPassThroughFunction {
	private static final long serialVersionUID = 320L;

	/**
	 * As a pass-through function this receives null arguments unchanged, so it can actually return
	 * true.
	 */
	@Override
	public Object eval(Object p) {
	    return p==null;
	}
}
