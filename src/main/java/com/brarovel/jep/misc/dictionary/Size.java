/*
 * Returns the element count of a list or the entry count of a map as an Integer; any other
 * argument, including null, raises IllegalParameterException.
 */
package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.UnaryFunction;

import java.util.List;
import java.util.Map;

/** Returns the size of the container, list or map. */
public class Size extends UnaryFunction {
	private static final long serialVersionUID = 410L;


	@Override
	public Object eval(Object a) throws EvaluationException {
		return switch (a) {
			case List list -> eval(list);
			case Map map -> eval(map);
			case null, default -> throw new IllegalParameterException(this, 0, a);
		};
	}

	protected Object eval(Map<Object, Object> a) {
		return a.size();
	}

	/**
	 * Counts top-level elements only, so a nested entry such as [a, 1] counts as one.
	 */
	protected Object eval(List<Object> list) {
		return list.size();
	}
}
