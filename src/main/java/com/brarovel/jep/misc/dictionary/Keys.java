/*
 * Collects the keys of a list or map into a new Vector. eval dispatches on the argument's type: a
 * map gives its key set, and a list gives each nested list's first element, or the element itself
 * when it is not a list.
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
 * Returns the keys of a list or map.
 * 
 * <p> values are ignored
**/
public class Keys extends UnaryFunction {
	private static final long serialVersionUID = 410L;


	@Override
	public Object eval(Object a) throws EvaluationException {
		return switch (a) {
			case List<?> list -> eval(list);
			case Map map -> eval(map);
			case null, default -> throw new IllegalParameterException(this, 0, a);
		};
	}

	protected Object eval(Map<Object, Object> a) throws EvaluationException {
			return new Vector<>(a.keySet());
	}

	protected Object eval(List<?> list) throws EvaluationException {
		var v = new Vector<Object>();
		for(var o: list) {
			try {
			// An empty nested list has no first element, so its IndexOutOfBoundsException is
			// turned into an EvaluationException naming that entry.
			if(o instanceof List l) {
				v.add(l.get(0));
			} else {
				v.add(o);
			}
			} catch(IndexOutOfBoundsException e) {
				throw new EvaluationException(JepMessages.format("misc.dictionary.AllEntriesShouldBeLists", o));
			}
		}
		return v;
	}
	
}
