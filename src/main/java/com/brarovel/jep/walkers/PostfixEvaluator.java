/*
 * Evaluates an expression tree in postfix order on a shared value stack: constants and variable
 * values are pushed, and each function or operator command pops its arguments and pushes its
 * result. evaluate clears the stack, walks the whole tree and pops the final value. Commands
 * implementing CallbackEvaluationI receive their children unwalked and evaluate them through eval,
 * which walks one subtree without disturbing the outer walk.
 */
package com.brarovel.jep.walkers;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.JepRuntimeException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Stack;

/**
 * Evaluate Jep trees.
 *
 */
public class PostfixEvaluator extends PostfixTreeWalker implements Evaluator {

	private static final long serialVersionUID = 300L;

	/** The stack used to hold intermediate values. */
	protected transient Stack<Object> stack = new Stack<>();

	public PostfixEvaluator() {
	}

	@Override
	public Object evaluate(Node n) throws EvaluationException {
		// Clearing drops values left by an earlier failed walk, so the final pop returns this
		// tree's result.
		this.stack.clear();
		try {
			walk(n);
		} catch(EvaluationException jee) {
			throw jee;
		} catch(JepException jee) {
			throw new EvaluationException(jee);
		}
		catch(JepRuntimeException jue) {
			// Unchecked wrappers thrown inside commands are unwrapped, so an EvaluationException
			// cause reaches the caller unchanged.
			Throwable cause = jue.getCause();
			if(cause instanceof EvaluationException)
				throw ((EvaluationException)cause);
			else
				throw new EvaluationException(cause);
		}
		return this.stack.pop();
	}


	@Override
	protected void visit(ASTFunNode fun, int children, int depth) throws EvaluationException {
		PostfixMathCommandI cmd = fun.getPFMC();
		// Set before running so commands that take a variable number of arguments know how many
		// values to pop.
		cmd.setCurNumberOfParameters(children);
		if(cmd instanceof CallbackEvaluationI) {
			Object ret = ((CallbackEvaluationI)cmd).evaluate(fun,this);
			stack.push(ret);
		} else {
			cmd.run(this.stack);
		}
	}
	
	@Override
	protected void visit(ASTOpNode fun, int children, int depth) throws EvaluationException {
		// Operator nodes are evaluated exactly like function nodes, through their command.
		visit((ASTFunNode)fun,children,depth);
	}
	
	@Override
	protected void visit(ASTVarNode var, int children, int depth) throws EvaluationException {
		Object value = var.getVar().getValue();
		// A null value fails evaluation instead of pushing null for commands to consume.
		if(value==null)
			throw new EvaluationException(JepMessages.format("walkers.PostfixEvaluator.CouldNotEvaluateVariableNullValue", var.getName()));
		this.stack.push(value);
	}
	
	@Override
	protected void visit(ASTConstant cnst, int children, int depth) {
		this.stack.push(cnst.getValue());
	}
	
	@Override
	protected boolean suppressExaminingChildren(Node n) {
		if(n instanceof ASTFunNode) {
			// Callback commands evaluate their own children, so the walker must not evaluate their
			// arguments first.
			return n.getPFMC() instanceof CallbackEvaluationI;
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public Object eval(Node node) throws EvaluationException {
		try {
			// The sentinel-bounded walk keeps the outer walk's entries, so a callback can call
			// this during evaluate.
			walkSubEquations(node);
		} catch(JepException jee) {
			throw new EvaluationException(jee.getMessage());
		}
		return this.stack.pop();
	}

	/** {@inheritDoc} */
	@Override
	public void init(Jep jep) {
	}

	/** {@inheritDoc} */
	@Override
	public JepComponent getLightWeightInstance() {
		return new PostfixEvaluator();
	}
	
	// De-serialize and recreate stack.
	private void readObject( 
			ObjectInputStream ois) throws IOException, ClassNotFoundException 
	{
		ois.defaultReadObject();
		// The stack is transient, so it must be rebuilt after deserialization.
		stack = new Stack<Object>();
	}

}
