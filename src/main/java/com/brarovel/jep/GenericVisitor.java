package com.brarovel.jep;

import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A generic implementation of the visitor pattern.
 * The default {@link #visit(Node, Object)} method dispatches on the
 * node type to the matching visit method.
 * <p>
 * The type parameters are <tt>R</tt> the return type of the visit method,
 * <tt>D</tt> additional data passed to the visit methods,
 * <tt>E</tt> the exception which can be thrown by the visit methods.
 *
 * @param <R> Return type for methods.
 * @param <D> Type of additional data.
 * @param <E> Exception thrown by visiting methods.
 */
public interface GenericVisitor<R,D, E extends Exception> {
	/**
	 * The default visit method, which calls the appropriate visit type for the node.
	 * <p><tt>def visit(node,data) = switch node {
	 * case c: ASTConstant    -> visit(c,data)
	 * case v : ASTVarNode    -> visit(v,data)
	 * case v : ASTOpNode     -> visit(v,data)
	 * case v : ASTFunNode    -> visit(v,data)
	 * case _ -> throw makeException(node)
	 * } 
	 * </tt>
	 * @param node the node to visit
	 * @param data additional data
	 * @return the result of the evaluation of the node
	 * @throws E exception allows calculation termination
	 */
	public default R visit(Node node, D data) throws E {
		// Dispatch uses pattern matching, so a subtype of one of these node classes goes to the
		// first case it matches. Any other Node type fails with the exception from
		// makeException(Node).
		return switch(node) {
		case ASTConstant c    -> visit(c,data);
		case ASTVarNode v    -> visit(v,data);
		case ASTOpNode v     -> visit(v,data);
		case ASTFunNode v    -> visit(v,data);
		// makeException returns the exception rather than throwing it, so the switch expression
		// can throw it with the checked type E.
		default -> throw makeException(node);
		}; 
	} 
	
	/**
	 * The default method for visiting the children.
	 * 
	 * @param node the node for which we are visiting the children
	 * @param data additional data
	 * @return the result for each of the child nodes
	 * @throws E exception allows calculation termination
	 */
	public default List<R> visitChildren(Node node, D data) throws E {
		// Pre-sizes the list to the child count so results keep the children's order without
		// resizing.
		int n = node.jjtGetNumChildren();
		List<R> lst = new ArrayList<>(n);
		for(Node c : node.children()) {
			// Each child goes through the generic visit, so children of any supported node type
			// are dispatched correctly.
			lst.add(visit(c,data));
		}
		return lst;
	}
	
	/** Visit an ASTConstant node. */
	public R visit(ASTConstant node, D data) throws E;

	/** Visit an ASTFunNode node. */
	public R visit(ASTFunNode node, D data) throws E;
	
	/** Visit an ASTVarNode node. */
	public R visit(ASTVarNode node, D data) throws E;
	
	/** Visit an ASTOpNode node. */
	public R visit(ASTOpNode node, D data) throws E;
	
	/**
	 * Could not visit a given node type.
	 * @param node the node which could not be visited.
	 * @return the exception to be thrown
	 */
	public default E makeException(Node node) {
		// The message names only the simple class name of the offending node. A missing bundle key
		// yields the key wrapped in '!' rather than an exception.
		return makeException(MessageFormat.format(JepMessages.getString("IllegalNodeTypeEncountered"),node.getClass().getSimpleName()));		
	}
	/**
	 * Allows the user to specify an exception class to be thrown.
	 *
	 * @param string the string to use in the exception message
	 * @return the exception to be thrown 
	 */
	public E makeException(String string);

}
