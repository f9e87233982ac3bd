package com.brarovel.jep.walkers;

import com.brarovel.jep.JepComponent;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.List;

/**
 * Takes a node and returns a complete deep copy of it, not just a reference to it.
 * 
 * @see com.brarovel.jep.walkers.GenericDoNothingVisitor
 */

public class GenericDeepCopyVisitor<D> extends GenericDoNothingVisitor<D> 
{

	private static final long serialVersionUID = 410L;


	/**
	 * Calls the corresponding visit method to
	 * copy the node then adds any hooks to the copy.
	 * @return the copied node
	 */
	@Override
	public Node visit(Node node,D data) throws ParseException {
		// Hooks are copied here at the single entry point, so each typed visit only has to build
		// the bare node.
		Node copy = super.visit(node,data);
		for(Node.HookKey hk: node.hookKeys()) {
			copy.setHook(hk, node.getHook(hk));
		}
		return copy;
	}

	/**
	 * Copy the ASTConstant.
	 * @return the copied constant node
	 * @see GenericVisitor
	 */
	@Override
	public Node visit(ASTConstant node, D data) throws ParseException {
		return nf.buildConstantNode(node);
	}
	
	/**
	 * Copy the ASTFunNode with copies of its children.
	 * 
	 * @see GenericVisitor
	 * @return a copy of the functionNode
	 * @throws ParseException if the node is malformed in some way
	 */
	@Override
	public Node visit(ASTFunNode node, D data) throws ParseException {
		List<Node> child = visitChildren(node, data);
		// The node is rebuilt from its name and function object, so the copy shares the same PFMC
		// instance as the original.
		return nf.buildFunctionNode(node.getName(), node.getPFMC(), child);
	}
	
	/**
	 * Copy the ASTOpNode with copies of its children.
	 * 
	 * @see GenericVisitor
	 * @return a copy of the operator node
	 * @throws ParseException if the node is malformed in some way
	 */
	@Override
	public Node visit(ASTOpNode node, D data) throws ParseException {
		List<Node> child = visitChildren(node, data);
		return nf.buildOperatorNode(node.getOperator(), child);
	}
	
	/**
	 * Copy the ASTVarNode.
	 * @return the copied variable node
	 * @see GenericVisitor
	 */
	@Override
	public Node visit(ASTVarNode node, D data) throws ParseException {
		return nf.buildVariableNode(node);
	}

  /**
   * Returns a new instance.
   */
  @Override
  public JepComponent getLightWeightInstance() {
    // The new instance has no factory until init is called on it.
    return new GenericDeepCopyVisitor<D>();
  }
}
