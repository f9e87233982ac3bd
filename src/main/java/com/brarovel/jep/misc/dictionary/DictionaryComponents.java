package com.brarovel.jep.misc.dictionary;

import com.brarovel.jep.EmptyOperatorTable;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable2;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.configurableparser.ConfigurableParser;
import com.brarovel.jep.configurableparser.matchers.SymbolTokenMatcher;
import com.brarovel.jep.configurableparser.tokens.SymbolToken;
import com.brarovel.jep.configurableparser.tokens.Token;
import com.brarovel.jep.misc.OneShotComponent;

import java.util.function.Supplier;

/**
 * JepComponent to add dictionary functions and operators.
 */
public class DictionaryComponents extends OneShotComponent {

	private static final long serialVersionUID = 410L;

	/** Type of dictionary/list. */
	public enum Type {
		/* Allow missing values */
		MAP_MISSING_VALUES, 
		/* Missing values are an error */
		MAP_REQUIRE_VALUES, 
		/* Allow missing values */
		LIST_MISSING_VALUES, 
		/* Missing values are an error */
		LIST_REQUIRE_VALUES;
	}
	
	/** Type of the table to use. */
	final Type type;
	/** Null value used for missing map entries. */
	protected final Object nullValue;

	/** Construct map or list.
	 * @param type the type of table to use (MAP_MISSING_VALUES etc.)
	 */
	public DictionaryComponents(Type type) {
		// The default null value is a fresh object that compares only to itself, so it cannot
		// clash with any real value; its text is only for display.
		this(type, new Object() {
			@Override
			public String toString() {
				return JepMessages.getString("misc.dictionary.DictionaryComponents.NullValue"); //$NON-NLS-1$;
			}
		});
	}

	/** Construct map or list.
	 * @param type the type of table to use (MAP_MISSING_VALUES etc.)
	 * @param nullValue the null value to be used for missing map entries
	 */
	public DictionaryComponents(Type type, Object nullValue) {
		this.type = type;
		this.nullValue = nullValue;
	}

	/** Adds the dictionary tokens, operators, grammar matcher and functions. */
	@Override
	public void firstInit(Jep jep) {
		OperatorTable2 ot = jep.getOperatorTable2();
		ConfigurableParser cp = (ConfigurableParser)jep.getParser();
		SymbolTokenMatcher stm = cp.getSymbolTokenMatcher();

		// check for any existing definitions
		Token eq  = cp.getToken(JepMessages.getString("misc.dictionary.DictionaryComponents.KeyValueSepSymbol")); //$NON-NLS-1$
		// Existing tokens are reused, so a symbol the parser already knows is not registered a
		// second time.
		if(eq==null) {
			eq = new SymbolToken(JepMessages.getString("misc.dictionary.DictionaryComponents.KeyValueSepSymbol")); //$NON-NLS-1$
			stm.add((SymbolToken) eq);
		}
		Token lBrace  = cp.getToken(JepMessages.getString("misc.dictionary.DictionaryComponents.LBraceSymbol")); //$NON-NLS-1$
		if(lBrace==null) {
			lBrace = new SymbolToken(JepMessages.getString("misc.dictionary.DictionaryComponents.LBraceSymbol")); //$NON-NLS-1$
			stm.add((SymbolToken) lBrace);
		}
		Token rBrace  = cp.getToken(JepMessages.getString("misc.dictionary.DictionaryComponents.RBraceSymbol")); //$NON-NLS-1$
		if(rBrace==null) {
			rBrace = new SymbolToken(JepMessages.getString("misc.dictionary.DictionaryComponents.RBraceSymbol")); //$NON-NLS-1$
			stm.add((SymbolToken) rBrace);
		}
		
		Token comma  = cp.getToken(JepMessages.getString("misc.dictionary.DictionaryComponents.EntrySepSymbol")); //$NON-NLS-1$
		if(comma==null) {
			comma = new SymbolToken(JepMessages.getString("misc.dictionary.DictionaryComponents.EntrySepSymbol")); //$NON-NLS-1$
			stm.add((SymbolToken) comma);
		}
		
		Operator list = ot.getList();
		Operator entries = null;
		Operator entry = null;
		DictionaryGrammarMatcher.Type gType = null;
		
		switch(type) {
		case MAP_MISSING_VALUES:
			// The flags 16387 (n-ary, not in the parser) and the shared list operator as a base
			// make map literals build through MapPfmc rather than as plain lists.
			entries = new Operator("map", //$NON-NLS-1$
					new MapPfmc(),
					16387);
			entry = new Operator("entry", //$NON-NLS-1$
					new MapPfmc.MapEntryPfmc(DictionaryGrammarMatcher.Type.ALLOW_MISSING_VALUES,nullValue),
					16387);
			ot.addOperator(DictionaryKeys.MAP,entries,list);
			ot.addOperator(DictionaryKeys.ENTRY, entry, list);
			gType = DictionaryGrammarMatcher.Type.ALLOW_MISSING_VALUES;
			break;
		case MAP_REQUIRE_VALUES:
			entries = new Operator("map", //$NON-NLS-1$
					new MapPfmc(),
					16387);
			entry = new Operator("entry", //$NON-NLS-1$
					new MapPfmc.MapEntryPfmc(DictionaryGrammarMatcher.Type.DONT_ALLOW_MISSING_VALUES,nullValue),
					16387);
			ot.addOperator(DictionaryKeys.MAP,entries,list);
			ot.addOperator(DictionaryKeys.ENTRY, entry, list);
			gType = DictionaryGrammarMatcher.Type.DONT_ALLOW_MISSING_VALUES;
			break;
		case LIST_MISSING_VALUES:
			// List types reuse the list operator for both the whole literal and each entry, so an
			// entry becomes a nested list such as [key, value] or [key].
			entries = list;
			entry = list;
			gType = DictionaryGrammarMatcher.Type.ALLOW_MISSING_VALUES;
			break;
		case LIST_REQUIRE_VALUES:
			entries = list;
			entry = list;
			gType = DictionaryGrammarMatcher.Type.DONT_ALLOW_MISSING_VALUES;
			break;
		default:
			break;
		}
		
		
		
		// Computed from type rather than gType, so addFunctions gets the same rule the grammar
		// uses.
		boolean allowMissing = (type==Type.LIST_MISSING_VALUES || type==Type.MAP_MISSING_VALUES);

		// The matcher is added before init so that init reaches it and the matcher gets its
		// NodeFactory; without that step, match would fail on a null factory.
		cp.addGrammarMatcher(new DictionaryGrammarMatcher(gType,lBrace,rBrace,eq,comma,entries,entry));
		
		// re-initialise the parser with the new matcher
		cp.init(jep);
		
		addFunctions(jep, allowMissing);
	}
	
