package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Binary functions that can take multiple operands.
 * 
 * If the eval() method throws an IllegalParameterException then argument number is set, assuming
 * that the operation is left-associative.
 *  
 *
 */
public abstract class NaryBinaryFunction extends PostfixMathCommand {

	private static final long serialVersionUID = 330L;
	
	public NaryBinaryFunction() {
		super(-1);
	}

	@Override
	public boolean checkNumberOfParameters(int n) {
		// At least two operands are needed, so one or none is rejected before run.
		return n>1;
	}
	
	@Override
	public void run(Stack<Object> s) throws EvaluationException {
		// Only checks for one value; curNumberOfParameters is trusted to fit the stack.
		if (s.size() <1)
			throw new EvaluationException(
					MessageFormat.format(
							JepMessages.getString("functions.IncorrectNumberOfArguments"),
							getName(), s.size()));
		Object res = s.pop();
		// Operands are popped right to left and folded from the right, e.g. a*b*c pops c, then b
		// gives b*c, then a gives a*(b*c).
		for (int i = 1; i < curNumberOfParameters; i++) {
			Object arg = s.pop();
			try {
				res=eval(arg,res);
			} catch(IllegalParameterException e) {
				// The local index is mapped to the position among all operands: on step i the left
				// operand is at n-i-1, the right is the running result starting at n-i.
				if(e.getArgumentNumber()==0)
					e.argumentNumber = curNumberOfParameters-i-1;						
				else if(e.getArgumentNumber()==1)
					e.argumentNumber = curNumberOfParameters-i;
				throw e;
			}
		}
		s.push(res);
	}
	
	/**
	 * Calculates a function on the array.
	 * @param params the array of parameters
	 * @return the result
	 * @throws EvaluationException if an error occurs
	 */
	public Object eval(Object [] params) throws EvaluationException {
		// An empty array is rejected but a single element is returned unchanged without calling
		// the binary eval.
		if(params.length==0)
			throw new EvaluationException(
					MessageFormat.format(
							JepMessages.getString("functions.AtLestOneArgumentIsRequired"),
							getName()));
		Object res = params[0];
		for(int i=1;i<params.length;++i) {
			Object arg=params[i];
			try {
				res=eval(res,arg);
			} catch(IllegalParameterException e) {
				// Folding goes left to right here, so only an error in the right operand gets a
				// new position; left errors keep index 0.
				if(e.getArgumentNumber()==1)
					e.argumentNumber = i;
				throw e;
			}
		}
		return res;
	}
	
	/**
	 * Calculates a binary function.
	 * 
	 * @param left the first parameter
	 * @param right the second parameter
	 * @return the result
	 * @throws EvaluationException if an error occurs
	 */
	public abstract Object eval(Object left, Object right) throws EvaluationException;

	
	public static NaryBinaryFunction instanceOf(BinaryFunction.BiFunctionWithException<Object> fun) {
		return new NaryBinaryFunction() {

			private static final long serialVersionUID = 400L;

			@Override
			public Object eval(Object left, Object right) throws EvaluationException {
				return fun.apply(left, right);
			}
		};
	}
	
	public static NaryBinaryFunction instanceOf(BinaryFunction.BiFunctionWithException<Object> fun,String name) {
		NaryBinaryFunction nbf = instanceOf(fun);
		nbf.setName(name);
		return nbf;
	}

	/**
	 * Creates a NaryBinaries functions taking parameters of the specified type.
	 * @param clazz the type of the parameter
	 * @param fun the function
	 * @return function
	 */
	public static <T> NaryBinaryFunction instanceOf(final Class<T> clazz, BinaryFunction.BiFunctionWithException<T> fun) {
		return new NaryBinaryFunction() {
			private static final long serialVersionUID = 400L;

			@Override
			public Object eval(Object left, Object right) throws EvaluationException {
				// The type check runs per pair, so the index reported is local and run or
				// eval(Object[]) maps it to the whole list.
				if (!clazz.isInstance(left))
					throw new IllegalParameterException(this, 0, clazz, left);
				if (!clazz.isInstance(right))
					throw new IllegalParameterException(this, 1, clazz, right);
				return fun.apply(clazz.cast(left), clazz.cast(right));
			}
		};
	}
	
	/**
	 * Creates a named NaryBinaries functions taking parameters of the specified type.
	 * @param clazz the type of the parameter
	 * @param fun the function
	 * @param name the function name
	 * @return function
	 */
	public static <T> NaryBinaryFunction instanceOf(final Class<T> clazz, BinaryFunction.BiFunctionWithException<T> fun, String name) {
		NaryBinaryFunction nbf = instanceOf(clazz,fun);
		nbf.setName(name);
		return nbf;
	}
	
}
