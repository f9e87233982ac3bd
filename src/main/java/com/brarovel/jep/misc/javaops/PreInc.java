package com.brarovel.jep.misc.javaops;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Variable;
import com.brarovel.jep.parser.Node;

/**
 * Implements the pre-increment operator. 
 */
public class PreInc extends AbstractInc {

	private static final long serialVersionUID = 300L;
	
	/**
	 * The evaluate method increments the variable and returns the 
	 * resulting value. 
	 * */
	@Override
	public Object evaluate(Node node, Evaluator pe)
	throws EvaluationException {
		Variable var = getVar(node);
		double x = getVal(var);		
		// The variable holds a double afterwards even if it held an integer.
		var.setValue(x+1);
		// Returns the value after the increment, so a=5 gives 6 and leaves a at 6.
		return x+1;
	}
}
