package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.PrintVisitor;
import com.brarovel.jep.functions.NaryFunction;
import com.brarovel.jep.parser.Node;

import java.util.HashMap;

/**
 * Builds a map from {@link Entry} arguments.
 * 
 * <p> Printed as a brace-delimited, separated list of its entries.
 */
public class MapPfmc extends NaryFunction implements PrintVisitor.PrintRulesI {
	private static final long serialVersionUID = 410L;

	/** The class used to store a key and its value */
	public static record Entry(Object key, Object value) {}

	

	@Override
	public Object eval(Object[] o) throws EvaluationException {
		// A HashMap is used, so entry order is not kept and a repeated key keeps its last value.
		var map = new HashMap<Object, Object>();
		int c = 0;
		for(var o2: o) {
			// c++ gives the argument position, used in the type error for a non-Entry argument.
			var e = asType(Entry.class, c++, o2);
			map.put(e.key(), e.value());
		}
		return map;
	}

	@Override
	public void append(Node node, PrintVisitor pv) throws JepException {
		pv.append(JepMessages.getString("misc.dictionary.MapPfmc.LeftBrace"));
		int co = 0;
		// Separators go only between children, so {} prints for no entries and no separator
		// follows the last one.
		for(var c: node.children()) {
			if(co++>0) {
				pv.append(JepMessages.getString("misc.dictionary.MapPfmc.EntrySep"));
			}
			pv.visit(c);
		}
		pv.append(JepMessages.getString("misc.dictionary.MapPfmc.RightBrace"));
	}
	
	
	/** Builds an {@link Entry} from a key and, depending on the type, an optional value. */
	public static class MapEntryPfmc extends NaryFunction implements PrintVisitor.PrintRulesI {
		private static final long serialVersionUID = 410L;

		/** The type, whether the value may be omitted. */
		final DictionaryGrammarMatcher.Type type;

		/** The value used when no value is given. */
		private final Object nullValue;
		

		/**
		 * @param type whether the value may be omitted.
		 * @param nullValue the value used when no value is given.
		 */
		public MapEntryPfmc(DictionaryGrammarMatcher.Type type, Object nullValue) {
			// -1 allows a varying number of arguments when values may be omitted; otherwise
			// exactly two are required.
			super(type==DictionaryGrammarMatcher.Type.ALLOW_MISSING_VALUES?-1:2);
			this.type = type;
			this.nullValue = nullValue;
		}

		
		@Override
		public boolean checkNumberOfParameters(int n) {
			return n==2 || type==DictionaryGrammarMatcher.Type.ALLOW_MISSING_VALUES && n==1; 
		}

		@Override
		public Object eval(Object[] o) throws EvaluationException {
			// Length two always gives a full entry; length one is accepted only when missing
			// values are allowed.
			if(o.length==2) {
				return new Entry(o[0], o[1]);
			} else if(type==DictionaryGrammarMatcher.Type.ALLOW_MISSING_VALUES) {
				return new Entry(o[0], nullValue);
			} else {
				throw new EvaluationException(JepMessages.format(
						"FunctionIllegalNumberOfArguments", getName(), o.length));
			}
		}
		
		@Override
		public void append(Node node, PrintVisitor pv) throws JepException {
			pv.visit(node.jjtGetChild(0));
			// Only a one child node prints without the key-value separator, matching an entry with
			// an omitted value.
			if(node.jjtGetNumChildren()>1) {
				pv.append(JepMessages.getString("misc.dictionary.MapPfmc.KeyValueSep"));
				pv.visit(node.jjtGetChild(1));
			}
		}
		
	}

}
