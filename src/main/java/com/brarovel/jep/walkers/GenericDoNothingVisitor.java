package com.brarovel.jep.walkers;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.GenericVisitor;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.List;

/**
 * Do nothing visitor.
 * Returns the nodes unchanged, building a new function or operator node
 * only when any of its children have changed. Used as a base class for
 * other generic visitors.
 *
 */
public class GenericDoNothingVisitor<D>
    implements GenericVisitor<Node,D, ParseException>, JepComponent {

	private static final long serialVersionUID = 410L;
	
	protected NodeFactory nf;
	protected OperatorTableI ot;
	protected FunctionTable ft;
	  

	/**
	 * {@inheritDoc}
	 * 
	 * Returns the reference passed.
	 * @see com.brarovel.jep.GenericVisitor#visit(com.brarovel.jep.parser.ASTConstant, Object)
	 */
	@Override
	public Node visit(ASTConstant node, D data) throws ParseException {
		return node;
	}

	/**
	 * {@inheritDoc}
	 * Visits all the children of node, then returns a new 
	 * funcitonNode with these changed children if and only
	 * if at least one of the children has changed.
	 * @see com.brarovel.jep.GenericVisitor#visit(com.brarovel.jep.parser.ASTFunNode, Object)
	 */
	@Override
	public Node visit(ASTFunNode node, D data) throws ParseException {
		return copyChildrenIfNeeded(node, visitChildren(node, data));
	}

	/**
	 * {@inheritDoc}
	 * Visits all the children of node, then returns a new 
	 * operator node with these changed children if and only
	 * if at least one of the children has changed.
	 * 
	 * @see com.brarovel.jep.GenericVisitor#visit(com.brarovel.jep.parser.ASTOpNode, Object)
	 */
	@Override
	public Node visit(ASTOpNode node, D data) throws ParseException {
		return copyChildrenIfNeeded(node, visitChildren(node, data));
	}

	/**
	 * {@inheritDoc}
	 * Returns the reference passed
	 * @see com.brarovel.jep.GenericVisitor#visit(ASTVarNode, Object)
	 */
	@Override
	public Node visit(ASTVarNode node, D data) throws ParseException {
		return node;
	}

	/**
	 * Store the NodeFactory, functionTable and operatorTable from Jep.
	 */
	@Override
	public void init(Jep j)  {
	    // The factory and tables are only set in init; the visit methods that build nodes need
	    // init to have been called first.
	    nf = j.getNodeFactory();
	    ot = j.getOperatorTable();
	    ft = j.getFunctionTable();
	}


	@Override
	public JepComponent getLightWeightInstance() {
		return new GenericDoNothingVisitor<D>();
	}

	/**
	 * Checks whether an operator or function requires any of its child nodes to be replaced.
	 * @param node
	 *          The current node.
	 * @param child
	 *          A list of nodes as returned by visitChildren.
	 * @return the original or the copied node
	 * @throws ParseException if the operator / function cannot be construced with the given
	 * children - e.g. if they have the wrong number.
	 */
	protected Node copyChildrenIfNeeded(ASTFunNode node, List<Node> child) throws ParseException {
		if (!childrenHaveChanged(node, child)) {
			return node;
		}
		// An ASTOpNode arriving through the function overload is still rebuilt as an operator, so
		// its operator is kept.
		if (node instanceof ASTOpNode) {
			return nf.buildOperatorNode(((ASTOpNode) node).getOperator(), child);
	  } else {
	  	return nf.buildFunctionNode(node.getName(), node.getPFMC(), child);
		}
	}

	/**
	 * Checks whether an operator requires any of its child nodes to be replaced.
	 * @param node
	 *          The current node.
	 * @param child
	 *          A list of nodes as returned by visitChildren.
	 * @return the original or the copied node
	 * @throws ParseException if the operator cannot be construced with the given
	 * children - e.g. if they have the wrong number.
	 */
	protected Node copyChildrenIfNeeded(ASTOpNode node, List<Node> child) throws ParseException {
		if (!childrenHaveChanged(node, child)) {
			return node;
		}
	  	return nf.buildOperatorNode(node.getOperator(), child);
	}

	/**
	 * Checks whether any of the given child nodes differ from the current children
	 * of he current node. 
	 * @param node current node
	 * @param child the new nodes
	 * @return true if any are different
	 */
	protected boolean childrenHaveChanged(Node node, List<Node> child) {
		boolean changed = false;
		int n = node.jjtGetNumChildren();
		// just in case they do not have the same # children
		if (n != child.size()) {
			changed = true;
		} else {
			// check each child to see if it has changed
			for (int i = 0; i < n; ++i) {
				if (node.jjtGetChild(i) != child.get(i)) {
					changed = true;
				}
			}
		}

		return changed;
	}
	  


  @Override
  public ParseException makeException(String message) {
    return new ParseException(message);
  }
}
