package com.brarovel.jep.misc.nullwrapper.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.BinaryFunction;

/**
 * Wraps a binary function with one that passed nulls through.
 * 
 */
public class NullWrappedBinary extends BinaryFunction
		implements NullWrappedFunctionI {

	private static final long serialVersionUID = 331L;
	final BinaryFunction fun;
	
	/**
	 * Create null wrapped version of the original function.
	 * 
	 * @param fun
	 *            original function
	 */
	public NullWrappedBinary(BinaryFunction fun) {
		this.fun = fun;
	} 

	@Override
	public PostfixMathCommandI getRoot() {
		return fun;	
	}
	
	@Override
	public void setName(String s) {
		fun.setName(s);
		// The wrapper and the wrapped function keep the same name.
		super.setName(s);
	}

	@Override
	public Object eval(Object param1, Object param2)
			throws EvaluationException {
		// If either argument is null, the result is null and the wrapped function is never called,
		// so it never has to handle null itself.
		if (param1==null || param2==null) return null;
		return fun.eval(param1, param2);
	}
	
	@Override
	public String getDescription() {
		if (description!=null) return description;
		else return fun.getDescription();
	}

}
