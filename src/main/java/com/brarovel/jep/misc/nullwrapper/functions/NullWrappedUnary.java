package com.brarovel.jep.misc.nullwrapper.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.UnaryFunction;

/**
 * Unary function null wrapper.
 * Will pass <code>null</code> values through without invoking the original function. 
 * 
 *
 */
public class NullWrappedUnary extends UnaryFunction
		implements NullWrappedFunctionI{
	private static final long serialVersionUID = 331L;

	final UnaryFunction fun;
	/**
	 * Creates a new null wrapped unary function.
	 * @param fun the original function.
	 */
	public NullWrappedUnary(UnaryFunction fun)
	{
		this.fun = fun;
	} 

	@Override
	public PostfixMathCommandI getRoot() {
		return fun;	
	}
	
	@Override
	public void setName(String s) {
		fun.setName(s);
		super.setName(s);
	}

	
	@Override
	public Object eval(Object param1)
			throws EvaluationException
	{
		if (param1==null) return null;
		return fun.eval(param1);
	}

	@Override
	public String getDescription() {
		if (description!=null) return description;
		else return fun.getDescription();
	}
}
