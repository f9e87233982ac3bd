package com.brarovel.jep.misc.functions;

import com.brarovel.jep.functions.UnaryFunction;

/**
 * Function which returns true if the argument
 * is NaN (Not a Number).
 * Only defined for Double and Float types.
 *  eg
<pre>
6 IsNaN -> false
acos(2) IsNaN -> true
log(-2) IsNaN -> true
</pre>
 *  {@link Double#isNaN()} 
 */
public class IsNaN extends UnaryFunction {
    private static final long serialVersionUID = 320L;

    @Override
    public Object eval(Object p) {
        // Only Double and Float values can be NaN; every other type gives false.
        if(p instanceof Double) {
        	if(((Double)p).isNaN())
        	return Boolean.TRUE;
        	else 
        	return Boolean.FALSE;
        } else if(p instanceof Float) {
        	if(((Float)p).isNaN())
        	return Boolean.TRUE;
        	else 
        	return Boolean.FALSE;        	
        }
        // Any other argument, null included, is reported as a number.
        return Boolean.FALSE;
    }
}
