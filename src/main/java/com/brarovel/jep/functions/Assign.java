package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.Variable;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;

/**
 * Standard assignment function.
 * <p>
 * Sets the value of a {@link Variable} or other {@link LValueI} function object.
 * 
 */
public class Assign extends PostfixMathCommand implements CallbackEvaluationI {

	private static final long serialVersionUID = 300L;

	public Assign() {
		super();
		numberOfParameters = 2;
	}

	/**
	 * Set the value of a variable and returns the value set.
	 * @param node node containing function to evaluate
	 * @param evaluator used to evaluate children
	 */
	public Object evaluate(Node node, Evaluator evaluator) throws EvaluationException {
		
		if (node.jjtGetNumChildren() != 2) {
			throw new EvaluationException(MessageFormat.format(
					JepMessages.getString("functions.IncorrectNumberOfArgumentsExpected"),
					getName(), 2));
		}
		
		Object value = evaluator.eval(node.jjtGetChild(1));
		Node child = node.jjtGetChild(0);
		
		if(child instanceof ASTVarNode) {
			ASTVarNode vn = (ASTVarNode) child;
			Variable v = vn.getVar();
			// setValue returning false means the variable is constant; the assignment is refused
			// with an exception.
			if (!v.setValue(value)) {
				throw new EvaluationException(MessageFormat
						.format(
								JepMessages
										.getString("functions.AttemptToSetValueOfAConstantVariable"),
								getName(), v.getName()));
			}		
		} else if(child instanceof ASTFunNode && ((ASTFunNode)child).getPFMC() instanceof LValueI) {
			// Function targets such as element access must implement LValueI to receive the value.
			LValueI lv = (LValueI) ((ASTFunNode)child).getPFMC();
			lv.set(evaluator, child, value);
		} else {
			throw new EvaluationException(MessageFormat
					.format(
							JepMessages
									.getString("functions.AssignmentShouldHaveAnLValue"),
							getName(), child.toString()));
		}
		
		// Returns the assigned value so assignments can be chained, for example a=b=3.
		return value;
	}

}
