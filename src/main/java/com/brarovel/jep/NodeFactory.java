package com.brarovel.jep;

import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;
import java.util.List;

/**
 * This class is responsible for the building of nodes in the parse tree.
 */
public class NodeFactory implements JepComponent {
	private static final long serialVersionUID = 300L;

	/**
	 * These are transient and rebuilt by init, so a deserialised factory is unusable until init
	 * runs.
	 */
	protected transient Evaluator ev;

	protected transient VariableTable vt;

	protected transient Jep j;

	@Override
	public void init(Jep jep) {
		j = jep;
		// This relies on the evaluator and variable table being set on jep before this init is
		// called.
		ev = j.getEvaluator();
		vt = j.getVariableTable();
	}


	/** Copy children to a new node. */
	public void copyChildren(Node node, Node... children) {
		int n = children.length;
		// Children are added at indexes 0..n-1 between jjtOpen and jjtClose. For example, three
		// children end at indexes 0, 1 and 2.
		node.jjtOpen();
		for (int i = 0; i < n; i++)
			node.jjtAddChild(children[i], i);
		node.jjtClose();
	}
	
	/** Copy children to a new node. */
	public void copyChildren(Node node, List<Node> children) {
		node.jjtOpen();
		int i = 0;
		for (Node n : children)
			node.jjtAddChild(n, i++);
		node.jjtClose();
	}


	/**
	 * Build the Object which calculates a constant value.
	 * This method will not copy the node it is passed.
	 *
	 * @param value the value to return
	 * @return the final node
	 * @throws ParseException not thrown
	 */
	public ASTConstant buildConstantNode(Object value) throws ParseException {
		// The stored value object is shared with the node, not copied here.
		ASTConstant node = new ASTConstant(5);
		node.setValue(value);
		return node;
	}
	
	/**
	 * Build the Object which calculates a constant from an existing one
	 *
	 * @param cn the node whose value is used
	 * @return the final node
	 * @throws ParseException not thrown
	 */
	public ASTConstant buildConstantNode(ASTConstant cn) throws ParseException {
		return buildConstantNode(cn.getValue());
	}
	
	/**
	 * Build a constant node using the specified PostfixMathCommand to evaluate
	 * the children.
	 *
	 * @param fn the function
	 * @param children the child nodes
	 * @return the new node
	 * @throws ParseException if there is a problem evaluating the children.
	 */
	public ASTConstant buildConstantNode(PostfixMathCommandI fn, Node... children) throws ParseException {
		try {
			// The function is evaluated now, so the node holds the computed result. Evaluation
			// errors are rethrown as ParseException.
			Object value = ev.eval(this,"tempFun", fn, children);
			return buildConstantNode(value);
		} catch (EvaluationException e) {
			throw new ParseException(e);
		}
	}

	/** Build a constant node evaluated with a specified operator.
	 * @param op the operator
	 * @param children the children nodes
	 * @return the new node.
	 * @throws ParseException if there is a problem
	 */
	public ASTConstant buildConstantNode(Operator op, Node... children) throws ParseException {
		return buildConstantNode(op.getPFMC(), children);
	}

	/**
	 * Build the Node which calculates a variable value,
	 * copying info from an original node.
	 *
	 * @param var the node to copy (just copy variable from this node)
	 * @return the final node
	 * @throws ParseException not thrown in this implementation
	 */
	public ASTVarNode buildVariableNode(ASTVarNode var) throws ParseException {
		return buildVariableNode(var.getVar());
	}

	
	/**
	 * Build the Node which calculates a variable value,
	 * copying info from an existing variable.
	 * 
	 * @param var the variable
	 * @return the final node
	 * @throws ParseException not thrown in this implementation
	 * 
	 */
	public ASTVarNode buildVariableNode(Variable var) throws ParseException {
		// The node refers to the same Variable object, so later value changes are visible through
		// it.
		ASTVarNode node = new ASTVarNode(3);
		node.setVar(var);	
		return node;
	}

	/**
	 * Build the Node which calculates a variable value, using a variable with
	 * the specified name
	 *
	 * @param varName the name of the variable
	 * @return the final node
	 * @throws ParseException not thrown in this implementation
	 */
	public ASTVarNode buildVariableNode(String varName) throws ParseException {
		ASTVarNode node = new ASTVarNode(3);
		Variable var = vt.addVariable(varName);
		node.setVar(var);
		return buildVariableNode(var);
	}
	
