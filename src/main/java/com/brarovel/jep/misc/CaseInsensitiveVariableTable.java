package com.brarovel.jep.misc;

import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepException;
import com.brarovel.jep.Variable;
import com.brarovel.jep.VariableTable;

/**
 * Case insensitive variable table.
 * 
 * 
 */
public class CaseInsensitiveVariableTable extends DecoratingVariableTable {
	private static final long serialVersionUID = 300L;

	/**
	 * Creates a new instance of VariableTable.
	 */
	public CaseInsensitiveVariableTable() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.VariableTable#VariableTable(com.brarovel.jep.VariableTable)
	 */
	public CaseInsensitiveVariableTable(VariableTable vt) {
		super(vt);
	}
	
	/**
	 * Creates a decoratorInstance. 
	 * 
	 * @param base Base instance.
	 */
	private CaseInsensitiveVariableTable(VariableTable base, boolean decorator) {
		super(base, decorator);
	}

  /**
   * Creates a decorating class which passes through operations to the supplied class.
   * @param base base instance.
   */
  public static CaseInsensitiveVariableTable decoratorInstance(VariableTable base) {
    return new CaseInsensitiveVariableTable(base, false);
  }

	/** 
	 * @see com.brarovel.jep.VariableTable#addVariable(String)
	 */
	@Override
	public Variable addVariable(String name) {
		// Every name-based entry point lowercases before delegating, so a base table only ever
		// sees lowercase names.
		return super.addVariable(name.toLowerCase());
	}

  /** 
   * @see com.brarovel.jep.VariableTable#addConstant(String, Object)
   */
	@Override
	public Variable addConstant(String name, Object value) throws JepException {
		return super.addConstant(name.toLowerCase(), value);
	}

	/** 
	 * @see com.brarovel.jep.VariableTable#addVariable(String name,Object value)
	 */
	@Override
	public Variable addVariable(String name, Object value) throws JepException {
		return super.addVariable(name.toLowerCase(), value);
	}	

	/** 
	 * @see com.brarovel.jep.VariableTable#getVariable(String)
	 */
	@Override
	public Variable getVariable(String name) {
		// Relies on the stored keys having been lowercased by the add methods; entries copied in
		// with mixed case would not be found.
		return super.getVariable(name.toLowerCase());
	}



	/** 
	 * @see com.brarovel.jep.VariableTable#remove(String)
	 */
	@Override
	public Variable remove(String name) {
		return super.remove(name.toLowerCase());
	}

	/** 
	 * @see com.brarovel.jep.VariableTable#containsKey(String)
	 */
	@Override
	public boolean containsKey(String key) {
		return super.containsKey(key.toLowerCase());
	}


	@Override
	public JepComponent getLightWeightInstance() {
		// Keeps the decorator around a light-weight copy of the base, so the copy still applies
		// case folding.
		if(getBase()!=null) {
			return new CaseInsensitiveVariableTable((VariableTable) getBase().getLightWeightInstance(), false);
		} else {
			return new CaseInsensitiveVariableTable();
		}
	}
}
