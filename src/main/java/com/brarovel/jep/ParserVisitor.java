package com.brarovel.jep;

import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;

/**
 * A visitor of the parse tree. Each node calls the matching method from its
 * <code>jjtAccept</code> method.
 */
public interface ParserVisitor {

	/**
	 * Visits a function node.
	 *
	 * @param node the node
	 * @param data additional data
	 * @return the result
	 * @throws JepException on error
	 */
	Object visit(ASTFunNode node, Object data) throws JepException;

	/**
	 * Visits an operator node.
	 *
	 * @param node the node
	 * @param data additional data
	 * @return the result
	 * @throws JepException on error
	 */
	Object visit(ASTOpNode node, Object data) throws JepException;

	/**
	 * Visits a variable node.
	 *
	 * @param node the node
	 * @param data additional data
	 * @return the result
	 * @throws JepException on error
	 */
	Object visit(ASTVarNode node, Object data) throws JepException;

	/**
	 * Visits a constant node.
	 *
	 * @param node the node
	 * @param data additional data
	 * @return the result
	 * @throws JepException on error
	 */
	Object visit(ASTConstant node, Object data) throws JepException;
}
