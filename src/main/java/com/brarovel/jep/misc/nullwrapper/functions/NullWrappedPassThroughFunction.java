package com.brarovel.jep.misc.nullwrapper.functions;

/**
 * This acts a marker interface to show that the function passes values straight
 * though without inspecting them.
 *
 */
public interface NullWrappedPassThroughFunction {
	// This interface is intentionally blank. It acts as a marker.
}
