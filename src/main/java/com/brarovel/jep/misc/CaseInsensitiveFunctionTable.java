package com.brarovel.jep.misc;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.PostfixMathCommandI;

import java.util.Map;

/**
 * Case insensitive function table.
 * 
 * 
 */
public class CaseInsensitiveFunctionTable extends FunctionTable {
	private static final long serialVersionUID = 300L;

	/** 
	 * Creates a new instance of FunctionTable.
	 */
	public CaseInsensitiveFunctionTable() {
		super();
	}
	
	/**
	 * Protected constructor used by shallow copy.
	 * 
	 * @param other Map from which to create new instance.
	 */
	protected CaseInsensitiveFunctionTable(Map<String, PostfixMathCommandI> other) {
		super(other);
	}

	@Override
	public PostfixMathCommandI getFunction(String name) {
		// Lookups lowercase the key, so "Sin", "SIN" and "sin" all find the same entry, provided
		// every key was stored lowercased.
		return table.get(name.toLowerCase());
	}

	@Override
	public PostfixMathCommandI addFunction(String name, PostfixMathCommandI function) {
		// The function object keeps the caller's spelling as its name while the table key is
		// lowercased; a null function is stored without renaming.
		if(function!=null)
			// ammend the name of the function object
			function.setName(name);
		// add the fuction to the table
		return  table.put(name.toLowerCase(),function);
	}
  
	@Override
  public boolean containsKey(String name) {
		// Lowercased to match the keys written by addFunction.
		return super.containsKey(name.toLowerCase());
  }

	@Override
	public FunctionTable shallowCopy() {
	  // The copy keeps the lowercased keys and, being built with this class, keeps the
	  // case-insensitive lookups.
	  Map<String, PostfixMathCommandI> map = threadSafeMapCopy();
		return new CaseInsensitiveFunctionTable(map);
	}
}
