package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.UnaryFunction;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
 * Returns an iterator over all values of a list or map.
 *
 * <p> if a list element is not a list, or has no value, the null value is returned for it.
 * 
 * <p>Note keys values and entries are only enumerated on demand.  
**/
public class ValuesIterable extends UnaryFunction {
    
	private static final long serialVersionUID = 410L;

	protected final Object nullValue;

	public ValuesIterable(Object nullValue) {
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

	protected Iterable<Object> eval(List<Object> list) throws EvaluationException {
		return new Iterable<Object>() {
			@Override
			public Iterator<Object> iterator() {
				return new ListIterator(list);
			}
		};
	}

	protected Iterable<Object> eval(Map<Object, Object> map) throws EvaluationException {
		return new Iterable<Object>() {
			@Override
			public Iterator<Object> iterator() {
				// The map's own values iterator is returned, so removing through it also removes
				// entries from the map.
				return map.values().iterator();
			}
		};
	}


	/**
	 * This is an inner class, not static like the other iterators, because it reads nullValue from
	 * the enclosing function.
	 */
	class ListIterator implements Iterator<Object> {
		private Iterator<Object> itt;

		public ListIterator(List<Object> list) {
			this.itt = list.iterator();
		}

		@Override
		public boolean hasNext() {
			return itt.hasNext();
		}

		@Override
		public Object next() {
			var o = itt.next();
			// Unlike KeysIterable, an empty inner list does not throw here; it gives the null
			// value.
			if(o instanceof List l) {
				if(l.size()>1) {
					return l.get(1);
				} else {
					return nullValue;
				}
			}
			return nullValue;
		}
	}
}
