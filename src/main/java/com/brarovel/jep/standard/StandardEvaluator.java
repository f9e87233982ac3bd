package com.brarovel.jep.standard;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.JepRuntimeException;
import com.brarovel.jep.ParserVisitor;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.Variable;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.util.Stack;

/**
 * The built-in Evaluator which uses a Stack object to mimic JEPs functionality.
 *
 */
public final class StandardEvaluator implements Evaluator, ParserVisitor {
	private static final long serialVersionUID = 300L;
	/**
	 * internal stack used for building expression values
	 */
	transient Stack<Object> stack = new Stack<>();
	private boolean trapNullValues = true;
	private boolean trapNaN = false;
	private boolean trapInfinity = false;

	/**
	 * Create the evaluator
	 */
	public StandardEvaluator() {
	}


	@Override
	public void init(Jep jep) {
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.Evaluator#eval(com.brarovel.jep.parser.Node)
	 */
	@Override
	@SuppressWarnings({"squid:S2259", "squid:S1193"})
	public Object eval(Node n) throws EvaluationException {
		try {
			n.jjtAccept(this, null);
		} catch (EvaluationException jje) {
			throw jje;
		} catch (JepException jepe) {
			throw new EvaluationException(jepe);
		}
		// Leaves the result on the stack unpopped only if something else pushed; the stack is not
		// cleared first, so values left by an earlier call lie underneath and are not checked.
		return stack.pop();
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.Evaluator#evaluate(com.brarovel.jep.parser.Node)
	 */
	@Override
	public Object evaluate(Node n) throws EvaluationException {
		// Clearing first means a failed earlier evaluation cannot leave stale values that would
		// break the single-result check below.
		stack.clear();

		try {
			n.jjtAccept(this, null);
		} catch (JepRuntimeException re) {
			Throwable cause = re.getCause();
			if (cause instanceof EvaluationException) {
				throw ((EvaluationException) cause);
			} else {
				throw new EvaluationException(cause);
			}
		} catch (EvaluationException jee) {
			throw jee;
		} catch (JepException e) {
			throw new EvaluationException(e);
		}
		// A well-formed tree leaves exactly one value; zero or several means some command pushed
		// or popped the wrong count.
		if (this.stack.size() != 1)
			throw new EvaluationException(JepMessages.getString("standard.StandardEvaluator.StackCorrupted"));
		return this.stack.pop();
	}



	/**
	 * Evaluates children and or push value for this nodes value.
	 *
	 * @param node the node to be evaluated
	 * @throws EvaluationException when a problem is encountered evaluating
	 */
	@SuppressWarnings({"squid:MethodCyclomaticComplexity"})
	void nodeAccept(Node node) throws EvaluationException {
		// Dispatches on the raw node id instead of double dispatch; ids not listed push nothing,
		// so such a node leaves the stack unchanged.
		switch(node.getId()) {
			case 2: // operator node
			case 4: // function node
				visitFun(node);
				break;
			case 3: // variable node
				visitVar(node);
				break;
			case 5: // constant node
				visitConstant(node);
				break;
			default:
				//do nothing
		}
	}

	@Override
	public Object visit(ASTConstant node, Object data) throws EvaluationException {
		return visitConstant(node);
	}

	/**
	 * Pushes the value associated with the node onto the stack.
	 *
	 * @param node to be evaluated
	 * @return always null
	 * @throws EvaluationException where the constant's value is trapped
	 */
	@SuppressWarnings({"squid:MethodCyclomaticComplexity", "squid:NPathComplexity"})
	public Object visitConstant(Node node) throws EvaluationException {
		// Each enabled trap is tested in turn, so a null fails before the NaN or infinity tests,
		// which only look at Double and Float values.
		Object value = node.getValue();
		if(trapNullValues && value==null) {
			throw new EvaluationException(JepMessages.getString("standard.StandardEvaluator.NullConstantValue"));
		}
		// NaN and infinity are trapped for boxed Double and Float only; other number types pass
		// through unchecked.
		if(this.trapNaN && ((value instanceof Double && ((Double) value).isNaN()) || (value instanceof Float && ((Float) value).isNaN()))) {
			throw new EvaluationException(JepMessages.getString("standard.StandardEvaluator.NaNConstantValue"));
		}
		if(this.trapInfinity&& ((value instanceof Double && ((Double) value).isInfinite()) || (value instanceof Float && ((Float) value).isInfinite()))) {
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.InfiniteConstantValue"), value.toString()));
		}
		stack.push(value);
		// Visitor results are unused; the value travels on the stack instead.
		return null;
	}

	/**
	 * Evaluates the function and pushes the result onto the stack.
	 * Calls visitFun() which does the actual work.
	 *
	 * @param node to be evaluated
	 * @return always null
	 * @throws EvaluationException where the function can not be evaluated
	 */
	@Override
	public Object visit(ASTFunNode node, Object data) throws EvaluationException {
		visitFun(node);
		return null;
	}

	/**
	 * Pushes the value of the variable onto the stack.
	 *
	 * @param node to be evaluated
	 * @return always null
	 * @throws EvaluationException where the variable does not have a value
	 */
	@Override
	public Object visit(ASTVarNode node, Object data) throws EvaluationException {
		visitVar(node);
		return null;
	}

	@SuppressWarnings({"squid:MethodCyclomaticComplexity", "squid:NPathComplexity"})
	public Object visitVar(Node node) throws EvaluationException {
		Variable var = node.getVar();
		assert(var!=null);
		// A variable without a valid value fails here even when null values are not trapped, so
		// "unset" and "set to null" stay distinct.
		if (!var.hasValidValue()) {
			String s = MessageFormat.format(JepMessages.getString("standard.FastEvaluator.CouldNotEvaluateVariableNoValueSet"),var.getName());
			throw new EvaluationException(s);
		}

		Object value = var.getValue();
		if(trapNullValues && value==null) {
			String s = MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.CouldNotEvaluateVariableNullValue"), var.getName());
			throw new EvaluationException(s);
		}
		if(this.trapNaN && ((value instanceof Double && ((Double) value).isNaN()) || (value instanceof Float && ((Float) value).isNaN()))) {
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.NaNValueForVariable"), var.getName()));
		}
		if(this.trapInfinity && ((value instanceof Double && ((Double) value).isInfinite()) || (value instanceof Float && ((Float) value).isInfinite()))) {
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.InfiniteValueForVariable"), value.toString(), var.getName()));
		}


		stack.push(value);
		return null;
	}

	/**
	 * Calls visitFun on the node.
	 *
	 * @param node to be evaluated
	 * @return always null
	 * @throws EvaluationException where the operator can not be evaluated
	 */
	@Override
	public Object visit(ASTOpNode node, Object data) throws EvaluationException {
		visitFun(node);
		return null;
	}

	/**
	 * Used by both ASTFunNode and ASTOpNode to do the actual evaluation.
	 *
	 * If the PostfixMathCommand is an instance of CallbackEvaluationI then its evaluate method is called.
	 * The return value is then pushed onto the stack.
	 *
	 * Otherwise the children of the node are evaluated, the number of
	 * parameters is checked and the PostfixMathCommand is run on the stack.
	 *
	 * @param node to be evaluated
	 * @throws EvaluationException where the function can not be evaluated
	 */
	void visitFun(Node node) throws EvaluationException {
		// Runs the node's command; a node with no command fails by name rather than with a null
		// pointer error later.
		PostfixMathCommandI pfmc = node.getPFMC();
		if(pfmc==null)
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.NoFunctionClass"), node.getName()));
		// Callback commands evaluate their own children, so the children are not visited here and
		// the result is pushed directly.
		if(pfmc instanceof CallbackEvaluationI) {
			Object value = ((CallbackEvaluationI) pfmc).evaluate(node, this);
			if(trapNullValues && value==null) {
				throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.NullFunctionValue"), node.getName()));
			}
			if(this.trapNaN && ((value instanceof Double && ((Double) value).isNaN()) || (value instanceof Float && ((Float) value).isNaN()))) {
				throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.NaNValueForFunction"), node.getName()));
			}
			if(this.trapInfinity&& ((value instanceof Double && ((Double) value).isInfinite()) || (value instanceof Float && ((Float) value).isInfinite()))) {
				throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.InfiniteValueForFunction"), node.getName(), value.toString()));
			}

			stack.push(value);
			return;
		}
		// Children are evaluated left to right, so their values sit on the stack in argument order
		// with the last argument on top.
		int numChildren = node.jjtGetNumChildren();
		for(int i=0; i<numChildren;i++) {
			Node child = node.jjtGetChild(i);
			try {
				child.jjtAccept(this, null);
			} catch (EvaluationException jjee) {
				throw jjee;
			} catch (JepException e) {
				throw new EvaluationException(e);
			}
		}
		// run the postfix command
		int numberOfParameters = pfmc.getNumberOfParameters();
		// -1 marks a variable argument count that the command checks itself; any other value must
		// match the child count exactly, so 2 with 3 children fails.
		if (numberOfParameters != -1) {
			if(numberOfParameters!=numChildren) {
				throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.IncorrectNumberOfArgumentsExpected"), node.getName(), numChildren, numberOfParameters));
			}
		} else {
			if (!pfmc.checkNumberOfParameters(numChildren))
				throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.IncorrectNumberOfArguments"), node.getName(), numChildren));
		}
		// The command needs the actual count before running, so it can pop that many arguments.
		pfmc.setCurNumberOfParameters(numChildren);
		pfmc.run(stack);
		// Peeks rather than pops: the result must stay on the stack for the parent node or for the
		// final pop.
		Object value = stack.peek();

		if(trapNullValues && value==null) {
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.NullFunctionValue"), node.getName()));
		}
		if(this.trapNaN && ((value instanceof Double && ((Double) value).isNaN()) || (value instanceof Float && ((Float) value).isNaN()))) {
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.NaNValueForFunction"), node.getName()));
		}
		if(this.trapInfinity&& ((value instanceof Double && ((Double) value).isInfinite()) || (value instanceof Float && ((Float) value).isInfinite()))) {
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("standard.StandardEvaluator.InfiniteValueForFunction"), node.getName(), value.toString()));
		}
	}

