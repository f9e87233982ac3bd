package com.brarovel.jep.misc.publishingvariable;

import java.io.Serializable;

/**
 * Class describing an action performed on a {@link PublishingVariableTable}.
 * Includes additional information about the operation. Used to notify
 * {@link VariableTableSubscriber}s.
 *
 */
public class VariableTableAction implements Serializable {
	private static final long serialVersionUID = 410L;

	/**
	 * the actions that can be performed on a variable table
	 */
	public static enum Actions {
		ADD_VARIABLE, ADD_CONSTANT, REMOVE_VARIABLE, VARIABLE_VALUE_CHANGED, CLEAR_TABLE, CLEAR_NON_CONSTANT
	}

	/**
	 * The action performed
	 */
	final Actions action;
	
	/**
	 * The name of the variable or constant 
	 */
	final String name;
	
	/**
	 * The old value of the variable (if any)
	 */
	final Object oldValue;
	
	/**
	 * The new value
	 */
	final Object newValue;

	/**
	 * only used for clear operations
	 * 
	 * @param action the action performed
	 */
	public VariableTableAction(Actions action) {
		this.action = action;
		// Clear events carry no name and no values; all of these are null.
		this.oldValue = null;
		this.newValue = null;
		this.name=null;
	}

	/**
	 * Constructor for the operations requiring information
	 * 
	 * @param action the action performed
	 * @param name the name of the variable
	 * @param oldValue the old value of the variable or null if it didn't exist
	 * @param newValue the new value
	 */
	public VariableTableAction(Actions action, String name, Object oldValue, Object newValue) {
		this.action = action;
		this.name = name;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	/**
	 * @return the variable name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the old value
	 */
	public Object getOldValue() {
		return oldValue;
	}

	/**
	 * @return the new value
	 */
	public Object getNewValue() {
		return newValue;
	}

	/**
	 * @return the action performed
	 */
	public Actions getAction() {
		return action;
	}
	
	@Override
	public String toString() {
		// Fields that are null are printed as "null".
		return this.action+" "+this.name + " " + this.oldValue+" "+this.newValue;
	}
}