	/** 
	 * Add dictionary functions.
	 * 
	 * @param j the jep instance
	 * @param allowMissing whether to allow entries with missing values
	 */
	protected void addFunctions(Jep j, boolean allowMissing) {
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.Clear"), ()->new Clear(nullValue)); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.Size"), ()->new Size()); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.Remove"), ()->new Remove(nullValue)); //$NON-NLS-1$
		// Put is told whether missing values are allowed so that it follows the same rule as the
		// literal syntax.
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.Put"), ()->new Put(allowMissing?Put.Type.ALLOW_MISSING_VALUES:Put.Type.REQUIRE_VALUES,nullValue)); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.GetOr"), ()->new GetOr(nullValue)); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.Get"), ()->new Get(nullValue)); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.ContainsKey"), ()->new ContainsKey()); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.Keys"), ()->new Keys()); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.Values"), ()->new Values(nullValue)); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.Entries"), ()->new Entries(nullValue)); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.EntriesIterable"), ()->new EntriesIterable(nullValue)); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.KeysIterable"), ()->new KeysIterable()); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.ValuesIterable"), ()->new ValuesIterable(nullValue)); //$NON-NLS-1$
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.HashMap"), ()->new MakeMap(MakeMap.Type.HashMap));
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.LinkedMap"), ()->new MakeMap(MakeMap.Type.LinkedMap));
		putIfSet(j, JepMessages.getString("misc.dictionary.DictionaryComponents.TreeMap"), ()->new MakeMap(MakeMap.Type.TreeMap));
	}
	
	/** Adds the function unless the name is null or starts with "!". */
	protected void putIfSet(Jep j, String name, Supplier<PostfixMathCommandI> supplier) {
		// A null name or one starting with "!" lets the message bundle disable a single function
		// without changing code.
		if(name!=null && !name.startsWith("!")) {
			j.addFunction(name, supplier.get());
		}
	}

	/**
	 * The type of table to use.
	 * @return the type
	 */
	public Type getType() {
		return type;
	}
	
	/**
	 * The default value of a missing map entry.
	 * @return null value
	 */
	public Object getNullValue() {
		return nullValue;
	}
	
	public enum DictionaryKeys implements EmptyOperatorTable.OperatorKey {
		MAP, ENTRY;
	}

}
