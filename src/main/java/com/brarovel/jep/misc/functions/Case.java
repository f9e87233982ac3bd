package com.brarovel.jep.misc.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;

/**
 * Implements a 'case' style switch function with lazy evaluation:
 * only the arguments needed to find the result are evaluated.
 * 
 * <code>case(x, a1, r1, a2, r2)</code> returns the element immediately after
 * the one which matches the first argument. If there is no match then the final
 * element in the list is returned if the list length is even or the user
 * specified default value if this is odd. If there is no default value specified
 * then an EvaluationException is thrown.
 * @see CaseNonLazy
 */
public class Case extends PostfixMathCommand implements CallbackEvaluationI {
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

	/**
	 * Consulted only when the first argument evaluates to null.
	 */
	NullBehaviour nullBehaviour = NullBehaviour.ERROR;

	boolean hasDefault = false;

	/**
	 * Returned only when hasDefault is true and the argument count is odd; null is a valid
	 * default.
	 */
	Object defaultVal = null;

	/** The null behaviour defaults to throwing an error */
	public Case() {
		// -1 means a variable number of arguments; checkNumberOfParameters enforces the minimum.
		super(-1);
	}

	/**
	 * Constructor using explicit parameters controlling null behaviour.
	 * 
	 * @param nullBehaviour default null behaviour for the function
	 */
	public Case(NullBehaviour nullBehaviour) {
		super(-1);
		this.nullBehaviour = nullBehaviour;
	}

	/**
	 * Constructor with a default value.
	 * 
	 * @param defaultValue value to return if no cases match
	 */
	public Case(Object defaultValue) {
		super(-1);
		this.hasDefault = true;
		this.defaultVal = defaultValue;
	}

	/**
	 * Constructor using a default value and explicit parameters controlling null behaviour.
	 * 
	 * @param defaultValue the default value to return if no cases match
	 * @param nullBehaviour default null behaviour for the function
	 */
	public Case(Object defaultValue, NullBehaviour nullBehaviour) {
		super(-1);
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

	@Override
	public boolean checkNumberOfParameters(int n) {
		// At least the value, one case and one result are needed.
		return n>=3;
	}

	/**
	 * Evaluates the first argument, then the case values in turn until one matches,
	 * and then only the result following the match.
	 */
	@Override
	public Object evaluate(Node node, Evaluator ev) throws EvaluationException {
		int n = node.jjtGetNumChildren();
		// The first argument is evaluated exactly once, before any case value.
		Object arg = ev.eval(node.jjtGetChild(0));
		if (arg == null) {
			switch (nullBehaviour) {
			case RETURN_NULL:
				return null;
			case ERROR:
				throw new IllegalParameterException(this,0, arg);
			case TEST_ARG:
				// Falls through to the loop, where null matches only a case value that is also
				// null.
				break;
			}
		}
		// Children come in pairs (case at i, result at i+1). The loop stops before the last child,
		// so with an even count that child is left as the fallback.
		for (int i = 1; i < n - 1; i += 2) {
			Object newArg = ev.eval(node.jjtGetChild(i));
			// Case values after the first match, and all results except the chosen one, are never
			// evaluated. The comparison uses equals, so a Double 1.0 and an Integer 1 do not
			// match.
			if ((arg != null && arg.equals(newArg)) ||
					(arg == null && newArg == null))
				return ev.eval(node.jjtGetChild(i + 1));
		}
		// the last supplied case, only exists if n is even
		if (n % 2 == 0)
			return ev.eval(node.jjtGetChild(n - 1));
		else if (hasDefault)
			return defaultVal;
		else
			throw new EvaluationException(MessageFormat.format(JepMessages
					.getString("misc.functions.Case.NoArgumentsMatch"),
					getName(), arg));
	}

}
