package com.brarovel.jep.misc.nullwrapper.functions;

import com.brarovel.jep.PostfixMathCommandI;

/**
 * Interface of functions which handle null arguments.
 * It also marks a function as already wrapped, so it is never wrapped twice.
 */
public interface NullWrappedFunctionI {

	/**
	 * Gets the original function.
	 * @return the function this one wraps, or the function itself if it wraps none
	 */
	PostfixMathCommandI getRoot();
}
