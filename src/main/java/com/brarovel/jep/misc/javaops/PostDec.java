package com.brarovel.jep.misc.javaops;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Variable;
import com.brarovel.jep.parser.Node;

/**
 * Implements the post-decrement operator.
 * The current value is returned and then decremented.
 */
public class PostDec extends AbstractInc {

	private static final long serialVersionUID = 300L;

	@Override
	public Object evaluate(Node node, Evaluator pe)
	throws EvaluationException {
		Variable var = getVar(node);
		double x = getVal(var);
		// The result is stored as a double, so an integer variable holding 5 becomes 4.0.
		var.setValue(x-1);
		// Returns the value from before the decrement, so a=5 gives 5 and leaves a at 4.
		return x;
	}
	
}
