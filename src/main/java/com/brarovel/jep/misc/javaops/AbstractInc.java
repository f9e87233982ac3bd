package com.brarovel.jep.misc.javaops;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.Variable;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;

/**
 * Base class for the increment and decrement operators.
 * The single argument must be a variable holding a number.
 */
public abstract class AbstractInc extends PostfixMathCommand implements CallbackEvaluationI {

	private static final long serialVersionUID = 300L;

	/**
	 * Create the operator, which takes one parameter.
	 */
	public AbstractInc() {
		// The one child is the variable node itself, which the subclasses read and write through
		// callback evaluation rather than as an evaluated value.
		super(1);
	}

	/**
	 * Gets the variable the operator acts on.
	 * @param node the node of the operator
	 * @return the variable of the only child
	 * @throws EvaluationException if there is not exactly one child, the child is not a variable
	 * or the variable is a constant
	 */
	protected Variable getVar(Node node) throws EvaluationException {
		// The node is checked directly, because callback evaluation hands over the whole node
		// rather than evaluated arguments.
		if (node.jjtGetNumChildren() != 1)
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("functions.IncorrectNumberOfArgumentsExpected"), //$NON-NLS-1$
					getName(), 1));
		Node child = node.jjtGetChild(0);
		// Only a bare variable can be updated; a constant, an expression or a function call as the
		// child fails here.
		if (!(child instanceof ASTVarNode))
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("functions.AssignmentShouldHaveAnLValue"), //$NON-NLS-1$
					getName(), child.toString()));
		Variable var = ((ASTVarNode) child).getVar();
		// A constant is rejected here, as the subclasses do not check the result of setValue.
		if (var.isConstant())
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("functions.AttemptToSetValueOfAConstantVariable"), //$NON-NLS-1$
					getName(), var.getName()));
		return var;
	}

	/**
	 * Gets the value of the variable as a double.
	 * @param var the variable
	 * @return its value
	 * @throws EvaluationException if the value is not a number
	 */
	protected double getVal(Variable var) throws EvaluationException {
		Object val = var.getValue();
		// A null or non-numeric value is rejected here. Any Number subclass is accepted and
		// widened to double.
		if (!(val instanceof Number))
			throw new IllegalParameterException(this, 0, Number.class, val);
		return ((Number) val).doubleValue();
	}
}
