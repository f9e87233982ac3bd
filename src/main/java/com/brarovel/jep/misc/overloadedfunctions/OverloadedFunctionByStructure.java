package com.brarovel.jep.misc.overloadedfunctions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;
import java.util.function.Predicate;

/**
 * Function that depends on the top level structure of the function node.
 * This is used in OverloadedOperator so assume the top level node is an operator node.
 */
public class OverloadedFunctionByStructure extends PostfixMathCommand implements CallbackEvaluationI,JepComponent {
	
	/**
	 * Serial version ID
	 */
	private static final long serialVersionUID = 420L;
	
	/**
	 * PFCM function used when argument predicate is <code>true</code>.
	 */
	protected final PostfixMathCommandI function1;


	/**
	 * PFCM function used when argument predicate is <code>false</code>.
	 */
	protected final PostfixMathCommandI function2;

	
	/**
	 * Predicate on Node arguments to select which function to use 
	 */
	protected final Predicate<Node> argTest;

	
	/**
	 * A nodefactory is required for inserting extra nodes
	 */
	protected NodeFactory nf;
	/**
	 * A operatortable is required to find operators
	 */
	protected OperatorTableI ot;


	/**
	 * Constructs an overloaded function
	 * @param function1 PostfixMathCommand to use when predicate is <code>true</code>
	 * @param function2 PostfixMathCommand to use when the predicate is <code>false</code> 
	 * @param argTest a predicate for the node arguments
	 */
	public OverloadedFunctionByStructure(
			PostfixMathCommandI function1,
			PostfixMathCommandI function2,
			Predicate<Node> argTest)
	{
		// The arity is fixed from the wrapped functions before the fields are set, so a null
		// function here is allowed only if the other is non-null; both null throws a
		// NullPointerException.
		super(getNumberOfParameters(function1,function2));
		this.function1=function1;
		this.function2=function2;
		this.argTest = argTest;
	}


	/**
	 * An overloaded function can handle the range of arguments handled by
	 * either of the functions it wraps
	 */
	@Override
	public boolean checkNumberOfParameters(int n)
	{
		// Either function accepting n is enough, so a call can pass this check yet still fail
		// later if the predicate picks the other function.
		return (function1!=null&&function1.checkNumberOfParameters(n))
				||(function2!=null&&function2.checkNumberOfParameters(n));
	}

	@Override
	public int getNumberOfParameters()
	{
		return getNumberOfParameters(function1,function2);
	}

	/**
	 * Utility function that determines the common number of parameters for the
	 * two functions, or -1 if they differ.
	 */
	static int getNumberOfParameters(
			PostfixMathCommandI function1,
			PostfixMathCommandI function2)
	{
		// One null function means the other alone decides the arity; for example 2 and 2 give 2,
		// while 1 and 2 give -1.
		if(function1==null) return function2.getNumberOfParameters();
		if(function2==null) return function1.getNumberOfParameters();
		int n = function1.getNumberOfParameters();
		if(n==function2.getNumberOfParameters()) return n;
		return -1;
	}



	/**
	 * Callback evaluation function uses the nodes to determine which PFCM function to use
	 * and then passes on the evaluation.
	 */
	@Override
	public Object evaluate(Node node,Evaluator ev) throws EvaluationException {
		// The predicate sees the whole operator node, not its evaluated children, so the choice
		// depends only on the tree's shape.
		PostfixMathCommandI f = getFunctionFor(node);
		if(f==null)
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("misc.overloadedfunctions.nullpfmc"),name,node.jjtGetNumChildren())); //$NON-NLS-1$
		// Uses the node factory set by init, so init must run before any evaluation.
		return ev.eval(nf,getName(),f,node.getChildren());
	}

	
	/**
	 * Get the PostfixMathCommandI to use for a given argument.
	 * @param node the node to use as argument
	 * @return the correct PostfixMathCommandI
	 */
	public PostfixMathCommandI getFunctionFor(Node node) {
		// The predicate runs on every call and may return a null function, which evaluate reports
		// as an error.
		return argTest.test(node)?function1:function2;
	}

	@Override
	public void init(Jep jep) {
		nf = jep.getNodeFactory();
		ot = jep.getOperatorTable();
		// Wrapped functions are initialised with the same Jep so they share its node factory and
		// operator table.
		if(function1 instanceof JepComponent jc)
			jc.init(jep);
		if(function2 instanceof JepComponent jc)
			jc.init(jep);
	}


	/**
	 * A fresh wrapper around lightweight copies of each function, with the same predicate shared
	 * between copies.
	 */
	@Override
	public JepComponent getLightWeightInstance() {
		PostfixMathCommandI liteF1 = function1;
		PostfixMathCommandI liteF2 = function2;
		if(function1 instanceof JepComponent jc)
			liteF1 = (PostfixMathCommandI) jc.getLightWeightInstance();
		if(function2 instanceof JepComponent jc)
			liteF2 = (PostfixMathCommandI) jc.getLightWeightInstance();
		return new OverloadedFunctionByStructure(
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
	 * @return a predicate on Node arguments
	 */
	public Predicate<Node> getPredicate() {
		return argTest;
	}


	/**
	 * A description of the function.
	 * Uses the property "com.brarovel.jep.misc.overloadedfunctions.OverloadedFunctionByStructure.description" 
	 * from the properties file to get a {@link MessageFormat} style formatter which is completed by the
	 * descriptions of the two overloaded functions. 
	 * @return string describing the function
	 */
	@Override
	public String getDescription() {
		if (description != null)
			return description;
		// Unlike checkNumberOfParameters, this assumes both functions are non-null.
		return MessageFormat.format(getDescription(this.getClass().getName()+".description"), //$NON-NLS-1$
				function1.getDescription(),
				function2.getDescription());
	}



}
