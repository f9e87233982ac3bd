package com.brarovel.jep.parser;

import com.brarovel.jep.JepException;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParserVisitor;

/**
 * A node applying an operator to its children. Its name and function come from
 * the operator; a later {@link #setFunction} changes them but keeps the
 * operator.
 */
public class ASTOpNode extends ASTFunNode {
	private static final long serialVersionUID = 300L;

	/** The operator. */
	private Operator op;

	/**
	 * Creates an operator node.
	 *
	 * @param id the id of the kind of node
	 */
	public ASTOpNode(int id) {
		super(id);
	}

	/**
	 * Sets the operator, and the name and function of the node from it.
	 *
	 * @param op the operator
	 */
	public void setOperator(Operator op) {
		this.op = op;
		// op must not be null. The name and function are taken from it now; a later setFunction
		// replaces them, but getOperator still returns op.
		setFunction(op.getName(), op.getPFMC());
	}

	@Override
	public Operator getOperator() {
		// This is null until setOperator is called.
		return op;
	}

	@Override
	public Object jjtAccept(ParserVisitor visitor, Object data) throws JepException {
		return visitor.visit(this, data);
	}
}
