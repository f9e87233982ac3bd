package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

import java.util.Stack;

/**
 * The default action of the Round function is to round numbers to 
 * the nearest integer. Where \frac{1}{2} is rounded up. 
 * <p>
 * This class also accepts an additional parameter which indicates the number of 
 * decimal places of accuracy.
 * <code>round(<var>n</var>,1)</code> round n to 1 place of decimals.
 * <code>round(<var>n</var>,2)</code> round n to 2 place of decimals.
 * <code>round(<var>n</var>,-1)</code> round n to the nearest 10.
*/
public class Round extends NaryFunction {

	private static final long serialVersionUID=300L;

	/**
	 * Constructor.
	 */
	public Round() {
		// Declared variadic, but checkNumberOfParameters narrows this to one or two arguments.
		numberOfParameters=-1;
	}

	/**
	 * Accepts one or two parameters.
	 * @param n number of parameters, 1 or 2.
	 * @return true if <code>n==1</code> or <code>n==2</code>
	 */
	@Override
	public boolean checkNumberOfParameters(int n)
	{
		return n==1 || n==2;
	}
	
	/**
	 * Runs one or two parameter versions depending upon <code>curNumberOfParameters</code>.
	 */
	@Override
	public void run(Stack<Object> inStack) throws EvaluationException
	{
		  if(curNumberOfParameters==1)
				inStack.push(round(inStack.pop()));
		  else {
			// The second argument is on top of the stack, so it is popped first.
			Object d2 = inStack.pop();
			Object d1 = inStack.pop();
			inStack.push(round(d1,d2));
		  }
	}

	public Object round(Object obj, Object decimalPlaces) throws EvaluationException {
		if(obj instanceof Number && decimalPlaces instanceof Number) {
			int dps = ((Number)decimalPlaces).intValue();
			double val = ((Number)obj).doubleValue();
			double fac=Math.pow(10, dps);
			if(dps<0) {
				double ifac=Math.pow(10, -dps);
				// For negative places the value is scaled down then multiplied back up, e.g. 1234
				// with -1 gives round(123.4)*10 = 1230.
				return round(val*fac)*ifac;
			}
			return round(val*fac)/fac;
		} else if(!(obj instanceof Number)) {
			throw new IllegalParameterException(this, 0, Number.class, obj);
		} else
			throw new IllegalParameterException(this, 1, Number.class, decimalPlaces);

	}
	
	public Object round(Object obj) throws EvaluationException {
		if(obj instanceof Number) {
			return round(((Number)obj).doubleValue());
		} else throw new IllegalParameterException(this, 0, Number.class, obj);
	}

	/**
	 * @param d input value
	 * @return rounded value
	 */
	protected double round(double d) {
		// Math.round rounds halves toward positive infinity, so -2.5 gives -2.
		return Math.round(d);
	}

	@Override
	public Object eval(Object[] params) throws EvaluationException {
		if(params.length==1)
			return round(params[0]);
		else if(params.length==2)
			return round(params[0],params[1]);
		// Any count other than one or two returns null rather than an error.
		return null;
	}
}
