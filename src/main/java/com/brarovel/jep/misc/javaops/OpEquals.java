package com.brarovel.jep.misc.javaops;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.Variable;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.LValueI;
import com.brarovel.jep.functions.NaryBinaryFunction;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Combines an assignment with an arbitrary binary function.
 * The first child node is checked to see
 * if it is a variable or an lvalue function.  The binary function is then performed
 * on its value and the value of the second child.
 * The result is then stored in the first child and also returned.
 */
public class OpEquals extends PostfixMathCommand implements CallbackEvaluationI {

	private static final long serialVersionUID = 300L;

	/** The function to apply */
	final PostfixMathCommandI fun;

	/** The stack used for evaluating. */
	final Stack<Object> stack = new Stack<Object>();

	/** Create a new OpEquals function based on an operator or function */
	public OpEquals(PostfixMathCommandI f) {		
		// Declares two parameters: the lvalue and the operand.
		super(2);
		fun = f;
	}
	
	public PostfixMathCommandI getRoot() {
		return fun;
	}

	/**
	 * Performs the operator assignment.
	 */
	@Override
	public Object evaluate(Node node, Evaluator pev)
	throws EvaluationException {
		if (node.jjtGetNumChildren() != 2)
			throw new EvaluationException(MessageFormat.format
					(JepMessages.getString("functions.IncorrectNumberOfArgumentsExpected"), //$NON-NLS-1$
							getName(), 2));

		// The right operand is evaluated before the left one, so side effects in the right operand
		// happen first.
		Object value1 = pev.eval(node.jjtGetChild(1));
		Node firstNode = node.jjtGetChild(0);
		Object value0 = pev.eval(node.jjtGetChild(0)); 
		Object newValue;
		// Binary functions are called directly, which avoids the shared stack.
		if(fun instanceof   BinaryFunction)
			newValue = ((BinaryFunction)fun).eval(value0, value1);
		else if (fun instanceof NaryBinaryFunction) {
			newValue = ((NaryBinaryFunction)fun).eval(value0, value1);
		} else {
			// The stack is a field, so one instance must not be evaluated concurrently or
			// re-entrantly.
			stack.clear();
			stack.push(value0);
			stack.push(value1);
			fun.setCurNumberOfParameters(2);
			fun.run(stack);
			// A function that leaves anything other than a single result on the stack is reported
			// as an error instead of returning a wrong value.
			if(stack.size()!=1) {
				throw new EvaluationException(MessageFormat.format
						(JepMessages.getString("functions.StackError"), //$NON-NLS-1$
								getName()));
			}
			newValue = stack.pop();
		}
		
		if(firstNode instanceof ASTVarNode) {
			Variable var = ((ASTVarNode)firstNode).getVar();
			// setValue returns false for a constant, which is reported instead of being ignored.
			if(var.setValue(newValue))
				return newValue;
			else
				throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.AttemptToSetValueOfAConstantVariable"), //$NON-NLS-1$
						getName(), var.getName()));
		} else if (firstNode instanceof ASTFunNode && ((ASTFunNode) firstNode).getPFMC() instanceof LValueI) {
			((LValueI) ((ASTFunNode) firstNode).getPFMC()).set(pev, firstNode, newValue);
			// The assignment expression evaluates to the newly stored value, so a += 2 with a=3
			// gives 5.
			return newValue;
		} else {
			throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.AssignmentShouldHaveAnLValue"), //$NON-NLS-1$
					getName() , firstNode.toString()));
		}
	}
	
	@Override
	public String getDescription() {
		// use an explicitly set description if there is one
		if(description!=null) return description;
		// The message for this class is given the wrapped function's description as argument {0}.
		String format = getDescription(this.getClass().getName()+".description");
		String inner = fun.getDescription();
		return MessageFormat.format(format, inner);
	}

}
