/*
 * Picks one of two functions on each call by testing a predicate on the two argument values:
 * function1 when it holds, function2 otherwise. For example, if the predicate is true when the
 * first argument is a String, eval("a", 2) uses function1 and eval(1, 2) uses function2. The
 * chosen function is called through its own two-argument eval when it has one, and otherwise
 * through its stack-based run. init and getLightWeightInstance pass on to each inner function that
 * is a JepComponent.
 */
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

import java.text.MessageFormat;
import java.util.Stack;
import java.util.function.BiPredicate;

/**
 * Binary function which chooses between two functions using a predicate
 * on the arguments: function1 when the predicate holds, otherwise function2.
 */
public class OverloadedBinaryFunction
	extends BinaryFunction
	implements JepComponent
{

        private static final long serialVersionUID = 420L;

	final PostfixMathCommandI function1;
	final PostfixMathCommandI function2;
	final BiPredicate<Object,Object> argTest;
	NodeFactory nf;
	OperatorTableI ot;
	Evaluator ev;
	
	public OverloadedBinaryFunction(PostfixMathCommandI function1, PostfixMathCommandI function2, BiPredicate<Object,Object> argTest) {
		this.function1 = function1;
		this.function2 = function2;
		this.argTest = argTest;
	}

    @Override
    public Object eval(Object param1, Object param2) throws EvaluationException{
		PostfixMathCommandI f;
		if (argTest.test(param1,param2))
			f=function1;
		else
			f=function2;
		
		// use the function's own eval method if appropriate
		if (f instanceof BinaryFunction) {
			return ((BinaryFunction)f).eval(param1, param2);
		} else if (f instanceof NaryBinaryFunction) {
			return ((NaryBinaryFunction) f).eval(param1, param2);
		} else if (f.checkNumberOfParameters(2)) {
			// This is the fallback for other commands. param1 is pushed first, so param2 sits on
			// top as the second argument. The parameter count is set before run, and run leaves
			// its result on the stack to be popped.
			Stack<Object> stack = new Stack<Object>();
			stack.push(param1);
			stack.push(param2);
			f.setCurNumberOfParameters(2);
			f.run(stack);
			return stack.pop();
		} else {
			// Reached when the chosen function cannot take two arguments; the message gives the
			// name, the function's declared count and the 2 supplied.
			throw new EvaluationException(
				MessageFormat.format(
					JepMessages.getString("FunctionRequiresNArgumentsFoundN"),
					getName(),f.getNumberOfParameters(), 2));
		}
	}
	
	@Override
	public void init(Jep jep) {
		this.nf = jep.getNodeFactory();
		this.ot = jep.getOperatorTable();
		if (function1 instanceof JepComponent) ((JepComponent)function1).init(jep);
		if (function2 instanceof JepComponent)  ((JepComponent)function2).init(jep);
	}
	
	@Override
	public JepComponent getLightWeightInstance() {
		PostfixMathCommandI f1;
		if (function1 instanceof JepComponent) {
			f1 = (PostfixMathCommandI) ((JepComponent)function1).getLightWeightInstance();
		} else {
			f1 = function1;
		}
		PostfixMathCommandI f2;
		if (function2 instanceof JepComponent) {
			f2 = (PostfixMathCommandI) ((JepComponent)function2).getLightWeightInstance();
		} else {
			f2 = function2;
		}
		// The copy holds lightweight instances of any inner JepComponent functions but shares the
		// same predicate object.
		return new OverloadedBinaryFunction(f1, f2, argTest);
	}
	
	public PostfixMathCommandI getFunction1() {
		return function1;
	}
	
	public PostfixMathCommandI getFunction2() {
		return function2;
	}
	public BiPredicate<Object,Object> getPredicate() {
		return argTest;
	}

	@Override
	public String getDescription() {
		if (description!=null) return description;
		String formatstr = getDescription(this.getClass().getName() + ".description");
		return MessageFormat.format(formatstr, function1.getDescription(), function2.getDescription());
	}

}
