package com.brarovel.jep;

import java.io.Serializable;
import java.util.Stack;

/**
 * Objects implementing this interface perform a specific task and leave a result on the (java) stack.
 * The value is boxed as an Object.
 */
public interface PostfixMathCommandI extends Serializable {
	
	
	/** 
	 * Perform the correct task. 
	 * Fetches parameters from the stack, performs a number of
	 * stack operations and leaves a result on the stack.
	 * 
	 * @param stack the stack to use
	 * @throws EvaluationException any errors during evaluation
	 */
	void run(Stack<Object> stack) throws EvaluationException;

	/** 
	 * Get the number of parameters expected by this object. 
	 *
	 * @return the number of parameters
	 */
	int getNumberOfParameters();
	
	/**
	 * Sets the actual number of parameters found.
	 * Some commands can operate with varying numbers of parameters (e.g. sum)
	 * 
	 * @param n the number of parameters being used
	 */
	void setCurNumberOfParameters(int n);

	/**
	 * Returns true if this command can be used with n parameters.
	 * @param n the number of parameters to check for.
	 * @return true if the command can handle this number of parameters
	 */
	boolean checkNumberOfParameters(int n);
	
	/**
	 * Get the identifying name of the command. It is usually the name it was registered as.
	 * @return the name of the command
	 */
	public String getName();
	
	/**
	 * Set the identifying name of the command.
	 * @param name the name of the command
	 */
	void setName(String name);
	
	/**
	 * Get the full description of this command. 
	 * @return a suitable description
	 */
	public String getDescription();

}
