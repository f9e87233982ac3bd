package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.parser.Node;

/**
 * Functions which evaluate their own children, for example to evaluate only
 * some of them. The evaluator passes the node without evaluating its children.
 */
public interface CallbackEvaluationI {

	/**
	 * Evaluates the node, calling <code>ev.eval</code> on the children it needs.
	 * The number of children is not checked by the evaluator.
	 *
	 * @param node the node of this function
	 * @param ev   the evaluator
	 * @return the value
	 * @throws EvaluationException on error
	 */
	Object evaluate(Node node, Evaluator ev) throws EvaluationException;
}
