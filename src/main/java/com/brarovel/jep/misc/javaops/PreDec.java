/*
 * Pre-decrement for a variable node: stores its numeric value minus one and yields that same
 * lowered value.
 */
package com.brarovel.jep.misc.javaops;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Variable;
import com.brarovel.jep.parser.Node;

/**
 * Implementation of the pre-decrement operator.
 */
public class PreDec extends AbstractInc {


	private static final long serialVersionUID = 300L;

	/**
	 * Decrement and return.
	 */
	@Override
	public Object evaluate(Node node, Evaluator pe)
	throws EvaluationException {
		Variable var = getVar(node);
		double x = getVal(var);
		var.setValue(x-1);
		// This matches the stored value, so a variable holding 5 gives 4 and keeps 4.
		return x-1;
	}
}
