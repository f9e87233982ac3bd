package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.IllegalParameterException;

import java.util.List;
import java.util.Map;

/**
 * Check if a key is in a map.
 * 

 * <div class="builtin" markdown="1">
 * |  id    | name   | java                 | return  | description |
 * |----|----|-----------------------|---|---|
 * | `containsKey(map,key)`  | `containsKey`     | {@link ContainsKey}        | boolean | Checks if key is in the map |
 * </div>
 *
 */
public class ContainsKey extends BinaryFunction {
	private static final long serialVersionUID = 410L;
    
	@Override
	public Object eval(Object arg1, Object arg2) throws EvaluationException {
		if(arg1 instanceof List) {
			return eval((List)arg1, arg2);
		}
		if(arg1 instanceof Map) {
			return eval((Map)arg1, arg2);
		}
		throw new IllegalParameterException(this, 0, arg1);
	}
	
	protected Object eval(Map<Object, Object> arg1, Object arg2) throws EvaluationException {
		return arg1.containsKey(arg2);
	}
	
	/**
	 * A list acts as a dictionary whose entries are either [key, value] lists or bare keys; only
	 * element 0 of an inner list is compared, and an empty inner list is skipped.
	 */
	protected Object eval(List<?> arg1, Object arg2) throws EvaluationException {
		for(Object o:arg1) {
			if(o instanceof List) {
			   List list = (List)o;
			   if(list.size()>0 && equals(arg2,list.get(0))) {
				   return true;
			   }
			} else {
				// The key is the receiver of equals, so a null key throws NullPointerException
				// here.
				if(equals(arg2,o))
					return true;
			}
		}
		return false;
	}

	/** Equality check.
	 * May be overridden to handle different numeric types. */
	protected boolean equals(Object obj1, Object obj2) throws EvaluationException {
		// Plain equals means 1.0 and an Integer 1 do not match; overriding is the hook for numeric
		// equality.
		return obj1.equals(obj2);
	}

	
}