	/** Build node taking undeclared into account.
	 * 
	 * @param name string identifier
	 * @return a variable node
	 * @throws ParseException exception from option checks
	 */
	public ASTVarNode buildVariableNodeCheckUndeclared(String name) throws ParseException {
		/* Check if the variable was used without declaring it first */
		if (!j.getAllowUndeclared() && vt.getVariable(name) == null) {
			// Checked only when undeclared variables are disallowed. When they are allowed, the
			// name is added to the table by buildVariableNode.
			throw new ParseException(MessageFormat.format(JepMessages.getString("NodeFactory.VariableUndefined"), name));
		}
		
		return buildVariableNode(name);
	}

	/**
	 * Build a node that represents an operator or binary function.
	 *
	 * @param operator the operator.
	 * @param children the child nodes
	 * @return the final node
	 */
	public ASTOpNode buildOperatorNode(Operator operator, Node... children)
			throws ParseException {
		ASTOpNode node = new ASTOpNode(2);
		node.setOperator(operator);
		copyChildren(node, children);
		return node;
	}
	
	
	/**
	 * Build a node that represents an operator or binary function.
	 *
	 * @param operator the operator.
	 * @param children the child nodes
	 * @return the final node
	 */
	public ASTOpNode buildOperatorNode(Operator operator, List<Node> children)
			throws ParseException {
		ASTOpNode node = new ASTOpNode(2);
		node.setOperator(operator);
		copyChildren(node, children);
		return node;
	}
	



	/**
	 * The method buildUnfinishedOperatorNode builds an op node which has yet to have its arguments
	 * added.
	 *
	 * @param operator the operator.
	 * @return the final node
	 */
	public ASTOpNode buildUnfinishedOperatorNode(Operator operator) {
		ASTOpNode on = new ASTOpNode(2);
		on.setOperator(operator);
		return on;
	}


	/**
	 * Builds a function node once the children have been computed.
	 *
	 * @param fun the function.
	 * @param children the child nodes of this function.
	 * @return a corresponding fun node.
	 * @throws ParseException on error.
	 */
	public ASTFunNode buildFunctionNode(String functionName, PostfixMathCommandI fun,
			Node... children) throws ParseException {
		// The argument count is checked before the node is built. For example, a one-argument
		// function given two children fails with the function name and 2 in the message.
		if (!fun.checkNumberOfParameters(children.length))
			throw new ParseException(
					MessageFormat.format(JepMessages.getString("functions.IncorrectNumberOfArguments"),
							functionName, children.length));

		ASTFunNode fn = new ASTFunNode(4);
		fn.setFunction(functionName,fun);
		copyChildren(fn, children);
		return fn;
	}

	/**
	 * Builds a function node once the children have been computed.
	 *
	 * @param fun the function.
	 * @param children the child nodes of this function.
	 * @return a corresponding fun node.
	 * @throws ParseException on error.
	 */
	public ASTFunNode buildFunctionNode(String functionName, PostfixMathCommandI fun,
			List<Node> children) throws ParseException {
		if (!fun.checkNumberOfParameters(children.size()))
			throw new ParseException(
					MessageFormat.format(JepMessages.getString("functions.IncorrectNumberOfArguments"),
							functionName, children.size()));

		ASTFunNode fn = new ASTFunNode(4);
		fn.setFunction(functionName,fun);
		copyChildren(fn, children);
		return fn;
	}
	
	
	/**Node with new children. Copies the name and function of the original node to a new node
	 * @param fn the original node
	 * @param children the child nodes of this function.
	 * @return a corresponding fun node.
	 * @throws ParseException on error.
	 */
	public ASTFunNode buildFunctionNode(ASTFunNode fn, Node... children) throws ParseException {
		// The original's name and function are reused, and its arguments are checked again against
		// the new children.
		return buildFunctionNode(fn.getName(),fn.getPFMC(),children);
	}
	
	
	@Override
	public JepComponent getLightWeightInstance() {
		// This returns a fresh factory with no references, which stay unset until init is called.
		return new NodeFactory();
	}

	
}
