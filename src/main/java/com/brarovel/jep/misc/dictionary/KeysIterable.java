/*
 * Returns a lazy Iterable over the keys of a list or map. Nothing is read until iterator() is
 * called, and each call starts a fresh pass over the container's current contents.
 */
package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.UnaryFunction;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
 * Returns an iterator over all keys of a list or map.
 *
 * <p>Note keys values and entries are only enumerated on demand.  
**/
public class KeysIterable extends UnaryFunction {
    
	private static final long serialVersionUID = 410L;


	@Override
	public Object eval(Object target) throws EvaluationException {
		// Lists are matched before the switch; anything other than a map, including null, is
		// rejected as parameter 0.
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
				return map.keySet().iterator();
			}
		};
	}


	/**
	 * Yields the first element of each nested list and other elements unchanged, e.g. [[a,1], b]
	 * gives a then b.
	 */
	static class ListIterator implements Iterator<Object> {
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
			if(o instanceof List l) {
				// An empty nested list makes get(0) throw here, during iteration, rather than when
				// eval runs.
				return l.get(0);
			}
			return o;
		}
	}
	
}
