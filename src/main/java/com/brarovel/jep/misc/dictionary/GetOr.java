package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.NaryFunction;

import java.util.List;
import java.util.Map;

/**
 * Retrieves the value for a key from a list or map,
 * or the given default value if the key is not found.
 */

public class GetOr extends NaryFunction {
	private static final long serialVersionUID = 410L;
	
	/** The value to be returned if an entry is a single item. e.g. given [a, b], "a" would return the null value.
	 */
	protected Object nullValue;

	public GetOr(Object nullValue) {
		super();
		this.nullValue = nullValue;
	}

	/**
	 * This constructor leaves nullValue as null and fixes the count at three; the other one leaves
	 * the count to NaryFunction.
	 */
	public GetOr() {
		super(3);
	}
	
	@Override
	public Object eval(Object[] o) throws EvaluationException {
		var a = o[0];
		var b = o[1];
		var c = o[2];
		return switch (a) {
			case List<?> list -> eval(list, b, c);
			case Map map -> eval(map, b, c);
			case null, default -> throw new IllegalParameterException(this, 0, a);
		};
	}
	

	/**
	 * The default is only used when the key is absent; a key mapped to null still returns null.
	 */
	protected Object eval(Map<Object, Object> a, Object b, Object defaultVal) {
		return a.getOrDefault(b, defaultVal);
	}

	/**
	 * Lookup follows Get: the first match wins and single items give the null value, but a miss
	 * returns defaultVal instead of an error.
	 */
	protected Object eval(List<?> list, Object b, Object defaultVal) throws EvaluationException {
		for(var v: list) {
			if(v instanceof List l) {
				if(l.size()>0 && equals(b, l.get(0))) {
					if(l.size()>1) {
						return l.get(1);
					}
					return nullValue;
				}
			} else {
				if(equals(b, v)) {
					return nullValue;
				}
			}
		}
		return defaultVal;
	}

	protected boolean equals(Object a, Object b) throws EvaluationException {
		return a.equals(b);
	}
	
}
