package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.UnaryFunction;

import java.util.List;
import java.util.Map;

/**
 * Clear the list or map.
 *
 * <div class="builtin" markdown="1">
 * |  id    | name   | java                 | return  | description |
 * |----|----|-----------------------|---|---|
 * | `clear(dict)`  | `clear`     | {@link Clear}        | `nullValue` | Clears all entries |
 * </div>
 *
 */
public class Clear extends UnaryFunction {
	
	private static final long serialVersionUID = 410L;
	/** The null value returned. */
	final public Object nullValue;
	public Clear(Object nullValue) {
		this.nullValue = nullValue;
	}
    
	@Override
	public Object eval(Object arg) throws EvaluationException {
		// Lists and maps are cleared in place, so every reference to the same collection sees the
		// change.
		if(arg instanceof List) {
			return eval((List)arg);
		}
		if(arg instanceof Map) {
			return eval((Map)arg);
		}
		// Any other argument, including null, is reported as an illegal first parameter.
		throw new IllegalParameterException(this, 0, arg);
	}
	
	protected Object eval(Map<Object, Object> arg) {
		arg.clear();
		// Returns the configured null value rather than the emptied collection.
		return nullValue;
	}
	
	protected Object eval(List<Object> arg) {
		arg.clear();
		return nullValue;
	}
	
}