	/**
	 * Whether null values are trapped as exceptions or allowed on the stack.
	 * Default yes.
	 * @return whether null values are trapped
	 */
	public boolean isTrapNullValues() {
		return trapNullValues;
	}

	/**
	 * @param val whether to trap null values
	 */
	public void setTrapNullValues(boolean val) {
		trapNullValues = val;
	}


	/**
	 * @return the trapNaN
	 */
	public boolean isTrapNaN() {
		return trapNaN;
	}

	/**
	 * @param trapNaN the trapNaN to set
	 */
	public void setTrapNaN(boolean trapNaN) {
		this.trapNaN = trapNaN;
	}

	/**
	 * @return the trapInfinity
	 */
	public boolean isTrapInfinity() {
		return trapInfinity;
	}

	/**
	 * @param trapInfinity the trapInfinity to set
	 */
	public void setTrapInfinity(boolean trapInfinity) {
		this.trapInfinity = trapInfinity;
	}


	@Override
	public JepComponent getLightWeightInstance() {
		StandardEvaluator evaluator;
		// The traps are carried over; the new instance gets its own stack.
		evaluator = new StandardEvaluator();
		evaluator.trapNullValues = this.trapNullValues;
		evaluator.trapNaN = this.trapNaN;
		evaluator.trapInfinity = this.trapInfinity;
		return evaluator;
	}


	//////////////////////////////////////////
	// deserialasation

	/**
	 * @param dis the InputStream
	 * @throws IOException problem reading
	 * @throws ClassNotFoundException Class not found
	 */
	private void readObject(ObjectInputStream dis) throws IOException, ClassNotFoundException {
		//default deserialization
		dis.defaultReadObject();
		//setup variables
		stack = new Stack<>();
	}
}
