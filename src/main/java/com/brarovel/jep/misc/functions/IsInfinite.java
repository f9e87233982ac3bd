package com.brarovel.jep.misc.functions;

import com.brarovel.jep.functions.UnaryFunction;

/**
 * Function which returns true if the argument
 * is positive or negative infinity.
 * Only defined for Double and Float types.
 *  eg
 <pre>
 2 IsInfinite -> false
 inf IsInfinite -> true
 -inf IsInfinite -> true
 </pre>
 *  {@link Double#isInfinite()} 
 */
public class IsInfinite extends UnaryFunction {
    private static final long serialVersionUID = 320L;

    @Override
    public Object eval(Object p) {
        // Only Double and Float values can be infinite; any other type, including integers and
        // null, gives false.
        if (p instanceof Double) {
            if (((Double) p).isInfinite()) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } else if (p instanceof Float) {
            if (((Float) p).isInfinite()) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }
        // Every argument that is neither a Double nor a Float is treated as finite.
        return Boolean.FALSE;
    }
}
