package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.parser.Node;

/**
 * Functions which can be the left hand side of an assignment, such as
 * <code>v[i]=x</code>.
 */
public interface LValueI {

	/**
	 * Stores a value in the place the node designates.
	 *
	 * @param ev    the evaluator
	 * @param node  the node of this function
	 * @param value the value, already evaluated
	 * @throws EvaluationException on error
	 */
	void set(Evaluator ev, Node node, Object value) throws EvaluationException;
}
