package com.brarovel.jep.misc;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepException;
import com.brarovel.jep.Variable;
import com.brarovel.jep.VariableFactory;
import com.brarovel.jep.VariableTable;

import java.util.Collection;
import java.util.Set;

/**
 * Variable table implementation which allows the Decorator pattern 
 * to be used with a base VariableTable. 
 * When a DecoratingVariableTable is constructed with a base
 * VariableTable instance, all access to the instance is forwarded 
 * to the base instance unless overridden.
 *  
 */
public class DecoratingVariableTable extends VariableTable {
	private static final long serialVersionUID = 300L;
	/**
	 * When null this table uses its own storage inherited from VariableTable; when set, nearly
	 * every operation goes to the base and the inherited storage stays unused.
	 */
	private final VariableTable base;
	
	/**
	 * Protected constructor used by getLightWeightInstance. 
	 */
	protected DecoratingVariableTable() {
		// No base and no copied contents, so this instance acts as a plain table.
		base = null;
	}

	/**
	 * Protected constructor which copies the supplied table; no base is set.
	 * @param base the VariableTable whose contents are copied
	 */
	protected DecoratingVariableTable(VariableTable base) {
		// Copies the contents into this table's own storage and leaves base null, so it acts as an
		// independent table rather than a decorator.
		super(base);
		this.base = null;
	}
	
	
	/**
	 * Construct a decorating VariableTable around a base VT. 
	 * @param base Base instance.
	 */
	protected DecoratingVariableTable(VariableTable base, boolean decorator) {
		// The flag only tells this constructor apart from the copying one; its value is never
		// read.
		this.base = base;
	}

	/** 
	 * @see com.brarovel.jep.VariableTable#addVariable(String)
	 */
	@Override
	public Variable addVariable(String name) {
		return base!=null ? base.addVariable(name) : super.addVariable(name);
	}
	
	/** 
	 * @see com.brarovel.jep.VariableTable#addVariable(String name,Object value)
	 */
	@Override
	public Variable addVariable(String name, Object value) throws JepException {
		return base!=null ? base.addVariable(name, value) : super.addVariable(name, value);
	}	

	/** 
	 * @see com.brarovel.jep.VariableTable#addConstant(String,Object value)
	 */
	@Override
	public Variable addConstant(String name,Object value) throws JepException {
		return base!=null ? base.addConstant(name, value) : super.addConstant(name, value);
	}	

	/** 
	 * @see com.brarovel.jep.VariableTable#getVariable(String)
	 */
	@Override
	public Variable getVariable(String name) {
		return base!=null ? base.getVariable(name) : super.getVariable(name);
	}

	
	/** 
	 * @see com.brarovel.jep.VariableTable#remove(String)
	 */
	@Override
	public Variable remove(String name) {
		return base!=null ? base.remove(name) : super.remove(name);
	}


	/** 
	 * @see com.brarovel.jep.VariableTable#clear()
	 */
	@Override
	public void clear() {
		if(base!=null)
			base.clear();
		else
			super.clear();
	}
	
	/** 
	 * @see com.brarovel.jep.VariableTable#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return base!=null ? base.isEmpty() : super.isEmpty();
	}

	/** 
	 * @see com.brarovel.jep.VariableTable#getVariables()
	 */
	@Override
	public Collection<Variable> getVariables() {
		return base!=null ? base.getVariables() : super.getVariables();
	}


	/** 
	 * @see com.brarovel.jep.VariableTable#remove(Variable v)
	 */
	@Override
	public Variable remove(Variable v) {
		return base!=null ? base.remove(v) : super.remove(v);
	}

	/** 
	 * @see com.brarovel.jep.VariableTable#containsKey(String v)
	 */
	@Override
  public boolean containsKey(String key) {
    return base!=null ? base.containsKey(key) : super.containsKey(key);
  }


  /** 
	 * @see com.brarovel.jep.VariableTable#containsVariable(com.brarovel.jep.Variable)
	 */
	@Override
	public boolean containsVariable(Variable v) {
		return base!=null ? base.containsVariable(v) : super.containsVariable(v);
	}


	/** 
	 * @see com.brarovel.jep.VariableTable#removeNonConstants()
	 */
	@Override
	public void removeNonConstants() {
		if(base!=null)
			base.removeNonConstants();
		else
			super.removeNonConstants();
	}

	/** 
	 * @see com.brarovel.jep.VariableTable#setVariableFactory(com.brarovel.jep.VariableFactory)
	 */
	@Override
	public void setVariableFactory(VariableFactory varFactory) {
		if(base!=null)
			base.setVariableFactory(varFactory);
		else
			super.setVariableFactory(varFactory);
	}

	/** 
	 * @see com.brarovel.jep.VariableTable#getVariableFactory()
	 */
	@Override
	public VariableFactory getVariableFactory() {
		return base!=null ? base.getVariableFactory() : super.getVariableFactory();
	}

  /** 
   * @see com.brarovel.jep.VariableTable#keySet()
   */
	@Override
  public Set<String> keySet() {
    return base!=null ? base.keySet() : super.keySet();
  }

  /** 
   * @see com.brarovel.jep.VariableTable#values() 
   */
	@Override
  public Collection<Variable> values() {
    return base!=null ? base.values() : super.values();
  }

  /** 
   * @see com.brarovel.jep.VariableTable#size() 
   */
  @Override
  public int size() {
    return base!=null ? base.size() : super.size();
  }

  /**
	 * @see com.brarovel.jep.VariableTable#toString()
	 */
  @Override
  public String toString() {
  	return base!=null ? base.toString(): super.toString();
  }

	/** 
	 * @see com.brarovel.jep.VariableTable#copyConstantsFrom(com.brarovel.jep.VariableTable)
	 */
	@Override
	public void copyConstantsFrom(VariableTable st) {
		// Not passed to the base: the inherited copy reads and adds through getVariable and
		// addConstant, which go to the base when one is set and keep a subclass's overrides.
		super.copyConstantsFrom(st);
	}

	/** 
	 * @see com.brarovel.jep.VariableTable#copyVariablesFrom(com.brarovel.jep.VariableTable)
	 */
	@Override
	public void copyVariablesFrom(VariableTable st) {
		if(base!=null)
			base.copyVariablesFrom(st);
		else
			super.copyVariablesFrom(st);
	}
	
	/** 
	 * @see com.brarovel.jep.VariableTable#clearValues()
	 */
	@Override
	public void clearValues() {
		if(base!=null)
			base.clearValues();
		else
			super.clearValues();
	}
	
	/** 
	 * Return the base of this wrapper, may be null.
	 *  
	 * @return base 
	 */
	public VariableTable getBase() {
		return base;
	}

	/**
	 * Get a light weight clone, either of the base or a new instance of this class.
	 * 
	 * @see com.brarovel.jep.VariableTable#getLightWeightInstance()
	 */
	@Override
	public JepComponent getLightWeightInstance() {
		if(base!=null) {
			// The light-weight copy decorates a light-weight copy of the base, keeping the same
			// delegating structure.
			return new DecoratingVariableTable((VariableTable) base.getLightWeightInstance(), false);
		} else {
			return new DecoratingVariableTable();
		}
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.VariableTable#init(com.brarovel.jep.Jep)
	 */
	@Override
	public void init(Jep jep) {
		// Both the base and this table are initialised, so the inherited state is also set up for
		// the no-base path.
		if(base!=null)
			base.init(jep);
		super.init(jep);
	}
	
}
