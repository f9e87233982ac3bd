package com.brarovel.jep.parser;

import com.brarovel.jep.JepException;
import com.brarovel.jep.ParserVisitor;
import com.brarovel.jep.PostfixMathCommandI;

/**
 * A node calling a function on its children.
 */
public class ASTFunNode extends Node {
	private static final long serialVersionUID = 300L;

	/** The name of the function. */
	private String name;
	/** The function. */
	private PostfixMathCommandI pfmc;

	/**
	 * Creates a function node.
	 *
	 * @param id the id of the kind of node
	 */
	public ASTFunNode(int id) {
		super(id);
	}

	/**
	 * Sets the name and the function of the node.
	 *
	 * @param name the name
	 * @param pfmc the function
	 */
	public void setFunction(String name, PostfixMathCommandI pfmc) {
		// Name and function are set together. Until this is called, getName, getPFMC and toString
		// all return null.
		this.name = name;
		this.pfmc = pfmc;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public PostfixMathCommandI getPFMC() {
		return pfmc;
	}

	@Override
	public Object jjtAccept(ParserVisitor visitor, Object data) throws JepException {
		return visitor.visit(this, data);
	}

	@Override
	public String toString() {
		// This returns null before setFunction has been called.
		return name;
	}
}
