package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.NaryFunction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * Creates a map from entries.
 * 
 * <p>Note that a {@link HashMap} does not keep the order of the elements and only stores one value per key.
 */
public class MakeMap extends NaryFunction {
	private static final long serialVersionUID = 410L;

	public enum Type {
		HashMap,
		LinkedMap,
		TreeMap, 
		Supplier}


	/** The value to be returned if an entry is a single item. e.g. given [a, b], "a" would return the null value.
	 */
	protected Object nullValue;
	protected final Supplier<Map<Object, Object>> sup;
	protected final Type type;

	public MakeMap(Type type) {
		// Type.Supplier has no built-in map and is only valid with the Supplier constructor;
		// passing it here throws IllegalArgumentException.
		this.sup = switch(type) {
		case HashMap -> () -> new HashMap<>();
		case LinkedMap -> () -> new LinkedHashMap<>();
		case TreeMap -> () -> new TreeMap<>();
		default -> throw new IllegalArgumentException(type.toString());
		};
		this.type = type;
	}

	public MakeMap(Supplier<Map<Object, Object>> sup) {
		this.sup = sup;
		this.type = Type.Supplier;
	}
	
	@Override
	public boolean checkNumberOfParameters(int n) {
		return n==1 || n==0;
	}

	@Override
	public Object eval(Object[] o) throws EvaluationException {
		var map = sup.get();
		// With no argument an empty map is returned.
		if(curNumberOfParameters==0) {
			return map;
		}
		var arg = o[0];
		if(arg instanceof Map mp) {
			map.putAll(mp);
			return map;
		}
		var a = asType(List.class, 0, arg);
		if(a.isEmpty()) {
			return map;
		}
		// Only the first element decides the layout. When it is a list, every element must be a
		// list; with flat elements each item becomes a key mapped to the null value.
		if(a.getFirst() instanceof List) {
			for(var o2: a) {
				var l = asType(List.class, 0, o2);
				if(l.size()>1) {
					// A later duplicate key overwrites the earlier one, e.g. [[a,1],[a,2]] gives
					// {a=2}.
					map.put(l.getFirst(), l.get(1));
				} else if(l.size()>0) {
					map.put(l.getFirst(), nullValue);
				} else {
					throw new EvaluationException(JepMessages.format("functions.AtLestOneArgumentIsRequired", getName()));
				}
			}
		} else {
			for(var o2: a) {
				map.put(o2, nullValue);
			}
		}
		return map;
	}

	@Override
	public String getDescription() {
		return getDescriptionWithType(type.toString());
	}
	
}
