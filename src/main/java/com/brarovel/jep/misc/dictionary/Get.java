package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.ZeroLengthBehaviourI;

import java.util.List;
import java.util.Map;

/**
 * Retrieves the value for a key from a list or map.
 * 
 * <p> A missing key is handled by the zero length behaviour.
 */

public class Get extends BinaryFunction implements ZeroLengthBehaviourI.DefaultZeroLengthBehaviourI {
	private static final long serialVersionUID = 410L;
	
	/** The value to be returned if an entry is a single item. e.g. given [a, b], "a" would return the null value.
	 */
	public final Object nullValue;
	protected ZeroLengthBehaviourI.ZeroLengthHelper zeroLengthHelper = new ZeroLengthBehaviourI.ZeroLengthHelper();

	public Get(Object nullValue) {
		super();
		this.nullValue = nullValue;
	}

	
	@Override
	public Object eval(Object a, Object b) throws EvaluationException {
		return switch (a) {
			case List<?> list -> eval(list, b);
			case Map map -> eval(map, b);
			case null, default -> throw new IllegalParameterException(this, 0, a);
		};
	}
	
	/**
	 * A stored null and a missing key both make get return null, so containsKey tells them apart;
	 * only a missing key uses the zero length behaviour.
	 */
	protected Object eval(Map<Object, Object> a, Object b) throws EvaluationException {
		var v = a.get(b);
		if(v==null && !a.containsKey(b)) {
			return zeroLengthResultOrException(getName());
		}
		return v;
	}

	/**
	 * The first matching entry wins. For example [[a,1],[a,2]] with key a gives 1, and [a,b] with
	 * key a gives the null value.
	 */
	protected Object eval(List<?> list, Object b) throws EvaluationException {
		for(var v: list) {
			if(v instanceof List l) {
				// Empty inner lists are skipped rather than matched.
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
		return zeroLengthResultOrException(getName());
	}

	/**
	 * The key is the receiver, so a null key throws NullPointerException; subclasses may override
	 * this to change matching.
	 */
	protected boolean equals(Object a, Object b) throws EvaluationException {
		return a.equals(b);
	}


	@Override
	public ZeroLengthBehaviourI getZeroLengthHelper() {
		return zeroLengthHelper;
	}


	@Override
	public String getErrorMessage(String name) {
		return JepMessages.format("misc.dictionary.KeyNotFound", name);
	}
	
}
