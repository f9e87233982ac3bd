package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.IllegalParameterException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Removes the entry of the key from a list or map.
 * The first matching entry is removed if there are multiple.
 * 
 */
public class Remove extends BinaryFunction {
	private static final long serialVersionUID = 410L;
	
	/** The value to be returned if an entry is a single item. e.g. given [a, b], "a" would return the null value.
	 */
	public final Object nullValue;

	public Remove(Object nullValue) {
		super();
		this.nullValue = nullValue;
	}

	@Override
	public Object eval(Object a, Object b) throws EvaluationException {
		return switch (a) {
			case List list -> eval(list, b);
			case Map map -> eval(map, b);
			case null, default -> throw new IllegalParameterException(this, 0, a);
		};
	}
	
	/**
	 * Map.remove returns null for an absent key and for a key mapped to null, so both give the
	 * null value.
	 */
	protected Object eval(Map<Object, Object> a, Object b) {
		var v = a.remove(b);
		if(v==null) {
			return nullValue;
		}
		return v;
	}

	protected Object eval(List<Object> list, Object b) throws EvaluationException {
		Iterator<Object> it = list.iterator();
		while(it.hasNext()) {
			var v = it.next();
			if(v instanceof List l) {
				if(l.size()>0 && equals(b, l.get(0))) {
					// Removing through the iterator avoids ConcurrentModificationException; only
					// the first match is removed.
					it.remove();
					if(l.size()>1) {
						return l.get(1);
					}
					return nullValue;
				}
			} else {
				if(equals(b, v)) {
					it.remove();
					return nullValue;
				}
			}
		}
		// A missing key is not an error here, unlike Get.
		return nullValue;
	}

	protected boolean equals(Object a, Object b) throws EvaluationException {
		return a.equals(b);
	}
	
}
