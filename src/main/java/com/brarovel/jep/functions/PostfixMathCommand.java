package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.standard.Complex;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Base class for all functions used within the JEP framework.
 * <p>
 * Classes have three roles.
 * <ul>
 * <li>To store information about the function, i.e. the {@linkplain #getName() name} and
 * {@linkplain #getNumberOfParameters() number of parameters} the function accepts.</li>
 * <li>To evaluate the function {@linkplain #run(Stack) using the stack} directly.</li>
 * <li>To {@linkplain #toString(Object...) render} functions into expressions.</li>
 * </ul>
 * {@link #run} pops <code>curNumberOfParameters</code> elements off the stack
 * and pushes the result onto the stack.
 */
public abstract class PostfixMathCommand implements PostfixMathCommandI {

	/** Serialization id */
	private static final long serialVersionUID=330L;

	/** constant representing a Double NaN */
	public static final Double NaN = Double.NaN;
	
	/** 
	 * The number of parameters or -1 if the functions takes a 
	 * variable number of parameters.
	 */
	protected int numberOfParameters;
	/** Current number of parameters. */
	transient protected int curNumberOfParameters;
	
	/** Name of the function. */
	public String name;
	
	/** Optional description of the function, overriding the standard bundle value. */
	protected String description=null;

	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Blank constructor, assumes no parameters.
	 */
	public PostfixMathCommand() {
		this.numberOfParameters = 0;
		// The current count starts at zero so asArray on a fresh parameterless command returns an
		// empty array without touching the stack.
		curNumberOfParameters = 0;
	}

	/**
	 * Constructor, as number of parameters.
	 * 
	 * @param numberOfParameters number of parameters, or -1 if arbitrary number
	 *        of parameters.
	 */
	public PostfixMathCommand(int numberOfParameters) {
		this.numberOfParameters = numberOfParameters;
		// For fixed-arity functions the current count matches the declared count until
		// setCurNumberOfParameters changes it.
		this.curNumberOfParameters = numberOfParameters;
	}

	
	@Override
	public int getNumberOfParameters() {
		return numberOfParameters;
	}
	
	/**
	 * Sets the actual number of parameters on the stack.
	 * In most cases this is the same as the number of parameters
	 * used to construct the object but in the case of varadic functions
	 * the actual value can be different.
	 * @param curNumberOfParameters
	 */
	@Override
	public void setCurNumberOfParameters(int curNumberOfParameters) {
		this.curNumberOfParameters = curNumberOfParameters;
	}
	
	/**
	 * Checks to see if the supplied number of parameters is applicable
	 * for this function. 
	 * The default implementation is to check that the
	 * the number of parameters is equal to the numberOfParameters variable.
	 * If this is set to -1 
	 * then the function accepts any number of parameters and this method
	 * always returns true.
	 * Subclasses can override this method for more complicated behaviour.
	 * @param n number of parameters supplied (excluding this)
	 * @return true if the function accepts <code>n</code> parameters.
	 */
	@Override
	public boolean checkNumberOfParameters(int n) {
		// A value of -1 means variadic; any n, including zero, is accepted here.
		if(numberOfParameters==-1)
			return true;
		return numberOfParameters == n;
	}
	
	/**
	 * Evaluates the function. Implementations pop their parameters from
	 * the <code>inputStack</code>, with the left most parameter at the bottom,
	 * and push the result back onto the stack.
	 * The default implementation always throws an exception.
	 *
	 * @param inputStack the inputStack on which to pop arguments 
	 * 			  	  and push the result from the running the function.
	 */
	@Override
	public void run(Stack<Object> inputStack) throws EvaluationException {
		// Subclasses that evaluate through the stack must override this; reaching the base version
		// is always an error naming the function.
		throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.RunMethodShouldNotHaveBeenCalled"),getName())); //$NON-NLS-1$
	}
	
	/* useful methods for the actual commands */
	
	/** 
	 * Cast the parameter to String
	 * @param paramNum the parameter number to report in error messages
	 * @param o The object on the stack to cast.
	 * @return the parameter as a String
	 * @throws IllegalParameterException if it can not be cast
	 */
	protected String asString(int paramNum, Object o) throws IllegalParameterException {
		if(o instanceof String)
			return (String)o;
		else throw new IllegalParameterException(this,paramNum,String.class,o);
	}

	/** 
	 * Cast the parameter to specified type
	 * @param cls the class to cast to
	 * @param paramNum the parameter number to report in error messages
	 * @param o The object on the stack to cast.
	 * @return the parameter as the specified type
	 * @throws IllegalParameterException if it can not be cast
	 */
	protected <T> T asType(Class<T> cls, int paramNum, Object o) throws IllegalParameterException {
		// A null o fails isInstance and so raises IllegalParameterException rather than returning
		// null.
		if(cls.isInstance(o)) {
			return cls.cast(o);
		}
		else throw new IllegalParameterException(this,paramNum,cls,o);
	}

	/**
	 * Attempts to cast the parameter to an integer. 
	 * @param paramNum <code>int</code> the parameter order number, used for error reporting
	 * @param o <code>Object</code> the Object on the stack to cast.
	 * @return the resulting number
	 * @throws IllegalParameterException if the parameter is not a <code>Number</code>. 
	 * or is a complex with non-zero imaginary part
	 */
	protected int asInt(int paramNum, Object o) throws IllegalParameterException {
		// Complex is tested before Number, so a complex value with zero imaginary part is accepted
		// as its real part.
		if (o instanceof Complex) {
			Complex c = (Complex) o;
			// The real part is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
			if(c.im()==0)
				return (int)(c.re());
			else
				// imaginary part is not zero: fails
				throw new IllegalParameterException(this,paramNum,Number.class,o);
		}
		else if(!(o instanceof Number))
			// not a number: fails
			throw new IllegalParameterException(this,paramNum,Number.class,o);
		// otherwise gets int value
		Number n= (Number)o;
		// Number.intValue truncates fractions and may wrap large longs, so 3.7 gives 3.
		return n.intValue();
	}
	
	/**
	 * Attempts to cast the parameter to an integer. 
	 * This accepts complex numbers if the imaginary part is zero and the real part is an integer.
	 * This is stricter than asInt in that it only accepts values which are integers.
	 * @param paramNum <code>int</code> the parameter order number, used for error reporting
	 * @param o <code>Object</code> the Object on the stack to cast.
	 * @return the resulting number
	 * @throws IllegalParameterException if the parameter is not a <code>Number</code>. 
	 * or is a not an integer
	 */
	protected int asStrictInt(int paramNum, Object o) throws IllegalParameterException {
		if (o instanceof Complex) {
			Complex c = (Complex) o;
			// A purely real complex value is replaced by its real part and then checked like any
			// other number.
			if(c.im()==0)
				o = c.re();
			else
				// imaginary part is not zero: fails
				throw new IllegalParameterException(this,paramNum,Number.class,o);
		}
		if(!(o instanceof Number)) 
			// not a number: fails
			throw new IllegalParameterException(this,paramNum,JepMessages.getString("functions.PostfixMathCommand.AnInteger"),o); //$NON-NLS-1$
		// otherwise gets int value and test value 
		Number n= (Number)o;
		// The int is compared back to the double so fractional or out-of-range values are
		// rejected, e.g. 3.0 passes but 3.5 fails.
		int i = n.intValue();
		if(n.doubleValue()!=i)
			throw new IllegalParameterException(this,paramNum,JepMessages.getString("functions.PostfixMathCommand.AnInteger"),o); //$NON-NLS-1$
		return i;
	}

	/**
	 * Attempts to cast the parameter to an long. 
	 * @param paramNum <code>int</code> the parameter order number, used for error reporting
	 * @param o <code>Object</code> the Object on the stack to cast.
	 * @return the resulting number
	 * @throws EvaluationException if the parameter is not a <code>Number</code>. 
	 * or is a complex with non-zero imaginary part
	 */
	protected long asLong(int paramNum, Object o) throws EvaluationException {
		// Same rules as asInt but truncating to long, so larger integers survive.
		if (o instanceof Complex) {
			Complex c = (Complex) o;
			if(c.im()==0)
				return (long)(c.re());
			else
				// imaginary part is not zero: fails
				throw new IllegalParameterException(this,paramNum,Number.class,o);
		}
		else if(!(o instanceof Number))
			// not a number: fails
			throw new IllegalParameterException(this,paramNum,Number.class,o);
		// otherwise gets long value
		Number n= (Number)o;
		return n.longValue();
	}

	/**
	 * Attempts to cast the parameter to a double. 
	 * @param paramNum <code>int</code> the parameter order number, used for error reporting
	 * @param o <code>Object</code> the Object on the stack to cast.
	 * @return the resulting number
	 * @throws EvaluationException if the parameter is not a <code>Number</code>. 
	 * or is a complex with non-zero imaginary part
	 */
	protected double asDouble(int paramNum, Object o) throws EvaluationException {
		// Only complex values with an exactly zero imaginary part convert; any non-zero imaginary
		// part fails.
		if (o instanceof Complex) {
			Complex c = (Complex) o;
			if(c.im()==0)
				return c.re();
			else
				// imaginary part is not zero: fails
				throw new IllegalParameterException(this,paramNum,Number.class,o);
		}
		else if(!(o instanceof Number)) 
			// not a number: fails
			throw new IllegalParameterException(this,paramNum,Number.class,o);
		// otherwise
		Number n = (Number) o;
		return n.doubleValue();
	}
	
	/**
	 * Attempt to cast parameter to <code>boolean</code>.
	 * Optionally accepts integer or floating point number 0 =&gt; false.
	 * @param paramNum <code>int</code> the parameter order number, used for error reporting
	 * @param o <code>Object</code> the Object on the stack to cast.
	 * @param allowNumbers if true Number value also accepted
	 * @return the resulting boolean
	 * @throws EvaluationException if the parameter is not a <code>Boolean</code>
	 * or, when allowed, a number.
	 */
	protected boolean asBool(int paramNum, Object o, boolean allowNumbers) throws EvaluationException {
		if(o instanceof Boolean) 
			return (Boolean)o;
		// Integer is tested on its own so it is compared without converting to double; other
		// Numbers use doubleValue, so NaN counts as true.
		if(allowNumbers && o instanceof Integer)
			return ((Integer)o)!=0;
		else if(allowNumbers && o instanceof Complex)
			return !Complex.ZERO.equals(o);
		else if(allowNumbers && o instanceof Number)
			return ((Number)o).doubleValue()!=0.0;
		else {
			// The error message differs so the caller sees whether numbers would have been
			// accepted.
			if(!allowNumbers) 
				throw new IllegalParameterException(this,paramNum,Boolean.class,o);
			else 
				throw new IllegalParameterException(this,paramNum,JepMessages.getString("functions.PostfixMathCommand.ABooleanOrNumber"),o); //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns an Object array of arguments that are on the stack, and 
	 * that this function operates upon.
	 * @param inputStack The stack popped args off
	 * @return current array of arguments
	 */
	protected Object[] asArray(Stack<Object> inputStack) {
		// Parameters are popped from the top, so filling from the last index puts the leftmost
		// argument at index 0.
		Object[] params = new Object[curNumberOfParameters];
		for (int j = curNumberOfParameters - 1; j >= 0; --j) {
			Object param = inputStack.pop(); 
			params[j] = param;
		}
		return params;
	}
	
	/**
	 * This method returns a String representation of the 
	 * function with the supplied parameters.
	 * 
	 * @param params the parameters, strings are quoted
	 * @return string representing the function
	 */
	protected String toString(Object... params) {
		//build string
		StringBuilder sb = new StringBuilder(getName());
		sb.append(JepMessages.getString("functions.PostfixMathCommand.LeftBracket")); //$NON-NLS-1$
		for(int i=0;i<params.length;++i) {
			if(i>0)
				sb.append(JepMessages.getString("functions.PostfixMathCommand.Comma")); //$NON-NLS-1$
			// Only String parameters are quoted, so rendered string arguments can be told apart
			// from other values.
			if(params[i] instanceof String) {
				sb.append(JepMessages.getString("functions.PostfixMathCommand.Quote")); //$NON-NLS-1$
				sb.append(params[i]);
				sb.append(JepMessages.getString("functions.PostfixMathCommand.Quote")); //$NON-NLS-1$
			}
			else
				sb.append(params[i]);
		}
		sb.append(JepMessages.getString("functions.PostfixMathCommand.RightBracket")); //$NON-NLS-1$
		return sb.toString();
	}

	@Override
	public String toString() {
		// A command with no name set falls back to its class's simple name.
		String name = getName();
		if(name != null) return name;
		return getClass().getSimpleName();
	}

	/**
	 * Provide a description for the type of function the
	 * PostfixMathCommand implements. The default implementation
	 * returns the custom description if set, otherwise the value read
	 * from the additional bundles for this class.
	 * 
	 * @return the description of the class
	 */
	@Override
	public String getDescription() {
		if(description!=null) return description;
		// The bundle key is the fully qualified class name plus ".description", so subclasses look
		// up their own text.
		return getDescription(this.getClass().getName()+".description"); //$NON-NLS-1$
	}
	
	/**
	 * Gets the description from the additional bundles.
	 * @param key the key to look for in the resource bundle
	 * @return the description
	 */
	protected String getDescription(String key) {
		return JepMessages.getStringFromAdditionalBundles(key);
	}
	
	/**
	 * Set a custom description for the type of function.
	 * @param description the custom description
	 */
	public void setDescription(String description) {
		this.description=description;
	}

	
	/**
	 * Returns the custom description if set, otherwise the description
	 * stored under the key "<i>className</i>.<i>type</i>.description".
	 * 
	 * @param type the type part of the key
	 * @return the description for the class of function and type provided.
	 */
	public String getDescriptionWithType(String type) {
		if(description!=null) return description;
		// The custom description, when set, wins over any type-specific key.
		return getDescription(this.getClass().getName()+"."+type+".description"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
}
