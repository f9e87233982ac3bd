package com.brarovel.jep.misc.overloadedfunctions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.NaryBinaryFunction;
import com.brarovel.jep.functions.NaryFunction;
import com.brarovel.jep.functions.UnaryFunction;

import java.text.MessageFormat;
import java.util.Stack;
import java.util.function.Predicate;

/**
 * Allows an overloaded function created by runtime information.
 * The {@link #argTest} predicate takes an array of <code>Object</code>s and this 
 * is used to determine which of the two functions is called. 
 */
public class OverloadedNaryFunction extends NaryFunction implements JepComponent {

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
	final Predicate<Object[]> argTest;
	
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
	 * @param argTest a predicate for the object array arguments
	 */
	public OverloadedNaryFunction(
			PostfixMathCommandI function1,
			PostfixMathCommandI function2,
			Predicate<Object[]> argTest)
	{
		this.function1=function1;
		this.function2=function2;
		this.argTest = argTest;
	}

	/**
	 * Distributes the replacement parameter value to the the two constituent functions. 
	 */
	@Override
	public void setCurNumberOfParameters(int n)
	{
		// Both functions get the count because which one runs is only known when eval sees the
		// arguments.
		function1.setCurNumberOfParameters(n);
		function2.setCurNumberOfParameters(n);
	}

	@Override
	public int getNumberOfParameters()
	{
		// Agreeing arities give that number; any difference gives -1, meaning a variable count.
		int n = function1.getNumberOfParameters();
		if(n==function2.getNumberOfParameters()) return n;
		return -1;
	}

	
	/**
	 * Delegates the evaluation to the appropriate function.
	 * If this Nary function instance wraps a {@link UnaryFunction} of BinaryFunction instance then 
	 * the {@link NaryFunction#eval(Object[])} method is overridden to call the that instances {@link UnaryFunction#eval(Object)} 
	 * or {@link BinaryFunction#eval(Object, Object)} methods.
	 */
	@Override
	public Object eval(Object[] args) throws EvaluationException 
	{
		// The predicate sees the already evaluated argument values, so the choice can depend on
		// runtime types.
		PostfixMathCommandI f = argTest.test(args)?function1:function2;
		// Checked against the chosen function only, since the other one's arity is irrelevant for
		// these arguments.
		if(!f.checkNumberOfParameters(args.length))
			throw new EvaluationException(
					MessageFormat.format(JepMessages.getString("FunctionRequiresNArgumentsFoundN"),getName(),f.getNumberOfParameters(),args.length)); //$NON-NLS-1$
		// Direct typed calls avoid building a stack; UnaryFunction and BinaryFunction read args[0]
		// and args[1], which the arity check above makes present.
		if(f instanceof NaryFunction nf)
			return nf.eval(args);
		if(f instanceof NaryBinaryFunction nbf)
			return nbf.eval(args);
		if(f instanceof UnaryFunction uf)
			return uf.eval(args[0]);
		if(f instanceof BinaryFunction bf)
			return bf.eval(args[0], args[1]);
		// Fall back to stack based evaluation
		Stack<Object> stack = new Stack<Object>();
		for(Object t:args) stack.push(t);
		// The stack holds exactly the arguments, and run is expected to leave a single result on
		// top.
		f.setCurNumberOfParameters(args.length);
		f.run(stack);
		return stack.pop();
	}

	
	@Override
	public void init(Jep jep) {
		nf = jep.getNodeFactory();
		ot = jep.getOperatorTable();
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
		return new OverloadedNaryFunction(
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
	 * @return a predicate on object arguments
	 */
	public Predicate<Object[]> getPredicate() {
		return argTest;
	}

		

	/**
	 * A description of the function.
	 * Uses the property "com.brarovel.jep.misc.overloadedfunctions.OverloadedNaryFunction.description" 
	 * from the properties file to get a {@link MessageFormat} style formatter which is completed by the
	 * descriptions of the two overloaded functions. 
	 * @return string describing the function
	 */
	@Override
	public String getDescription() {
		if (description != null)
			return description;
		return MessageFormat.format(getDescription(this.getClass().getName()+".description"), //$NON-NLS-1$
				function1.getDescription(),
				function2.getDescription());
	}

}
