package com.brarovel.jep.misc.parallelparsing;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.JepRuntimeException;
import com.brarovel.jep.Variable;
import com.brarovel.jep.VariableTable;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A simple variable table using a ConcurrentHashMap.
 *
 */
public class ConcurrentVariableTable extends VariableTable {
	private static final long serialVersionUID = 410L;

	/**
	 * The underlying concurrent hash map
	 */
	private final ConcurrentHashMap<String,Variable> ctable = new ConcurrentHashMap<>();

	/**
	 * Default constructor.
	 */
	public ConcurrentVariableTable() {
	}

	/**
	 * Constructor that takes another variable table as a parameter.
	 * 
	 * @param vt the variable table to copy from
	 */
	public ConcurrentVariableTable(VariableTable vt) {
		// Copied here rather than by super(vt), whose calls to the add methods below would find
		// ctable not yet set.
		setVariableFactory(vt.getVariableFactory());
		copyVariablesFrom(vt);
	}

	/** Initialises the variable table. */
	@Override
	public void init(Jep jep) {
		super.init(jep);
	}

	/**
	 * Method to add a new variable to the variable table.
	 * 
	 * @param name
	 *                 The name of the variable
	 * @return The variable
	 */
	@Override
	public Variable addVariable(String name) {
		// computeIfAbsent makes lookup and creation one atomic step, so two threads adding the
		// same name get the same Variable and the factory runs at most once per name.
		return ctable.computeIfAbsent(name, k -> vf.createVariable(k));
	}

	/**
	 * Method to add a new variable to the variable table with an Object value. This
	 * will reuse an existing variable.
	 * 
	 * @param name
	 *                  The name of the variable
	 * @param value
	 *                  The Object value to set
	 * @return The variable
	 * @throws JepException if the existing variable is a constant
	 */
	@Override
	public Variable addVariable(String name, Object value) throws JepException {
		try {
			// The whole check-then-set runs inside compute, so no other thread can add or replace
			// this name between the lookup and the update.
			return ctable.compute(name,(k, v) -> {
				if(v==null) {
					return vf.createVariable(k, value);
				} else {
					if(v.setValue(value)) {
						return v;
					} else {
						// compute cannot throw a checked exception from its lambda, so the
						// JepException is wrapped here and unwrapped in the catch below.
						throw new JepRuntimeException(
								new JepException(
										MessageFormat.format(
												JepMessages.getString("VariableTable.AttemptToSetTheValueOfAConstantVariable"),
												name)));
					}
				}
			});
		} catch (JepRuntimeException e) {
			// Every JepRuntimeException thrown in the lambda wraps a JepException, so this cast
			// holds for the ones raised above.
			throw (JepException) e.getCause();
		} 
	}

	/**
	 * Add a new constant to the variable table. This should not clash with any
	 * existing variable names or constants.
	 * 
	 * @param name
	 *                  name of the constant
	 * @param value
	 *                  value of the constant
	 * @return the constant
	 * @throws JepException if a variable or constant with that name already exists
	 */
	@Override
	public Variable addConstant(String name, Object value) throws JepException {
		try {
			// Adding a constant fails on any existing entry, variable or constant, and the check
			// and insert are atomic.
			return ctable.compute(name,(k, v) -> {
				if(v==null) {
					Variable var = vf.createVariable(k, value);
					// The constant is marked valid and constant before compute returns it, so no
					// other thread sees it half set up.
					var.setValidValue(true);
					var.setIsConstant(true);
					return var;
				} else {
					throw new JepRuntimeException(
							new JepException(
									MessageFormat.format(
											JepMessages.getString("VariableTable.AttemptToSetTheValueOfAConstantVariable"),
											name)));
				}
			});
		} catch (JepRuntimeException e) {
			throw (JepException) e.getCause();
		} 
	}

	/**
	 * @param name
	 *                 name of the variable to return
	 * @return the variable associated with the given name.
	 */
	@Override
	public Variable getVariable(String name) {
		return ctable.get(name);
	}

	@Override
	public void clear() {
		ctable.clear();
	}

	@Override
	public boolean isEmpty() {
		return ctable.isEmpty();
	}

	@Override
	public Set<String> keySet() {
		// This is a live view of the concurrent map, so it reflects later adds and removes and can
		// be iterated while other threads change the table.
		return ctable.keySet();
	}

	@Override
	public Collection<Variable> getVariables() {
		return ctable.values();
	}

	@Override
	public Variable remove(String key) {
		return ctable.remove(key);
	}

	@Override
	public Variable remove(Variable key) {
		// Removal is by name only, so any Variable with the same name is removed, even if it is
		// not this instance.
		return ctable.remove(key.getName());
	}

	/* delegate methods for map */

	@Override
	@Deprecated
	public Collection<Variable> values() {
		return ctable.values();
	}

	@Override
	public int size() {
		return ctable.size();
	}

	@Override
	public boolean containsKey(String key) {
		return ctable.containsKey(key);
	}

	@Override
	public boolean containsVariable(Variable value) {
		return ctable.containsValue(value);
	}

	@Override
	/**
	 * Returns a newly constructed instance of Variable Table.
	 */
	public JepComponent getLightWeightInstance() {
		// The new table is empty and shares no entries with this one.
		return new ConcurrentVariableTable();
	}

	
	@Override
	public void clearValues() {
		super.clearValues();
	}
	
	@Override
	public void removeNonConstants() {
		// Only the concurrent map is filtered; constants stay in place.
		ctable.entrySet().removeIf((v) -> !v.getValue().isConstant());
	}
}
