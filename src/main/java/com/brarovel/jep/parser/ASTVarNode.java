package com.brarovel.jep.parser;

import com.brarovel.jep.JepException;
import com.brarovel.jep.ParserVisitor;
import com.brarovel.jep.Variable;

/**
 * A node referring to a variable.
 */
public class ASTVarNode extends Node {
	private static final long serialVersionUID = 300L;

	/** The variable. */
	private Variable var;

	/**
	 * Creates a variable node.
	 *
	 * @param id the id of the kind of node
	 */
	public ASTVarNode(int id) {
		super(id);
	}

	/** @param variable the variable */
	public void setVar(Variable variable) {
		var = variable;
	}

	@Override
	public Variable getVar() {
		return var;
	}

	/** @return the name of the variable */
	@Override
	public String getName() {
		// This is null until setVar is called. toString then returns null as well, not the text
		// "null".
		return var == null ? null : var.getName();
	}

	@Override
	public Object jjtAccept(ParserVisitor visitor, Object data) throws JepException {
		return visitor.visit(this, data);
	}

	@Override
	public String toString() {
		return getName();
	}
}
