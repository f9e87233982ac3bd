package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Calculates the sum of a list of values. Unlike directly adding the values
 * this function accepts an arbitrary number of arguments.
 * It calls the add function to do all its work.
 *
 */
public class Sum extends PostfixMathCommand
{
	
	private static final long serialVersionUID=300L;
	
	/** reference to an add function */
	protected final Add addFun;

  	/** Constructor. */
  	public Sum()
  	{
    	numberOfParameters=-1;
    	addFun = new Add();
  	}
  	
  	/** Constructor.
  	 * 
  	 * @param addFun reference to an add function which is called to do all the work
  	 */
  	public Sum( Add addFun)
  	{
    	// This constructor leaves numberOfParameters at 0, but checkNumberOfParameters accepts any
    	// positive count regardless.
    	this.addFun=addFun;
  	}
  
  	@Override
	public boolean checkNumberOfParameters(int n)
  	{
  		return n>0;
  	}
  
  	/**
  	 * runs the add function on all parameters
  	 */
  	@Override
	public void run(Stack<Object> stack) throws EvaluationException
  	{
		// Zero arguments would leave nothing to pop, so this fails early with a clear message.
		if(curNumberOfParameters<1)
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("functions.AtLestOneArgumentIsRequired"),getName())); //$NON-NLS-1$
	
  		Object param0=stack.pop();

  		for (int i = 1; i < curNumberOfParameters; ++i)
  		{
		    // Arguments pop right to left, so each earlier argument is added on the left, keeping
		    // left-to-right order for non-commutative add.
		    Object param1 = stack.pop();
		    param0=addFun.add(param1,param0);
    	}
    	
    	stack.push(param0);
  	}
}
