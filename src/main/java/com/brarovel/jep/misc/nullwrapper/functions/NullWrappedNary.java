package com.brarovel.jep.misc.nullwrapper.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.NaryFunction;

/**
 * Wraps a Nary function to pass nulls through.
 * If any parameters are null then null is returned.
 * 
 */
public class NullWrappedNary extends NaryFunction
		implements NullWrappedFunctionI
{
	
	private static final long serialVersionUID = 331L;
	final NaryFunction fun;
	/**
	 * Create a null wrapped version of the original function.
	 * 
	 * @param fun
	 *            original function
	 */
	public NullWrappedNary(NaryFunction fun)
	{
		this.fun = fun;
	}
	
	@Override
	public PostfixMathCommandI getRoot() {
		return fun;	
	}
	
	@Override
	public Object eval(Object[] param)
			throws EvaluationException
	{
		// Any null argument gives null without calling the wrapped function. An empty argument
		// array is passed straight through.
		for (Object o : param)
		{
			if (o == null)
				return null;
		}
		return fun.eval(param);
	}

	@Override
	public void setName(String s) {
		fun.setName(s);
		super.setName(s);
	}

	@Override
	public boolean checkNumberOfParameters(int n)
	{
		// Argument-count checks go to the wrapped function, so the parser accepts exactly the
		// argument counts the wrapped function accepts.
		return fun.checkNumberOfParameters(n);
	}

	@Override
	public int getNumberOfParameters()
	{
		return fun.getNumberOfParameters();
	}

	@Override
	public void setCurNumberOfParameters(int n)
	{
		// The wrapper and the wrapped function are kept on the same current argument count.
		fun.setCurNumberOfParameters(n);
		super.setCurNumberOfParameters(n);
	}
	
	@Override
	public String getDescription() {
		if (description!=null) return description;
		else return fun.getDescription();
	}
}
