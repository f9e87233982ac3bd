package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Function that can take multiple operands.
 *  
 *
 */
public abstract class NaryFunction extends PostfixMathCommand {

	private static final long serialVersionUID = 330L;
	
	public NaryFunction() {
		super(-1);
	}
	
	public NaryFunction(int nParams) {
		super(nParams);
	}
	
	@Override
	public void run(Stack<Object> s) throws EvaluationException {
		// Checks the stack holds enough values before popping, so a short stack gives a message
		// instead of EmptyStackException.
		if (s.size() <curNumberOfParameters)
			throw new EvaluationException(
					MessageFormat.format(
							JepMessages.getString("functions.IncorrectNumberOfArguments"),
							getName(), s.size()));
		Object[] params = new Object[curNumberOfParameters];
		// Filling from the last index keeps the parameters in source order, since the last
		// argument is on top.
		for (int i = curNumberOfParameters - 1; i >= 0; i--) {
			params[i]=s.pop();
		}
		Object res = eval(params);
		s.push(res);
	}
	
	/**
	 * Calculates a function on the array.
	 * @param params the parameters
	 * @return the result
	 * @throws EvaluationException if an error occurs
	 */
	public abstract Object eval(Object [] params) throws EvaluationException;

}
