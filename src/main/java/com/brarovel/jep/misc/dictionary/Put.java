package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.NaryFunction;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Sets the value of a key in a list or map.
 * Also serves as an add when the key is not present.
 * 
 * <p> Returns the previous value, or the null value if there was none.
 */

public class Put extends NaryFunction {
	private static final long serialVersionUID = 410L;
	
	/** The value to be returned if an entry is a single item. e.g. given [a, b], "a" would return the null value.
	 */
	protected Object nullValue;
	public final Type type;

	public Put(Type type, Object nullValue) {
		// -1 lets the two argument form through when missing values are allowed.
		super(type == Type.REQUIRE_VALUES ? 3 : -1);
		this.nullValue = nullValue;
		this.type = type;
	}

	@Override
	public boolean checkNumberOfParameters(int n) {
		return n==3 || type==Type.ALLOW_MISSING_VALUES && n==2;
	}
	
	@Override
	public Object eval(Object[] o) throws EvaluationException {
		var a = o[0];
		var b = o[1];
		// In the two argument form the value is the null value.
		var c = curNumberOfParameters==2?nullValue:o[2];
		return switch (a) {
			case List list -> eval(list, b, c);
			case Map map -> eval(map, b, c);
			case null, default -> throw new IllegalParameterException(this, 0, a);
		};
	}
	
	protected Object eval(Map<Object, Object> a, Object b, Object c) {
		// Map.put returns null for both a new key and a previous null value; both give the null
		// value.
		var v = a.put(b, c);
		if(v==null) {
			return nullValue;
		}
		return v;
	}

	@SuppressWarnings("rawtypes")
	protected Object eval(List<Object> list, Object b, Object c) throws EvaluationException {
		boolean has1D = false;
		boolean has2D = false;
		for(var v: list) {
			if(v instanceof List l) {
				has2D = true;
				if(l.size()>0 && equals(b, l.get(0))) {
					if(l.size()>1) {
						if(curNumberOfParameters==3) {
							// Returns the old value. In the two argument form the value is removed
							// instead, so [a,1] becomes [a].
							return l.set(1, c);
						} else {
							return l.remove(1);
						}
					} else {
						if(curNumberOfParameters==3) {
							// A one element entry [a] is extended in place to [a, c].
							l.add(1, c);
							return nullValue;
						} else {
							return nullValue;
						}
					}
				}
			} else {
				has1D = true;
				if(equals(b, v)) {
					if(curNumberOfParameters==3) {
						// A flat item cannot take a value, so the three argument form fails when
						// the key matches one.
						throw new EvaluationException(JepMessages.format("misc.dictionary.AllEntriesShouldBeLists", v));
					} else {
						return nullValue;
					}
				}
			}
		}
		// A list with only flat items stays flat: a key alone is appended, and a key with a value
		// is rejected. An empty or mixed list gets a new entry list.
		if(has1D && !has2D) {
			if(curNumberOfParameters==3) {
				throw new EvaluationException(JepMessages.format("misc.dictionary.CannotPutWithValueTo1DList", list));
			} else {
				list.add(b);
				return nullValue;
			}
		} else {
			var v = new Vector<Object>();
			v.add(b);
			if(curNumberOfParameters==3) {
				v.add(c);
			}
			list.add(v);
			return nullValue;
		}
	}


	protected boolean equals(Object a, Object b) throws EvaluationException {
		return a.equals(b);
	}


	public enum Type {
		REQUIRE_VALUES, ALLOW_MISSING_VALUES; 
	}
	
}
