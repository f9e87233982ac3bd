package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.NaryFunction;

import java.text.MessageFormat;

/**
 * Implements a 'case' style switch function with a General set of Arguments.
 * 
 * The method {@link #eval(Object[])} will return the element immediately after
 * one which matches the first argument. If there is no match then the final
 * element in the list is returned if the list length is even or the user
 * specified default_val if this is odd. If there is no default_val specified
 * then an EvaluationException is thrown.
 */
public class CaseNonLazy extends NaryFunction {
	private static final long serialVersionUID = 330L;

	/** enumeration for action when match set is null */
	public static enum NullBehaviour {
		/** throw a exception */
		ERROR,
		/** return null */
		RETURN_NULL,
		/** test whether the second argument is equal to null */
		TEST_ARG
	}

	NullBehaviour nullBehaviour = NullBehaviour.ERROR;

	boolean hasDefault = false;

	Object defaultVal = null;

	/** The null behaviour defaults to throwing an error */
	public CaseNonLazy() {
	}

	/**
	 * Constructor using explicit parameters controlling null behaviour.
	 * 
	 * @param nullBehaviour default null behaviour for the function
	 */
	public CaseNonLazy(NullBehaviour nullBehaviour) {
		this.nullBehaviour = nullBehaviour;
	}

	/**
	 * Constructor with a default value.
	 * 
	 * @param defaultValue value to return if no cases match
	 */
	public CaseNonLazy(Object defaultValue) {
		this.hasDefault = true;
		this.defaultVal = defaultValue;
	}

	/**
	 * Constructor using a default value and explicit parameters controlling null behaviour.
	 * 
	 * @param defaultValue the default value to return if no cases match
	 * @param nullBehaviour default null behaviour for the function
	 */
	public CaseNonLazy(Object defaultValue, NullBehaviour nullBehaviour) {
		this.hasDefault = true;
		this.defaultVal = defaultValue;
		this.nullBehaviour = nullBehaviour;
	}

	/**
	 * @return whether a default value has been specified
	 */
	public boolean isHasDefault() {
		return hasDefault;
	}

	/**
	 * Gets the default value for this function.
	 * 
	 * @return the defaultVal or null if not set.
	 */
	public Object getDefaultVal() {
		return defaultVal;
	}

	/** @return the nullBehaviour */
	public NullBehaviour getNullBehaviour() {
		return nullBehaviour;
	}

	public boolean checkNumberOfParameters(int n) {
		return n>=3;
	}
	
	/**
	 * With arguments (x, a1, r1, a2, r2) the result is r1 when x equals a1, r2 when x equals a2,
	 * and an error otherwise. With arguments (x, a1, r1, d), d is returned when nothing matches.
	 */
	public Object eval(Object[] param)
			throws EvaluationException {
		int n = param.length;
		Object arg = param[0];
		// Under TEST_ARG a null first argument falls through, and the loop below then matches it
		// only against a null case value.
		if (arg == null) {
			switch (nullBehaviour) {
			case RETURN_NULL:
				return null;
			case ERROR:
				throw new IllegalParameterException(this,0, arg);
			case TEST_ARG:
				break;
			}
		}
		// The bound n-1 ensures that param[i+1] always exists; when n is even, the final element
		// is never compared as a case value.
		for (int i = 1; i < n - 1; i += 2) {
			Object newArg = param[i];
			if ((arg != null && arg.equals(newArg)) ||
					(arg == null && newArg == null))
				return param[i + 1];
		}
		// the last supplied case, only exists if n is even
		if (n % 2 == 0)
			return param[n - 1];
		// there is no matching case - throw an exception
		else if (hasDefault)
			return defaultVal;
		else
			throw new EvaluationException(MessageFormat.format(JepMessages
					.getString("misc.functions.Case.NoArgumentsMatch"),
					getName(), arg));
	}

}
