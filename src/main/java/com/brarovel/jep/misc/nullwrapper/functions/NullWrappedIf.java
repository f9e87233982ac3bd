package com.brarovel.jep.misc.nullwrapper.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.Node;

/**
 * Null wrapped version of the if function and the ternary conditional operator.
 * A <code>null</code> condition gives <code>null</code>. Otherwise the condition must be
 * a <code>Boolean</code> or a <code>Number</code>, non zero meaning true, and only the chosen
 * branch is evaluated.
 */
public class NullWrappedIf extends PostfixMathCommand
		implements CallbackEvaluationI, NullWrappedFunctionI {

	private static final long serialVersionUID = 350L;

	/**
	 * Create the function, which takes three parameters: the condition, the true case and the
	 * false case.
	 */
	public NullWrappedIf() {
		super(3);
	}

	@Override
	public PostfixMathCommandI getRoot() {
		// This function wraps nothing, so it is its own root.
		return this;
	}

	@Override
	public Object evaluate(Node node, Evaluator ev) throws EvaluationException {
		// Only the condition is evaluated here; the branches are evaluated lazily below.
		Object condition = ev.eval(node.jjtGetChild(0));
		// A null condition returns at once, and neither branch is evaluated.
		if (condition == null)
			return null;
		// Child 1 is the true case and child 2 the false case; the other branch is never
		// evaluated.
		return ev.eval(node.jjtGetChild(asBool(0, condition, true) ? 1 : 2));
	}
}
