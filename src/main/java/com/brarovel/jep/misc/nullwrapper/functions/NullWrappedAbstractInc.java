package com.brarovel.jep.misc.nullwrapper.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.misc.javaops.AbstractInc;
import com.brarovel.jep.parser.Node;

/**
 * The null wrapped version of the abstract inc plus/minus operators.
 * 
 * 
 */
public class NullWrappedAbstractInc extends AbstractInc
	implements NullWrappedFunctionI {

	private static final long serialVersionUID = 350L;
	final AbstractInc root;

	/**
	 * Create a null wrapped increment function from the original AbstractInc
	 * function. If the variable being incremented has a null value will pass
	 * the null value through
	 * 
	 * @param root the original function
	 */
	public NullWrappedAbstractInc(AbstractInc root) {
		this.root = root;
	}

	@Override
	public AbstractInc getRoot() {
		return root;
	}

	@Override
	public Object evaluate(Node node, Evaluator ev) throws EvaluationException {
		// Only the variable's current value is checked. When it is null, the root is never run, so
		// the variable stays null and the expression yields null.
		Object val = getVar(node).getValue();
		if (val == null)
			return null;
		else
			return root.evaluate(node, ev);
	}

	@Override
	public void setName(String s) {
		// The name is set on both objects so that the root's messages and lookups use the same
		// name as the wrapper.
		root.setName(s);
		super.setName(s);
	}
	
	@Override
	public String getDescription() {
		// A description set on the wrapper takes priority. Otherwise the root's description is
		// used.
		if (description!=null) return description;
		else return root.getDescription();
	}


}
