package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;

/**
 * The if function, <code>if(cond,trueValue,falseValue)</code>.
 * The condition is a Boolean, or a number where 0 counts as false.
 * Only the branch chosen by the condition is evaluated.
 */
public class If extends PostfixMathCommand implements CallbackEvaluationI {

	private static final long serialVersionUID = 300L;

	/**
	 * Create the function, taking three arguments.
	 */
	public If() {
		super(3);
	}

	/**
	 * Only one of children 1 and 2 is evaluated, so assignments or other side effects in the
	 * branch not taken never happen.
	 */
	@Override
	public Object evaluate(Node node, Evaluator ev) throws EvaluationException {
		// The evaluator does not check the number of arguments on this path.
		if(node.jjtGetNumChildren() != 3)
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("functions.IncorrectNumberOfArgumentsExpected"), //$NON-NLS-1$
					getName(), 3));
		Object condition = ev.eval(node.jjtGetChild(0));
		return ev.eval(node.jjtGetChild(asBool(0, condition, true) ? 1 : 2));
	}
}
