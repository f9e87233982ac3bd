package com.brarovel.jep;

import com.brarovel.jep.parser.Node;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Defines a variable with a name and value.
 * <p>
 * A variable can have a flag indicating whether it is constant. A constant
 * variable cannot be changed.
 * <p>
 * Variables and constants have a boolean flag indicating whether it has a valid
 * value.
 * <p>
 * Variables and constants can store properties using the {@link Node.HookKey}
 * system.
 */
public class Variable implements Serializable {
	private static final long serialVersionUID = 300L;
	/** The name of the variable. */
	protected final String name;
	/** Whether the variable is constant or not. */
	private boolean isConstant = false;
	/** The value of the variable. */
	private Object value;
	/** Whether the variable has a valid value. */
	private boolean validValue = false;
	/** Keys used for storing extra properties in the variable */
	protected Node.HookKey[] keys = null;
	/** Values for the extra properties associated with the keys. */
	protected Object[] keyVals = null;

	/**
	 * Construct a new variable with a given name. The variable is initialised with
	 * a null value and no valid value.
	 * 
	 * @param n the name of the variable.
	 */
	protected Variable(final String n) {
		// Leaves value null and validValue false, so a fresh variable reports no valid value until
		// a value is assigned.
		name = n;
		value = null;
		validValue = false;
	}

	/**
	 * Construct a new variable with a given name and value.
	 * 
	 * @param n   the name of the variable.
	 * @param val the value of the variable, can be null in which case the variable
	 *            is marked as with no valid value.
	 */
	protected Variable(final String n, final Object val) {
		name = n;
		value = val;
		// A null value marks the variable as invalid; any non-null value, even zero or an empty
		// string, counts as valid.
		validValue = val != null;
	}

	/**
	 * Makes a copy of the specified variable, copying the name, value and
	 * constant flag.
	 * 
	 * @param v the variable to be copied.
	 */
	protected Variable(Variable v) {
		// Only name, value and constant flag are copied; hook properties are not copied. The flag
		// is set after the value, because a constant would refuse the value.
		this(v.getName(), v.getValue());
		setIsConstant(v.isConstant());
	}

	/**
	 * Get the name of the variable.
	 * 
	 * @return the name of the variable
	 */
	public String getName() {
		return name;
	}

	/**
	 * Test if variable this is a constant or not.
	 * 
	 * @return true if the variable is a constant, false otherwise.
	 */
	public boolean isConstant() {
		return isConstant;
	}

	/**
	 * Make this variable constant or not.
	 * 
	 * @param b constant or not.
	 */
	public void setIsConstant(boolean b) {
		isConstant = b;
	}

	/**
	 * Get the value of the variable.
	 * 
	 * @return the value of the variable
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Returns whether the variable has a "valid" value or not.
	 * 
	 * @return true if the variable has a valid value.
	 */
	public boolean hasValidValue() {
		return validValue;
	}

	/**
	 * Marks the variable as having a valid value or not.
	 * <p>
	 * Note that this method will do nothing when applied to a constant.
	 * 
	 * @param valid true or false indicating if the variable has a valid value or
	 *              not.
	 */
	public void setValidValue(boolean valid) {
		// Constants keep their valid flag whatever is passed, so a constant given a value cannot
		// be made invalid this way.
		if (!isConstant())
			validValue = valid;
	}

	/**
	 * Sets the value of this variable.
	 * <p>
	 * If the value is set then the variable will be marked as having a valid
	 * value.
	 * <p>
	 * This method will fail if the variable is a constant.
	 * 
	 * @param val value to be assigned to the variable
	 * @return false if this variable is constant and cannot be modified
	 */
	public boolean setValue(Object val) {
		// The return value is the inverse of setValueRaw: here true means the value was stored,
		// false means the variable is constant.
		if (setValueRaw(val))
			return false;
		else
			return true;
	}

	/**
	 * Set the value of the variable unless it is a constant.
	 * 
	 * @param val the value to be assigned to the variable
	 * @return true if this variable is a constant and cannot be modified
	 */
	protected boolean setValueRaw(Object val) {
		// A constant leaves both value and validValue untouched.
		if (isConstant)
			return true;

		// Assigning null still marks the value valid, unlike the two-argument constructor, which
		// treats null as invalid.
		validValue = true;
		value = val;
		return false;
	}

	//////////////////////////////////////////////////////////////////////
	// Hook properties

