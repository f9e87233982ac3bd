/*
 * Evaluates a parsed expression tree to a double by walking it recursively over constant, variable
 * and function nodes. Function nodes are dispatched first on their child count and then on which
 * interface the node's command implements. Primitive-double interfaces are tried first, then
 * object-based function interfaces, then callback evaluation, and last the stack-based run
 * protocol. Every value passes through fromObject, so numbers become their double value and
 * booleans become 1.0 or 0.0. The operand stack is per instance, cleared by evaluate, and rebuilt
 * after deserialization.
 */
package com.brarovel.jep.reals;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.JepRuntimeException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.Variable;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.NaryBinaryFunction;
import com.brarovel.jep.functions.NaryFunction;
import com.brarovel.jep.functions.NullaryFunction;
import com.brarovel.jep.functions.UnaryFunction;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.util.Stack;

/**
 * A reals specific evaluator implementation.
 * Uses lighter weight framework than the generic Evaluator implementation.
 */
public class RealEvaluator implements Evaluator {
	private static final long serialVersionUID = 300L;
	
	/**
	 * Holds operands only for the stack-based fallback path, where each call pushes its arguments
	 * and pops exactly one result; it is transient, so readObject must recreate it.
	 */
	private transient Stack<Object> stack = new Stack<>();

	public RealEvaluator() {
		super();
	}
	
	public Object evaluate(Node n) throws EvaluationException {
		// Discards values left behind by an earlier evaluation that threw between a push and the
		// matching pop.
		stack.clear();
		try {
			return visit(n);
		} catch(JepRuntimeException jre) {
			Throwable t = jre.getCause();
			// A checked EvaluationException carried inside the runtime exception is rethrown as it
			// is, so callers see the original message; any other cause is wrapped in a new
			// EvaluationException.
			if(t instanceof EvaluationException ee) {
				throw ee;
			}
			throw new EvaluationException(t);
		}
			
	}
	
    /**
     * Unlike evaluate, this neither clears the stack nor unwraps JepRuntimeException, and the
     * double result is autoboxed to an Object.
     */
    public Object eval(Node n) throws EvaluationException {
        return visit(n);
    }

	/**
	 * This method is called to initialise the evaluator, normally a blank method body unless the 
	 * {@link JepComponent} needs to get information from the associated {@link Jep} instance.
	 *
	 * @param jep the instance to which this {@link JepComponent} belongs
	 */
	@Override
	public void init(Jep jep) {
	}

	
	/**
	 * Returns a primitive so nested calls avoid boxing; any node that is not a constant, variable
	 * or function fails with a message naming the node's simple class name.
	 */
	protected double visit(Node n) throws EvaluationException {
		if(n instanceof ASTConstant n1)
			return visitConstant(n1);
		if(n instanceof ASTVarNode n1)
			return visitVariable(n1);
		if(n instanceof ASTFunNode n1)
			return visitFunction(n1);
		
		String msg = JepMessages.getString("IllegalNodeTypeEncountered");
        throw new EvaluationException(MessageFormat.format(msg, n.getClass().getSimpleName()));
	}
	
	protected double[] visitChildren(ASTFunNode n) throws EvaluationException {
		// The array has one slot per child, and children are evaluated left to right, so a
		// function gets its arguments in source order.
		double[] ra = new double[n.jjtGetNumChildren()];
		for(int i=0;i<ra.length;i++)
			ra[i] = visit(n.jjtGetChild(i));
		return ra;
	}


