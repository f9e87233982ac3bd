package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.UnaryFunction;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/** 
 * Returns an iterator over all entries of a list or map.
 *
 * <p>Each entry in the iterator is a two element Vector. 
 * If the key has no value it is substituted with the null value.
 * 
 * <p>Note keys values and entries are only enumerated on demand.  
**/
public class EntriesIterable extends UnaryFunction {
    
	private static final long serialVersionUID = 410L;
	
	/** The value to be returned if an entry is a single item. e.g. given [a, b], "a" would return the null value.
	 */
	protected final Object nullValue;

	public EntriesIterable(Object nullValue) {
		super();
		this.nullValue = nullValue;
	}

	
	


	@Override
	public Object eval(Object target) throws EvaluationException {
		// Lists are tested before the switch, so a value that is both a List and a Map is treated
		// as a list.
		if(target instanceof List list) 
			return eval(list);
		return  switch(target) {
			case Map map -> 
				eval(map);
			case null, default ->
				throw new IllegalParameterException(this, 0, target);
		};
	}

	protected Iterable<Vector<Object>> eval(List<Object> list) throws EvaluationException {
		return new Iterable<Vector<Object>>() {
			@Override
			public Iterator<Vector<Object>> iterator() {
				// Each call to iterator() starts a fresh pass over the live list, so the result
				// can be iterated more than once and sees later changes.
				return new ListIterator(list, nullValue);
			}
		};
	}

	protected Iterable<Vector<Object>> eval(Map<Object, Object> map) throws EvaluationException {
		return new Iterable<Vector<Object>>() {
			@Override
			public Iterator<Vector<Object>> iterator() {
				return new MapIterator(map.entrySet());
			}
		};
	}

	static class ListIterator implements Iterator<Vector<Object>> {
		private Iterator<Object> itt;
		protected final Object nullValue;

		public ListIterator(List<Object> list, Object nullValue) {
			this.itt = list.iterator();
			this.nullValue = nullValue;
		}

		public boolean hasNext() {
			return itt.hasNext();
		}

		/**
		 * A list entry gives [first, second], or [first, null value] when it has one element; a
		 * plain item x gives [x, null value].
		 */
		public Vector<Object> next() {
			Object o = itt.next();
			var v = new Vector<Object>();
			if(o instanceof List l) {
				// An empty inner list throws IndexOutOfBoundsException here, only when that entry
				// is reached.
				v.add(l.get(0));
				if(l.size()>1) {
					v.add(l.get(1));
				} else {
					v.add(nullValue);
				}
			} else {
				v.add(o);
				v.add(nullValue);
			}
			return v;
		}
	}

	static class MapIterator implements Iterator<Vector<Object>> {
		private Iterator<Map.Entry<Object,Object>> itt;

		public MapIterator(Set<Map.Entry<Object,Object>> entries) {
			this.itt = entries.iterator();
		}

		public boolean hasNext() {
			return itt.hasNext();
		}

		/**
		 * Map entries are copied into a new two element Vector, so changing the Vector does not
		 * change the map.
		 */
		public Vector<Object> next() {
			Map.Entry<Object,Object> e = itt.next();
			var v = new Vector<Object>(2);
			v.add(e.getKey());
			v.add(e.getValue());
			return v;
		}
	}
}
