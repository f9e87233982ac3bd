/*
 * Base class for two-argument functions. run pops the right operand, then the left, and pushes the
 * result of eval. The static instanceOf factories wrap a lambda as an anonymous subclass. Some
 * factories first check that both arguments are instances of a given class, and some also set a
 * name.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Abstract base class for binary functions.
 * <p>
 * Subclasses should implement the {@link #eval(Object, Object)} function,
 * all evaluation arguments are passed in as {@link Object}s.
 *
 */
public abstract class BinaryFunction extends PostfixMathCommand {

	private static final long serialVersionUID = 330L;

	public BinaryFunction() {
		super(2);
	}

	public abstract Object eval(Object x, Object y)  throws EvaluationException;
	
	@Override
	public final void run(Stack<Object> s) throws EvaluationException {
		// needs two parameters
		if (s.size() < 2) {
			// A stack holding fewer than two entries is rejected, and the message reports the
			// actual stack size.
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("functions.IncorrectNumberOfArguments"),
					getName(),s.size()));
		}

		// Get the two arguments, push the result back
		Object right = s.pop();
		// The right operand is popped first because it was pushed last. For 10-3 on stack [10, 3],
		// y is 3 and x is 10.
		s.push(eval(s.pop(), right));
	}
	
	public static BinaryFunction instanceOf(BiFunctionWithException<Object> fun) {
		return new BinaryFunction() {
			private static final long serialVersionUID = 400L;
			
			@Override
			public Object eval(Object x, Object y) throws EvaluationException {
				return fun.apply(x, y);
			}
		};
	}
	
	public static BinaryFunction instanceOf(BiFunctionWithException<Object> fun, String name) {
		BinaryFunction func = BinaryFunction.instanceOf(fun);
		func.setName(name);
		return func;
	}
	
	public static <T> BinaryFunction instanceOf(Class<T> cls, BiFunctionWithException<T> fun) {
		return new BinaryFunction() {
			private static final long serialVersionUID = 400L;
			
			@Override
			public Object eval(Object x, Object y) throws EvaluationException {
				// Arguments are checked separately, and index 0 or 1 identifies the bad one. Both
				// casts happen only after both checks pass.
				if(!cls.isInstance(x)) throw new IllegalParameterException(this, 0, cls, x);
				if(!cls.isInstance(y)) throw new IllegalParameterException(this, 1, cls, y);
				return fun.apply(cls.cast(x), cls.cast(y));
			}
		};
	}
	
	public static <T> BinaryFunction instanceOf(Class<T> cls, BiFunctionWithException<T> fun, String name) {
		BinaryFunction func = BinaryFunction.instanceOf(cls, fun);
		func.setName(name);
		return func;
	}
	
	/**
	 * A custom interface is needed because the standard BiFunction cannot throw the checked
	 * EvaluationException.
	 */
	@FunctionalInterface
	public static interface BiFunctionWithException<T> {
		public Object apply(T x, T y) throws EvaluationException;
	}
	
}
