package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;

/**
 * AND and OR functions.  Supports lazy evaluation, so that the second
 * argument is only evaluated if necessary.
 * When numbers are allowed, zero maps to false, non-zero to true.
 */
public class LazyLogical extends PostfixMathCommand implements CallbackEvaluationI {

	private static final long serialVersionUID = 300L;

	/** The function id */
	protected final int id;

	public static final int AND = 0;

	public static final int OR = 1;

	/** additionally allows numbers to be parsed to booleans */
	protected boolean allowNumbers = true;

	public LazyLogical(int id) {
		this.id = id;
		numberOfParameters = 2;
	}

	/**
	 * Creates a LazyLogical function.
	 * 
	 * @param id
	 *            AND or OR
	 * @param disallowNumbers
	 *            if true numbers are not parsed as booleans
	 */
	public LazyLogical(int id, boolean disallowNumbers) {
		this.id = id;
		numberOfParameters = 2;
		this.allowNumbers = !disallowNumbers;
	}

	@Override
	public Object evaluate(Node node, Evaluator ev) throws EvaluationException {

		// Node children are checked here because numberOfParameters is not enforced when
		// evaluation goes through this callback.
		if (node.jjtGetNumChildren() != 2)
			throw new EvaluationException(
					MessageFormat.format(JepMessages.getString("functions.IncorrectNumberOfArgumentsExpected"), getName(), 2));

		// first argument always gets evaluated
		Node arg1 = node.jjtGetChild(0);
		Object v1 = ev.eval(arg1);
		boolean b1;
 		if (v1 instanceof Boolean)
 			b1 = (Boolean) v1;
		else if(allowNumbers && v1 instanceof Number) {
			// Only an exact zero is false; NaN compares unequal to 0.0 and so counts as true.
			b1 = ((Number) v1).doubleValue()!=0.0;
		} else {
			String expected = allowNumbers ? 
					JepMessages.getString("functions.ANumberOrBoolean") :
					JepMessages.getString("functions.ABoolean");
			throw new IllegalParameterException(this, 0, expected, v1);
		}
		
		// returns early if the first argument decides the result
		switch (id) {
		case AND:
			if (!b1)
				return Boolean.FALSE;
			break;
		case OR:
			if (b1)
				return Boolean.TRUE;
			break;
		// An id other than AND or OR never short-circuits and simply returns the second operand's
		// truth value.
		default:
		}

		// first argument did not cause a return, so evaluate second arg
		Node arg2 = node.jjtGetChild(1);
		Object v2 = ev.eval(arg2);
		boolean b2;
		if (v2 instanceof Boolean) {
			b2 = (Boolean) v2;
		} else if(allowNumbers && v2 instanceof Number) {
			b2 = ((Number) v2).doubleValue()!=0.0;
		} else {
			String expected = allowNumbers ? 
					JepMessages.getString("functions.ANumberOrBoolean") :
					JepMessages.getString("functions.ABoolean");
			throw new IllegalParameterException(this, 1, expected, v2);
		}
		return b2;
	}

	public int getId() {
		return id;
	}

	public boolean isAllowNumbers() {
		return allowNumbers;
	}

	@Override
	public String getDescription() {
		if (description != null)
			return description;
		String name;
		switch (id) {
		case AND:
			name = "AND";
			break;
		case OR:
			name = "OR";
			break;
		default:
			name = "null";
		}
		return getDescriptionWithType(name);
	}
	
}
