package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

import java.util.Stack;

/**
 * Function with no arguments
 *  
 *
 */
public abstract class NullaryFunction extends PostfixMathCommand {

	private static final long serialVersionUID = 330L;

	public NullaryFunction() {
		super(0);
	}
	
	@Override
	public void run(Stack<Object> s) throws EvaluationException {
		// Nothing is popped; the result is simply pushed.
		s.push(eval());
	}
	
	/**
	 * Executes the function and returns the result.
	 * @return the result
	 * @throws EvaluationException if an error occurs
	 */
	public abstract Object eval() throws EvaluationException;
	
	/**
	 * Creates a nullary function of the specified type.
	 * @param func the function to apply
	 * @return function object
	 */
	public static NullaryFunction instanceOf(SupplierWithException<Object> func) {
		// The supplier is called on every evaluation, so it may return a different value each
		// time.
		return new NullaryFunction() {
			private static final long serialVersionUID = 400L;

			@Override
			public Object eval() throws EvaluationException {
				return func.get();
			}
		};
	}
	
	/**
	 * Creates a named nullary function of the specified type.
	 * @param func the function to apply
	 * @param name the function name
	 * @return function object
	 */
	public static NullaryFunction instanceOf(SupplierWithException<Object> func,String name) {
		NullaryFunction nf = instanceOf(func);
		nf.setName(name);
		return nf;
	}

	/** A supplier that throws a EvaluationException.
	 */
	@FunctionalInterface
	public static interface SupplierWithException<T> {
		/**
		 * Returns Object whatever T is, so the type parameter does not constrain the result.
		 */
		public Object get() throws EvaluationException;
	}
}
