package com.brarovel.jep.misc.overloadedfunctions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.UnaryFunction;

import java.text.MessageFormat;
import java.util.Stack;
import java.util.function.Predicate;

/**
 * Unary function that chooses between two functions by testing its single evaluated argument.
 */
public class OverloadedUnaryFunction  extends UnaryFunction implements JepComponent {

	/**
	 * Serial version identifier
	 */
	private static final long serialVersionUID = 420L;
	/**
	 * Postfix math command function used when the predicate is <code>true</code>
	 */
	final PostfixMathCommandI function1;

	/**
	 * Postfix math command function used when the predicate is <code>false</code>
	 */
	final PostfixMathCommandI function2;

	/**
	 * Predicate to decide which function to use 
	 */
	final Predicate<Object> argTest;
	
	/**
	 * A nodefactory is required for inserting extra nodes
	 */
	NodeFactory nf;
	/**
	 * A operatortable is required to find operators
	 */
	OperatorTableI ot;
	/**
	 * An evaluator is required to evaluate anything
	 */
	Evaluator ev;

	/**
	 * Constructs an overloaded function
	 * @param function1 PostfixMathCommand to use when predicate is <code>true</code>
	 * @param function2 PostfixMathCommand to use when the predicate is <code>false</code> 
	 * @param argTest a predicate for the argument
	 */
	public OverloadedUnaryFunction(
			PostfixMathCommandI function1,
			PostfixMathCommandI function2,
			Predicate<Object> argTest)
	{
		this.function1=function1;
		this.function2=function2;
		this.argTest = argTest;
	}


	@Override
	public Object eval(Object arg) throws EvaluationException 
	{
		// The predicate runs on each evaluation with the actual argument value.
		PostfixMathCommandI f = argTest.test(arg)?function1:function2;
		// A UnaryFunction is called directly, so the arity check below applies only to other
		// functions.
		if(f instanceof UnaryFunction uf)
			return uf.eval(arg);
		if(!f.checkNumberOfParameters(1))
			throw new EvaluationException(
					MessageFormat.format(JepMessages.getString("FunctionRequiresNArgumentsFoundN"),getName(),f.getNumberOfParameters(),1)); //$NON-NLS-1$
		
		// Fall back to stack based evaluation
		Stack<Object> stack = new Stack<Object>();
		// A one-element stack mirrors normal postfix evaluation; run must replace it with a single
		// result.
		stack.push(arg);
		f.setCurNumberOfParameters(1);
		f.run(stack);
		return stack.pop();
	}

	
	@Override
	public void init(Jep jep) {
		nf = jep.getNodeFactory();
		ot = jep.getOperatorTable();
		// Both wrapped functions are initialised with the same Jep instance.
		if(function1 instanceof JepComponent jc)
			jc.init(jep);
		if(function2 instanceof JepComponent jc)
			jc.init(jep);
	}


	/**
	 * Lightweight copies of both functions, sharing the same predicate.
	 */
	@Override
	public JepComponent getLightWeightInstance() {
		PostfixMathCommandI liteF1 = function1;
		PostfixMathCommandI liteF2 = function2;
		if(function1 instanceof JepComponent jc)
			liteF1 = (PostfixMathCommandI) jc.getLightWeightInstance();
		if(function2 instanceof JepComponent jc)
			liteF2 = (PostfixMathCommandI) jc.getLightWeightInstance();
		return new OverloadedUnaryFunction(
				liteF1,
				liteF2,
				argTest);
	}


	/**
	 * Get the first contained function, the one chosen when the argument test predicate is <code>true</code>
	 * @return PostfixMathCommandI to use
	 */
	public PostfixMathCommandI getFunction1() {
		return function1;
	}

	/**
	 * Get the second contained function, the one chosen when the argument test predicate is <code>false</code>
	 * @return PostfixMathCommandI to use
	 */
	public PostfixMathCommandI getFunction2() {
		return function2;
	}

	/**
	 * Get the predicate used to test the arguments and choose which function to use
	 * @return a predicate on the object argument
	 */
	public Predicate<Object> getPredicate() {
		return argTest;
	}

		

	/**
	 * A description of the function.
	 * Uses the property "com.brarovel.jep.misc.overloadedfunctions.OverloadedUnaryFunction.description" 
	 * from the properties file to get a {@link MessageFormat} style formatter which is completed by the
	 * descriptions of the two overloaded functions. 
	 * @return string describing the function
	 */
	@Override
	public String getDescription() {
		if (description != null)
			return description;
		// Assumes both functions are non-null.
		return MessageFormat.format(getDescription(this.getClass().getName()+".description"), //$NON-NLS-1$
				function1.getDescription(),
				function2.getDescription());
	}
}