	/** Index of key. -1 if not found */
	private int getHookIndex(Node.HookKey key) {
		if (keys==null) return -1;
		for (int i = 0; i < keys.length; ++i) {
			// Keys are compared by identity, not equals, so a lookup needs the same HookKey
			// instance that was stored.
			if (keys[i] == key) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gets the value of the property for the node.
	 * 
	 * @param key the property desired.
	 * @return the associated value or null if no value is found or null explicitly
	 *         assigned.
	 */
	public Object getHook(Node.HookKey key) {
		int i = getHookIndex(key);
		if (i < 0) {
			return null;
		}
		// keyVals always has the same length and order as keys, so index i found in keys is valid
		// here.
		return keyVals[i];
	}

	/**
	 * Set the value of a property of this node.
	 * 
	 * @param key   the property to set
	 * @param value the value of the property
	 * @return the previous value of the key, null if nothing was found
	 */
	public Object setHook(Node.HookKey key, Object value) {
		Object oldValue;
		// Storage grows one slot per new key; both arrays stay null until the first property is
		// set.
		if (keys == null) {
			keys = new Node.HookKey[1];
			keyVals = new Object[1];
			keys[0] = key;
			keyVals[0] = value;
			return null;
		}
		int i = getHookIndex(key);
		if (i >= 0) {
			oldValue = keyVals[i];
			// An existing key is overwritten in place, so a key never appears twice.
			keyVals[i] = value;
			return oldValue;
		} else {
			Node.HookKey[] oldLabels = keys;
			Object[] oldValues = keyVals;
			final int n = oldLabels.length;
			// Each new key copies both arrays into arrays one longer, so adding k keys costs O(k
			// squared) copying in total; this suits a small number of properties.
			keys = new Node.HookKey[n + 1];
			keyVals = new Object[n + 1];
			System.arraycopy(oldLabels, 0, keys, 0, n);
			System.arraycopy(oldValues, 0, keyVals, 0, n);
			keys[n] = key;
			keyVals[n] = value;
		}
		return null;
	}

	/**
	 * Returns the collection of keys/labels associated with this node.
	 * 
	 * @return the keys associated with this node
	 */
	public Collection<Node.HookKey> hookKeys() {
		// The returned list is backed by the current keys array; a later setHook or removeHook
		// replaces that array, so the list does not follow later changes.
		if (keys==null) return Collections.emptyList();
		return Arrays.asList(keys);
	}

	/**
	 * Completely remove a key/value pair from the list. The index of other pairs
	 * may be changed.
	 * 
	 * @param key the key to be removed
	 * @return the previous value of the key, null if the key is not found
	 */
	public Object removeHook(Node.HookKey key) {
		if (keys == null)
			return null;

		int i = getHookIndex(key);
		if (i < 0)
			return null;
		Object old = keyVals[i];

		Node.HookKey[] oldLabels = keys;
		Object[] oldValues = keyVals;
		final int n = oldLabels.length;
		// Removing the last key sets both arrays back to null, the same state as a variable that
		// never had properties.
		if (n == 1) {
			keys = null;
			keyVals = null;
			return old;
		}

		keys = new Node.HookKey[n - 1];
		keyVals = new Object[n - 1];

		// Copies the entries before i and then the entries after i shifted down one place.
		// Example: n=4, i=1 copies index 0, then indexes 2..3 to 1..2.
		System.arraycopy(oldLabels, 0, keys, 0, i);
		System.arraycopy(oldValues, 0, keyVals, 0, i);

		System.arraycopy(oldLabels, i + 1, keys, i, n - i - 1);
		System.arraycopy(oldValues, i + 1, keyVals, i, n - i - 1);

		return old;
	}

	//////////////////////////////////////////////////////////////////////
	// Other public methods

	/**
	 * Copies the isConstant flag, the valid value flag and the hook properties
	 * from the specified Variable.
	 * 
	 * @param v the variable to copy the values from.
	 */
	public void copyPropertiesFrom(final Variable v) {
		setIsConstant(v.isConstant());
		// Set directly, since setValidValue does nothing once this variable is constant.
		validValue = v.hasValidValue();
		// Clears only keys; keyVals is left as it is, and setHook rebuilds both arrays from
		// scratch on its first call while keys is null.
		keys = null;
		// If v is this same variable, its keys were just cleared, so every property is dropped.
		v.hookKeys().forEach(k -> this.setHook(k, v.getHook(k)));
	}

	/**
	 * A human readable representation of this Variable.
	 * 
	 * @return a human readable String representation of the value.
	 */
	@Override
	public String toString() {
		// A variable with a valid but null value is printed in the same form as one with no valid
		// value.
		if (hasValidValue() && getValue() != null) {
			if (isConstant)
				return MessageFormat.format(JepMessages.getString("Variable.ToStringConstant"), getName(),
						getValue().toString());
			return MessageFormat.format(JepMessages.getString("Variable.ToString"), getName(),
					getValue().toString());
		}
		return MessageFormat.format(JepMessages.getString("Variable.ToStringNullValue"), getName());
	}

}
