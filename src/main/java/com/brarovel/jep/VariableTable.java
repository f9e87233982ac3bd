package com.brarovel.jep;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * A class to hold the value of variables in a given state.
 * <p>
 * The actual values stored in the hash table are references to {@link Variable}
 * class. This allows easy access to the value, but also allows the hash tabled
 * to be copied to store different sets of variables.
 */
public class VariableTable implements JepComponent {

	private static final long serialVersionUID = 300L;
	/** 
	 * The table of variables for this object. 
	 * Maps variable name to the variable instance.
	 */
	protected final HashMap<String, Variable> table = new HashMap<>();
	/** The factory used to generate instances of the Variable objects */
	protected transient VariableFactory vf;

	//////////////////////////////////////////////////////////////////////////////
	//// constructors and Jepcomponent init

	/**
	 * Default constructor for VariableTable, creating an empty table.
	 */
	public VariableTable() {

	}

	/**
	 * Construct a copy of another VariableTable instance. All the
	 * {@link Variable}s in vt are copied to the new one.
	 * 
	 * @param vt VariableTable to copy
	 */
	public VariableTable(VariableTable vt) {
		// Only name, value and constant flag are copied; valid flags and hook properties are not.
		// The new table takes vt's factory, which addVariable and addConstant use for new names.
		this();
		vf = vt.getVariableFactory();
		try {
			for (Variable v : vt.getVariables()) {
				if(v.isConstant())
					this.addConstant(v.getName(), v.getValue());
				else
					this.addVariable(v.getName(), v.getValue());
			}
		} catch (JepException e) {	
			// should never happen
			e.printStackTrace();
		}
	}

	@Override
	public void init(Jep jep) {
		setVariableFactory(jep.getVariableFactory());
	}

	/**
	 * Set the variable factory. This is the object responsible for creating
	 * {@link Variable}s.
	 * <p>
	 * This is set from the Jep instance in {@link #init(Jep)}.
	 * 
	 * @param vf the variable factory
	 */
	public void setVariableFactory(VariableFactory vf) {
		this.vf = vf;
	}

	/**
	 * Get the variable factory.
	 * 
	 * @see #setVariableFactory(VariableFactory)
	 * @return the variable factory
	 */
	public VariableFactory getVariableFactory() {
		return vf;
	}

	//////////////////////////////////////////////////////////////////////////////
	//// methods to add

	/**
	 * Add a variable using the variable factory's default value.
	 * If the Variable already exists then the value is not set.
	 * 
	 * @param name the name of the variable to add
	 * @return the added Variable
	 */
	public Variable addVariable(String name) {
		Variable v = table.get(name);
		if(v==null) {
			// Throws NullPointerException if no factory has been set through init or
			// setVariableFactory.
			v = vf.createVariable(name);
			table.put(name, v);
		}
		return v;
	}

	/**
	 * Add a variable with the associated value. If the Variable exists then its
	 * value is set.
	 * <p>
	 * This can throw an exception if the value cannot be set
	 * 
	 * For example if the variables is constant.
	 * 
	 * @param name the name of the variable to add
	 * @param val  the value of the variable
	 * @return the added Variable
	 * @throws JepException if setting the value of an existing variable fails
	 * @see #addConstant(String, Object)
	 */
	public Variable addVariable(String name, Object val) throws JepException {
		Variable v = table.get(name);
		if (v == null) {
			v = vf.createVariable(name, val);
			table.put(name, v);
		} else {
			// setValue returns false only when the variable is constant, which is the case
			// reported as an error.
			if (v.setValue(val) == false)
				throw new JepException(MessageFormat.format(JepMessages.getString("VariableTable.AttemptToSetTheValueOfAConstantVariable"),name));
		}
		return v;
	}

	/**
	 * Add a new constant with the associated value. If a non-constant variable
	 * with that name already exists its value is set and it is made constant.
	 * 
	 * @param name the name of the constant to add
	 * @param val  the value of the constant
	 * @return the added Variable
	 * @throws JepException if setting the value of an existing constant fails
	 * @see #addVariable(String, Object)
	 */
	public Variable addConstant(String name, Object val) throws JepException {
		// If the name already belongs to a constant, addVariable throws and the constant is left
		// unchanged.
		Variable v = addVariable(name,val);
		if (v == null)
			return null;
		// set the constant isConstant flag,
		v.setValidValue(true);
		v.setIsConstant(true);
		return v;
	}

	//////////////////////////////////////////////////////////////////////////////
	//// accessors

	/**
	 * Get a variable instance.
	 * 
	 * @param name the name of the variable.
	 * @return the variable or null if not found.
	 */
	public Variable getVariable(String name) {
		return table.get(name);
	}

	/**
	 * Remove all items from the variable table.
	 */
	public void clear() {
		table.clear();
	}

	/**
	 * Returns true if the variable table is empty.
	 * 
	 * @return true if the table is empty
	 */
	public boolean isEmpty() {
		return table.isEmpty();
	}

	/**
	 * Return the names of the variables.
	 * 
	 * @return the set of keys(names) in the table.
	 */
	public Set<String> keySet() {
		return table.keySet();
	}