	protected double visitFunction(ASTFunNode n) throws EvaluationException {
		PostfixMathCommandI pfmc = n.getPFMC();
		try {
			
			// Switching on the child count lets one- and two-argument calls skip building arrays;
			// for each count the first interface that matches wins, so a command implementing
			// several interfaces takes the earliest branch listed.
			switch(n.jjtGetNumChildren()) {
			case 0:
				if(pfmc instanceof RealNullaryFunction rnf) {
					return rnf.evaluate();
				}
				if(pfmc instanceof RealNaryFunction rnf) {
					return rnf.evaluate(new double[]{});
				}
				if(pfmc instanceof NullaryFunction nf) {
					return fromObject(nf.eval());
				}
				if(pfmc instanceof CallbackEvaluationI cbeval) {
					return fromObject(cbeval.evaluate(n, this));
				}
				// Fallback protocol: the parameter count is set, run reads its operands from the
				// stack and leaves one result on top, and that result is popped; with zero
				// children nothing is pushed first.
				pfmc.setCurNumberOfParameters(0);
				pfmc.run(stack);
				return fromObject(stack.pop());
			case 1:
				if(pfmc instanceof RealUnaryFunction ruf) {
					double p1 = visit(n.jjtGetChild(0));
					return ruf.evaluate(p1);
				}
				if(pfmc instanceof RealNaryFunction rnf) {
					double[] ra = new double[1];
					ra[0] = visit(n.jjtGetChild(0));
					return rnf.evaluate(ra);
				}
				if(pfmc instanceof UnaryFunction uf) {
					double p1 = visit(n.jjtGetChild(0));
					return fromObject(uf.eval(p1));
				}
				if(pfmc instanceof NaryBinaryFunction) {
					// a single operand is passed through unchanged
					return visit(n.jjtGetChild(0));
				}
				if(pfmc instanceof NaryFunction nf) {
					double p1 = visit(n.jjtGetChild(0));
					Object[] oa = new Object[1];
					oa[0] = p1;
					// The count is set before eval so that a command checking its arity sees 1.
					pfmc.setCurNumberOfParameters(1);
					return fromObject(nf.eval(oa));
				}
				if(pfmc instanceof CallbackEvaluationI cbeval) {
					return fromObject(cbeval.evaluate(n, this));
				}
				{
				double p1 = visit(n.jjtGetChild(0));
				// Example: a child that evaluates to 3.0 is pushed, run consumes it and pushes the
				// command's result, and that result is popped and converted to a double.
				stack.push(p1);
				pfmc.setCurNumberOfParameters(1);
				pfmc.run(stack);
				return fromObject(stack.pop());
				}
			case 2:
				if(pfmc instanceof RealBinaryFunction rbf) {
					double p1 = visit(n.jjtGetChild(0));
					double p2 = visit(n.jjtGetChild(1));
					return rbf.evaluate(p1,p2);
				}
				if(pfmc instanceof RealNaryFunction rnf) {
					double[] ra = new double[2];
					ra[0] = visit(n.jjtGetChild(0));
					ra[1] = visit(n.jjtGetChild(1));
					return rnf.evaluate(ra);
				}
				if(pfmc instanceof BinaryFunction bf) {
					double p1 = visit(n.jjtGetChild(0));
					double p2 = visit(n.jjtGetChild(1));
					return fromObject(bf.eval(p1,p2));
				}
				if(pfmc instanceof NaryBinaryFunction nbf) {
					double p1 = visit(n.jjtGetChild(0));
					double p2 = visit(n.jjtGetChild(1));
					return fromObject(nbf.eval(p1,p2));
				}
				if(pfmc instanceof NaryFunction nf) {
					double p1 = visit(n.jjtGetChild(0));
					double p2 = visit(n.jjtGetChild(1));
					Object[] oa = new Object[]{p1,p2};
					pfmc.setCurNumberOfParameters(2);
					return fromObject(nf.eval(oa));
				}

				if(pfmc instanceof CallbackEvaluationI cbeval) {
					return fromObject(cbeval.evaluate(n, this));
				}
				{
				double p1 = visit(n.jjtGetChild(0));
				double p2 = visit(n.jjtGetChild(1));
				// The first operand is pushed before the second, so the second is on top; for 5
				// and 2 the stack holds 5.0 then 2.0 when run is called.
				stack.push(p1);
				stack.push(p2);
				pfmc.setCurNumberOfParameters(2);
				pfmc.run(stack);
				return fromObject(stack.pop());
				}
			// With three or more children no binary interface can apply: a RealNaryFunction gets
			// the raw double array, while a NaryFunction gets the values boxed as Double objects.
			default:// More than two
				if(pfmc instanceof RealNaryFunction rnf) {
					double[] ra = visitChildren(n);
					return rnf.evaluate(ra);
				}
				if(pfmc instanceof NaryFunction nf) {
					double[] ra = visitChildren(n);
					Object[] oa = new Object[ra.length];
					for(int i=0;i<ra.length;i++)
						oa[i] = ra[i];
					pfmc.setCurNumberOfParameters(ra.length);
					return fromObject(nf.eval(oa));
				}
				if(pfmc instanceof CallbackEvaluationI cbeval) {
					return fromObject(cbeval.evaluate(n, this));
				}
				{
				double[] ra = visitChildren(n);
				for(double x: ra)
					stack.push(x);
				pfmc.setCurNumberOfParameters(ra.length);
				pfmc.run(stack);
				return fromObject(stack.pop());
				}
			}
		} catch(NullPointerException ex) {
			// A missing command makes every instanceof test false, so the first member call,
			// setCurNumberOfParameters or run, throws; that case becomes an EvaluationException
			// naming the function, and any other NullPointerException is rethrown unchanged.
			if(pfmc==null )
				throw new EvaluationException(MessageFormat.format(JepMessages.getString("real.RealEvaluator.PostfixMathCommandNotFound"), n.getName()));
			throw ex;
		}
	}
	
	protected double visitVariable(ASTVarNode n) throws EvaluationException {
		Variable var = n.getVar();
		// A variable with no valid value is rejected before getValue is read, and a null value is
		// rejected separately below, each with its own message.
		if(!var.hasValidValue()) {
			String s = MessageFormat.format(JepMessages.getString("standard.FastEvaluator.CouldNotEvaluateVariableNoValueSet")
					, var.getName());
			throw new EvaluationException(s);
		}
		Object o = var.getValue();
		if(o==null)
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("real.RealEvaluator.NullVariableValue"), var.getName()));
		return fromObject(o);
	}
	
	protected double visitConstant(ASTConstant n) throws EvaluationException {
		Object o = n.getValue();
		return fromObject(o);
	}
	
	/**
	 * Example: Integer 7 gives 7.0, Boolean.TRUE gives 1.0, null gives the null-value error, and
	 * any other type, such as a String, fails with a message quoting its text and class name.
	 */
	static protected double fromObject(Object o) throws EvaluationException {
		if(o instanceof Number number)
			return number.doubleValue();
		if(o instanceof Boolean b)
			return (b) ? 1.0 : 0.0;
		if(o==null)
			throw new EvaluationException(JepMessages.getString("real.RealEvaluator.NullValue"));
		throw new EvaluationException(MessageFormat.format(JepMessages.getString("real.RealEvaluator.CannotConvertToDouble")
			,o.toString(),o.getClass().getName()));
	}

	@Override
	public JepComponent getLightWeightInstance() {
		// A new instance carries its own empty stack, so two evaluators never share operands in
		// flight.
		return new RealEvaluator();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {   
		// read the non transient fields
		in.defaultReadObject();
		// defaultReadObject runs first, as serialization requires; the transient stack would
		// otherwise stay null after deserialization, and the first stack-based call would fail.
		stack = new Stack<>();
	}
	
}
