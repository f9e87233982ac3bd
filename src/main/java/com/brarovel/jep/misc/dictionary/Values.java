package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.UnaryFunction;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/** 
 * Returns the values of a list or map.
 *
 * <p> list entries which are not lists, or have no value, give the null value
**/
public class Values extends UnaryFunction {
	private static final long serialVersionUID = 410L;

	/** The value to be returned if an entry is a single item. e.g. given [a, b], "a" would return the null value.
	 */
	public final Object nullValue;

	public Values(Object nullValue) {
		super();
		this.nullValue = nullValue;
	}

	@Override
	public Object eval(Object a) throws EvaluationException {
		return switch (a) {
			case List<?> list -> eval(list);
			case Map map -> eval(map);
			case null, default -> throw new IllegalParameterException(this, 0, a);
		};
	}

	/**
	 * The map's values are copied, so changing the result does not change the map.
	 */
	protected Object eval(Map<Object, Object> a) throws EvaluationException {
		return new Vector<>(a.values());
	}

	/**
	 * The result has one value per list entry; for example [[a,1],b,[c]] gives [1, null value,
	 * null value].
	 */
	protected Object eval(List<?> list) throws EvaluationException {
		var v = new Vector<Object>();
		for(var o: list) {
			if(o instanceof List l) {
				if(l.size()>1) {
					v.add(l.get(1));
				} else {
					v.add(nullValue);
				}
			} else {
				v.add(nullValue);
			}
		}
		return v;
	}
	
}
