package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.PostfixMathCommandI;

import java.text.MessageFormat;

/**
 * An exception thrown if the parameter to a function is illegal.
 * 
 */
public class IllegalParameterException extends EvaluationException {
	
	private static final long serialVersionUID = 330L;
	/**
	 * Kept alongside functionName so the message can still fall back to the command's class name
	 * when getName() returned null.
	 */
	final PostfixMathCommandI pfmc;
	String functionName = null;
	/**
	 * Negative means no argument position is known, and getMessage then omits the argument number.
	 */
	int argumentNumber = -1;
	Class<?> expectedClass = null;
	final Object actualObject;
	Object actualObject2 = null; // if two arguments
	String expectedMsg = null;

	/**
	 * Throws an error if the parameter does not match the expected class.
	 * @param pfmc the method causing the error
	 * @param argumentNumber the argument number
	 * @param expectedClass expected class
	 * @param actualObject actual object
	 */
	public IllegalParameterException(PostfixMathCommandI pfmc,int argumentNumber,Class<?> expectedClass,Object actualObject) {
		this.pfmc=pfmc;
		if(null!=pfmc)
			this.functionName = pfmc.getName();
		this.argumentNumber = argumentNumber;
		this.expectedClass = expectedClass;
		this.actualObject = actualObject;
	}
	
	/**
	 * Throws an error if the parameter does not match the expected message.
	 * @param pfmc the method causing the error
	 * @param argumentNumber the argument number
	 * @param expectedMsg expected message
	 * @param actualObject actual object
	 */
	public IllegalParameterException(PostfixMathCommandI pfmc,int argumentNumber,
									String expectedMsg,Object actualObject) {
		this.pfmc=pfmc;
		if(null!=pfmc)
			this.functionName = pfmc.getName();
		this.argumentNumber = argumentNumber;
		this.expectedMsg = expectedMsg;
		this.actualObject = actualObject;
	}
	
	/**
	 * Throws an error showing that an object could not be evaluated.
	 * @param pfmc the method causing the error
	 * @param argumentNumber the argument number
	 * @param actualObject actual object
	 */
	public IllegalParameterException(PostfixMathCommand pfmc,int argumentNumber,Object actualObject) {
		this.pfmc=pfmc;
		if(null!=pfmc)
			this.functionName = pfmc.getName();
		this.argumentNumber = argumentNumber;
		this.expectedClass=null;
		this.actualObject = actualObject;
	}
	
	/**
	 * Throws an error when a pair of arguments cannot be combined.
	 * @param pfmc the method causing the error
	 * @param actualObject1 first object
	 * @param actualObject2 second object
	 */
	public IllegalParameterException(PostfixMathCommand pfmc,Object actualObject1,Object actualObject2) {
		this.pfmc=pfmc;
		if(null!=pfmc)
			this.functionName = pfmc.getName();
		
		// Only this form sets actualObject2, so its non-null value is what switches the message to
		// the two-argument wording.
		this.actualObject = actualObject1;
		this.actualObject2 = actualObject2;
	}


	@Override
	public String getMessage() {
		// Message order is function name, argument wording, actual value(s), expectation, then
		// argument number when it is zero or more.
		StringBuilder sb = new StringBuilder();
		if(null!=functionName) {
			sb.append(functionName);
		} else if(pfmc!=null) {
			sb.append(pfmc.getClass().getSimpleName());
		} else {
			sb.append(JepMessages.getString("functions.IllegalParameterException.UnknownFunction"));
		}
		// A null second argument cannot be told apart from the single-argument case, so it gets
		// the single wording.
		if(actualObject2!=null) {
			sb.append(JepMessages.getString("functions.IllegalParameterException.IllegalArguments"));
		} else {
			sb.append(JepMessages.getString("functions.IllegalParameterException.IllegalArgument"));
		}
		if(null==actualObject) {
			sb.append("null");
		} else {
			sb.append(MessageFormat.format(JepMessages.getString("functions.IllegalParameterException.ActualValueClass"),
				actualObject.toString(),
				actualObject.getClass().getSimpleName()
				)); 
		}
		if(actualObject2!=null) {
			sb.append(JepMessages.getString("functions.IllegalParameterException.Comma"));
			sb.append(MessageFormat.format(JepMessages.getString("functions.IllegalParameterException.ActualValueClass"),
					actualObject2.toString(),
					actualObject2.getClass().getSimpleName()
					)); 
		}
		// The expected class wins over the expected message; only one of them is ever shown.
		if(null!=expectedClass) {
			sb.append( MessageFormat.format(JepMessages.getString("functions.IllegalParameterException.Expected"),
				expectedClass.getSimpleName()));
		} else if(null!=expectedMsg) {
			sb.append( MessageFormat.format(JepMessages.getString("functions.IllegalParameterException.ExpectedMsg"),
					expectedMsg));
		}
		if(argumentNumber>=0) {
			sb.append(MessageFormat.format(JepMessages.getString("functions.IllegalParameterException.ArgumentNumber"),
				argumentNumber));
		}
		return sb.toString();
	}

	public String getFunctionName() {
		return functionName;
	}

	public int getArgumentNumber() {
		return argumentNumber;
	}

	public Class<?> getExpectedClass() {
		return expectedClass;
	}

	public Object getActualObject() {
		return actualObject;
	}

	/**
	 * Throws NullPointerException when the actual object was null, unlike getActualObject.
	 */
	public Class<?> getActualClass() {
		return actualObject.getClass();
	}

	public PostfixMathCommandI getPfmc() {
		return pfmc;
	}

}
