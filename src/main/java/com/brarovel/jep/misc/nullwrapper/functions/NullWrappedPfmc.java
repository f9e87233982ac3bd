package com.brarovel.jep.misc.nullwrapper.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.PostfixMathCommand;

import java.util.Stack;

/**
 * Wraps a PostfixMathCommand into a null wrapped function. Checks for
 * null parameters prior to passing them to the original function's run() method.
 * If the original run() throws exceptions they will be passed through.
 * 
 */
public class NullWrappedPfmc extends PostfixMathCommand
	implements NullWrappedFunctionI
{

	private static final long serialVersionUID = 331L;
	protected final PostfixMathCommand fun;
	/**
	 * Creates a nullWrappedPMFC from the original function.
	 * @param fun the original function
	 */
	public NullWrappedPfmc(PostfixMathCommand fun) {
		// The wrapper starts with the wrapped function's declared argument count.
		super(fun.getNumberOfParameters());
		this.fun = fun;
	}
	
	@Override
	public boolean checkNumberOfParameters(int n)
	{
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
		fun.setCurNumberOfParameters(n);
		super.setCurNumberOfParameters(n);
	}

	@Override
	public void setName(String s) {
		fun.setName(s);
		super.setName(s);
	}

	@Override
	public PostfixMathCommandI getRoot() {
		return fun;
	}
	
	@Override
	public void run(Stack<Object> stack) throws EvaluationException
	{
		boolean isNull = false;
		// Pops the next parameters off the stack
		Object[] params = new Object[curNumberOfParameters];
		// Arguments are popped last-first, so params[0] ends up as the first argument. All of them
		// are popped even after a null is found, so the stack stays balanced.
		for (int i=curNumberOfParameters-1; i>=0; i--) {
			params[i] = stack.pop();
			if (params[i]==null) isNull = true;
		}
		// A single null replaces all the popped arguments as the one result.
		if (isNull) stack.push(null); 
		else {
			// The arguments are pushed back in their original order, so the wrapped run() sees the
			// same stack it would have seen unwrapped.
			for (int i=0; i<curNumberOfParameters; i++) stack.push(params[i]);
			// The count must be set before run(), because run() pops curNumberOfParameters values.
			fun.setCurNumberOfParameters(curNumberOfParameters);
			fun.run(stack);
		}
	}
	
	@Override
	public String getDescription() {
		if (description!=null) return description;
		else return fun.getDescription();
	}
}
