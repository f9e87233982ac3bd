/*
 * Turns a map or list into a Vector of two-element [key, value] Vectors, and rejects any other
 * argument with IllegalParameterException. Map entries come out in the map's own iteration order.
 * For a list, an element that is itself a list supplies its key from index 0 and its value from
 * index 1. Any other element becomes the key, with nullValue as its value.
 */
package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.UnaryFunction;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Returns a vector of two element vectors.
 * 
 * <div class="builtin" markdown="1">
 * |  id    | name   | java                 | return  | description |
 * |----|----|-----------------------|---|---|
 * | `entries(list)`  | `entries`     | {@link Entries}        | list | returns map entries or list pairs|
 * </div>
 *
 */
public class Entries extends UnaryFunction {
	
	private static final long serialVersionUID = 410L;
	/**
	 * Placed in the value slot when a list entry has no value.
	 */
	protected final Object nullValue;
	
	public Entries(Object nullValue) {
		this.nullValue = nullValue;
	}
	
	
	@Override
	public Object eval(Object val) throws EvaluationException {
		if(val instanceof List) {
			return eval((List)val);
		}
		if(val instanceof Map) {
			return eval((Map)val);
		}
		throw new IllegalParameterException(this, 0, val);

	}
	
	

	protected Object eval(List<Object> vector) throws EvaluationException {
		Vector result = new Vector();
		for(Object o:vector) {
			try {
				Vector pair = new Vector();
				if(o instanceof List) {
					List list = (List)o;
					// An empty inner list makes get(0) throw, and that is reported below as an
					// EvaluationException naming the element. Example: [[1,2],[3],4] gives
					// [[1,2],[3,nullValue],[4,nullValue]].
					pair.add(list.get(0));
					if(list.size()>1) {
						// Elements past index 1 are dropped, so [1,2,3] yields [1,2].
						pair.add(list.get(1));
					} else {
						pair.add(nullValue);
					}
				} else {
					pair.add(o);
					pair.add(nullValue);
				}
				result.add(pair);
			} catch(IndexOutOfBoundsException e) {
				throw new EvaluationException(JepMessages.format("misc.dictionary.AllEntriesShouldBeLists",o)); //$NON-NLS-1$
			}
		}
		return result;
	}
	
	protected Object eval(Map<Object, Object> map) throws EvaluationException {
		Vector result = new Vector();
		// A value stored as null in the map stays null here, because nullValue is substituted only
		// for list input.
		for(Map.Entry<Object, Object> e:map.entrySet()) {
			Vector pair = new Vector();
			pair.add(e.getKey());
			pair.add(e.getValue());
			result.add(pair);
		}
		return result;
	}

}
