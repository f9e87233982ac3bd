package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Base class for functions which process all their arguments.
 * 
 * There is no need to override the run method, all evaluation is deal with by {@link #calc}
 * and functions that override it.
 */
public abstract class ArrayFunctionBase extends PostfixMathCommand implements ZeroLengthBehaviourI {

	private static final long serialVersionUID = 410L;
	
	ZeroLengthErrorBehaviour zeroLengthErrorBehaviour = ZeroLengthErrorBehaviour.EXCEPTION;
	Object zeroLengthValue = null;
	
	public ArrayFunctionBase() {
		super();
		// -1 marks a variable number of arguments; checkNumberOfParameters still rejects zero.
		numberOfParameters=-1;
	}
	
	protected ArrayFunctionBase(ZeroLengthErrorBehaviour zeroLengthErrorBehaviour) {
		this.zeroLengthErrorBehaviour = zeroLengthErrorBehaviour;
		numberOfParameters = -1;
	}
	
	protected ArrayFunctionBase(Object zeroLength) {
		this.numberOfParameters = -1;
		this.zeroLengthValue = zeroLength;
		this.zeroLengthErrorBehaviour = ZeroLengthErrorBehaviour.VALUE;
	}
	
	@Override
	public boolean checkNumberOfParameters(int n) {
		// At least one argument is required, although an empty list argument can still flatten to
		// nothing.
		return n>0;
	}
	
	@Override
	public void run(Stack<Object> stack) throws EvaluationException {
		List<Object> params = new ArrayList<Object>();
		// Arguments are popped in reverse order, so params is reversed relative to the call;
		// order-sensitive subclasses must allow for this.
		for(int i=0; i<curNumberOfParameters; ++i) {
			Object o = stack.pop();
			addToArray(params, o);
		}
		Object res = calc(params);
		stack.push(res); 
	}
	
	protected void addToArray(List<Object> arr, Object input) {
		// Nested lists are flattened recursively, so f([1,[2,3]],4) gives four values.
		if(input instanceof List) {
			for(Object e: (List<?>)input) {
				addToArray(arr, e);
			}
		}
		else {
			arr.add(input);
		}
	}
	
	/**
	 * Overide this class to implement your function.
	 * 
	 * @param params list of parameters passed to the function with arrays converted to lists
	 * @return result of function
	 * @throws EvaluationException if evaluation fails 
	 */
	protected abstract Object calc(List<Object> params) throws EvaluationException;
	
	/**
	 * Utility method to throw and exception if a function has no parameters.
	 * Use when the {@link ZeroLengthErrorBehaviour} is set to
	 * {@link ZeroLengthErrorBehaviour#EXCEPTION}.
	 * 
	 * @throws EvaluationException to indicate an evaluation problem
	 */
	protected void throwAtLeastOneExcep() throws EvaluationException {
		throw new EvaluationException(MessageFormat
				.format(
						JepMessages
						.getString("functions.AtLestOneArgumentIsRequired"),
						this.getName()));		
	}

	public ZeroLengthErrorBehaviour getZeroLengthErrorBehaviour() {
		return zeroLengthErrorBehaviour;
	}

	public void setZeroLengthErrorBehaviour(
			ZeroLengthErrorBehaviour zeroLengthErrorBehaviour) {
		this.zeroLengthErrorBehaviour = zeroLengthErrorBehaviour;
	}

	public Object getZeroLengthValue() {
		return zeroLengthValue;
	}

	public void setZeroLengthValue(Object zeroLengthValue) {
		this.zeroLengthValue = zeroLengthValue;
	}

}
