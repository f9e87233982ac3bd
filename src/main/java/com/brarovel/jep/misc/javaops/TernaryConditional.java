package com.brarovel.jep.misc.javaops;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.IllegalParameterException;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.Node;

import java.util.Stack;

/**
 * A ternary operator that acts in a similar way to the C/Java '?:' operator.
 * The parameter stack is checked to see if the first parameter is 
 * a <code>Boolean</code> true or false or a 
 * <code>Number</code> equal or non equal to 0.
 */
public class TernaryConditional 
extends PostfixMathCommand implements CallbackEvaluationI {


	private static final long serialVersionUID = 300L;

	/**
	 * Create a new TernaryConditional.
	 */
	public TernaryConditional() {
		// Declares three parameters: the condition, the true case and the false case.
		super(3);
	}

	/**
	 * Checks the parameter stack.
	 */
	@Override
	public void run(Stack<Object> inStack)
	throws EvaluationException {
		// Values are popped in reverse order, so the false case comes off the stack first.
		Object falseValue = inStack.pop();
		Object trueValue = inStack.pop();
		Object condition = inStack.pop();

		if (condition instanceof Number) {
			// Any nonzero number counts as true, so 0.5 picks the true case and NaN also picks the
			// true case.
			if (((Number) condition).doubleValue() != 0.0)
				inStack.push(trueValue);
			else
				inStack.push(falseValue);
		} else if (condition instanceof Boolean) {
			if ((Boolean) condition)
				inStack.push(trueValue);
			else
				inStack.push(falseValue);
		} else {
			// Any other type, including null, is rejected with an error naming parameter 0.
			throw new IllegalParameterException(this,0,condition);
		}
	}
	
	@Override
	public Object evaluate(Node node, Evaluator pev)
	throws EvaluationException {
		// Only the condition is evaluated at first, so the branch not taken is never evaluated and
		// its side effects never happen.
		Object condition = pev.eval(node.jjtGetChild(0));
		if (condition instanceof Number) {
			if (((Number) condition).doubleValue() != 0.0)
				return pev.eval(node.jjtGetChild(1));
			else
				return pev.eval(node.jjtGetChild(2));
		} else if (condition instanceof Boolean) {
			if ((Boolean) condition)
				return pev.eval(node.jjtGetChild(1));
			else
				return pev.eval(node.jjtGetChild(2));
		} else {
			// Rejects any condition that is neither a number nor a boolean, as the stack-based run
			// method does.
			throw new IllegalParameterException(this,0,condition);
		}
	}
}
