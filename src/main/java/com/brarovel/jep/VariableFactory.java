package com.brarovel.jep;

import com.brarovel.jep.parser.Node;

/**
 * A factory object for creating Variables. Replacing the default VariableFactory,
 * allows different types of Variable to be used. 
 */
public class VariableFactory implements JepComponent{

	private static final long serialVersionUID = 300L;
	
	/** The default value assigned to variables */
	protected Object defaultValue = null;
	
	@Override
	public void init(Jep jep) {
	}
	
	/**
	 * Return a new Variable
	 * @param name variable name
	 * @param val value
	 * @return a new Variable
	 */
	public Variable createVariable(String name, Object val) {
		// Override this method to have the table create a Variable subclass;
		// createVariable(String) and copyVariable both go through it.
		return new Variable(name, val);
	}

	/**
	 * Return a new Variable with the default value
	 * @param name variable name
	 * @return a new Variable
	 */
	public Variable createVariable(String name) {
		// A null default gives a variable marked as having no valid value.
		return createVariable(name,defaultValue);
	}
	
	/**
	 * Creates a copy of the supplied parameter
	 * Creates a new Variable with the same value and if isConstant then marks it constant.
	 * Copies valid/invalid state and hook properties
	 * @param v variables to copy
	 * @return the copy
	 */
	public Variable copyVariable(Variable v) {
		Object val = v.getValue();
		Variable newVar;
		// A null value goes through the one-argument form, so the copy gets the factory's default
		// value rather than null.
		if(val==null)
			newVar = createVariable(v.getName());
		else 
			newVar = createVariable(v.getName(),val);
		
		// Runs before the constant flag is set, since a constant ignores setValidValue.
		newVar.setValidValue(v.hasValidValue());
		// Marked constant after creation, because a constant variable would reject any later value
		// change.
		if(v.isConstant())
			newVar.setIsConstant(true);

		if(v.keys!=null) {
			for(Node.HookKey k:v.hookKeys())	{
				newVar.setHook(k,v.getHook(k));
			}
		} 
		return newVar;
	}

	/** Get the value assigned to default to newly created variables */
	public Object getDefaultValue() {
		return defaultValue;
	}

	/** Set the the value assigned to newly created variables */
	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public JepComponent getLightWeightInstance() {
		// Returns the same instance, so a lightweight instance shares its default value with this
		// one.
		return this;
	}
	
}
