package com.brarovel.jep.parser;

import com.brarovel.jep.JepException;
import com.brarovel.jep.ParserVisitor;

/**
 * A node holding a constant value.
 */
public class ASTConstant extends Node {
	private static final long serialVersionUID = 300L;

	/** The value. */
	private Object value;

	/**
	 * Creates a constant node.
	 *
	 * @param id the id of the kind of node
	 */
	public ASTConstant(int id) {
		super(id);
	}

	/** @param val the value */
	public void setValue(Object val) {
		// No check is made, so the value may be null.
		value = val;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Object jjtAccept(ParserVisitor visitor, Object data) throws JepException {
		return visitor.visit(this, data);
	}

	@Override
	public String toString() {
		// A null value prints as the text "null" rather than throwing.
		return String.valueOf(value);
	}
}