	/**
	 * Return the values of the variables.
	 * 
	 * @return a collection of {@link Variable} classes in the table.
	 */
	public Collection<Variable> getVariables() {
		return table.values();
	}

	/**
	 * Remove a variable from the table.
	 * 
	 * @param name the name of the variable to remove.
	 * @return previous value or null if not set
	 */
	public Variable remove(String name) {
		return table.remove(name);
	}

	/**
	 * Remove a variable from the table.
	 * 
	 * @param v the variable to remove.
	 * @return previous value or null if not set
	 */
	public Variable remove(Variable v) {
		return remove(v.getName());
	}

	@Deprecated
	public Collection<Variable> values() {
		return table.values();
	}

	/**
	 * Return the size of the variable table.
	 * 
	 * @return the number of variables in the table.
	 */
	public int size() {
		return table.size();
	}

	/**
	 * Return whether a variable with a given name is in the variable table.
	 * 
	 * @param name the variable name.
	 * @return true if the variable is in this table, false otherwise.
	 */
	public boolean containsKey(String name) {
		return table.containsKey(name);
	}

	/**
	 * Return whether a variable table contains a variable.
	 * 
	 * @param v the variable to look for.
	 * @return true if the variable is in this table, false otherwise.
	 * @see HashMap#containsValue(Object)
	 */
	public boolean containsVariable(Variable v) {
		return table.containsValue(v);
	}

	///////////////////////////////////////////////////////////////////////////////
	//// misc functions

	/**
	 * Returns the variable table as a list of name - value pairs.
	 * 
	 * @see Object#toString()
	 * @return the variables in a table as a human readable String
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(JepMessages.getString("VariableTable.ListStart"));
		int count = 0;
		for (Variable v : getVariables()) {
			// append the comma between the two elements
			if (count++ > 0)
				sb.append(JepMessages.getString("VariableTable.ListSeparator"));
			sb.append(v);
		}
		sb.append(JepMessages.getString("VariableTable.ListEnd"));
		return sb.toString();
	}

	///////////////////////////////////////////////////////////////////////////////
	//// methods from JepComponent

	@Override
	public JepComponent getLightWeightInstance() {
		// Gives an empty table with no factory; the caller must run init before adding variables.
		return new VariableTable();
	}

	///////////////////////////////////////////////////////////////////////////////
	//// Treatment of constants

	/**
	 * Add the constants from another variables table. If the constant exists the
	 * value is updated, otherwise a new constant is created.
	 * 
	 * @param vt the source variable table
	 */
	public void copyConstantsFrom(VariableTable vt) {
		for (Variable vc : vt.getVariables()) {
			if (vc.isConstant()) {
				Variable v = getVariable(vc.getName());
				if (v != null) {
					// if it already exists set the value and copy the properties
					v.setIsConstant(false);
					v.setValue(vc.getValue());
					v.copyPropertiesFrom(vc);
				} else {
					// otherwise add a new Variable with the value
					try {
						// addConstant throws only for a name already held by a constant, and this
						// branch runs only when the name is absent.
						v = addConstant(vc.getName(), vc.getValue());
					} catch (JepException e) {
						// this should never happen!
						throw new JepRuntimeException(e);
					}
					// Also copies the hook properties of vc, which addConstant does not.
					v.copyPropertiesFrom(vc);
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	//// methods for copying variables

	/**
	 * Add the variables from another variables table. If the variable exists the
	 * value is updated, otherwise a new variable or constant is created.
	 * <p>
	 * This method will copy both variables and constants from the supplied
	 * VariableTable.
	 * 
	 * @param vt the source variable table
	 * @see #copyConstantsFrom(VariableTable)
	 */
	public void copyVariablesFrom(VariableTable vt) {
		for (Variable vc : vt.getVariables()) {
			Variable v = getVariable(vc.getName());
			if (v != null) {
				// if it already exists set the value and copy the properties
				v.setIsConstant(false);
				// Done after clearing the flag, so even an existing constant takes the new value;
				// copyPropertiesFrom then sets the flag from vc.
				v.setValue(vc.getValue());
				v.copyPropertiesFrom(vc);
			} else {
				// otherwise add a new Variable with the value
				try {
					if(vc.isConstant())
						v = addConstant(vc.getName(), vc.getValue());
					else
						v = addVariable(vc.getName(), vc.getValue());
				} catch (JepException e) {
					// this should never happen!
					throw new JepRuntimeException(e);
				}
				v.copyPropertiesFrom(vc);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////
	//// Global operations

	/**
	 * Set the 'valid' flag of all variables to false. This does NOT affect
	 * constants.
	 */
	public void clearValues() {
		for (Variable v : getVariables()) {
			if (!v.isConstant())
				v.setValidValue(false);
		}
	}

	/**
	 * Remove all non-constant variables.
	 */
	public void removeNonConstants() {
		// Removes through the entry set view so entries can be dropped safely while iterating.
		table.entrySet().removeIf(e -> !e.getValue().isConstant());
	}

}
