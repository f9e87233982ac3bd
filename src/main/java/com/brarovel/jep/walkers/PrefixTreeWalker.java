package com.brarovel.jep.walkers;

import com.brarovel.jep.JepException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * This class walks a tree.
 *
 * {@link #walk(Node)} is the main entry point
 * <p>
 * The abstract visit methods are called with two extra parameters the number of
 * children of the node and the depth in the tree. This will be sufficient for
 * some functions, but for others you may also wish to get references to the
 * children.
 * 
 */
public abstract class PrefixTreeWalker {

	static class NodeIndex {
		final Node n;
		int pos;
		final int max;
		
		public NodeIndex(Node n) {
			this.n = n;
			pos = -1;
			max = n.jjtGetNumChildren();
		}
		
		public Node getNext() {
			pos++;
			if(pos>=max) return null;
			return n.jjtGetChild(pos);
		}
		
		@Override
		public String toString() {
			return n.toString()+"\t"+max+"\t"+pos;
		}
	}

	final Stack<NodeIndex> s = new Stack<>();
	
	int depth;

	/**
	 * Walk the subtree.
	 *
	 * @param node sub-tree to walk
	 * @throws JepException to enable correct exception propagation
	 */
	public void walk(Node node) throws JepException {
		s.clear();
		// The root is visited first at depth 0, before any child; children are visited at depth 1
		// and deeper.
		visit(node,node.jjtGetNumChildren(),0);
		depth = 1;
		s.push(new NodeIndex(node));

		// Each node is visited before its children are examined; a node's frame is pushed only
		// when it has children, so leaves never change depth.
		while (!s.isEmpty()) {
			NodeIndex nst = s.peek();

			// get the next child
			Node cn = nst.getNext();
			
			if(cn==null) {
				// if null we have exhausted the children
				// so resume at the parent
				depth--;
				s.pop();
			} else {
				int children = cn.jjtGetNumChildren();
				visit(cn, children, depth);
				
				if(children>0) { 
					depth++;
					s.push(new NodeIndex(cn));
				}
			}
		}
	}
	
	private void visit(Node node,int children, int depth) throws JepException {
		// The order matters: an ASTOpNode must match before the ASTFunNode branch.
		if(node instanceof ASTConstant)
			visit((ASTConstant)node, children, depth);
		else if (node instanceof ASTVarNode) 
			visit((ASTVarNode)node, children, depth);
		else if (node instanceof ASTOpNode) 
			visit((ASTOpNode)node, children, depth);
		else if (node instanceof ASTFunNode)
			visit((ASTFunNode)node, children, depth);
		else	
			throw new JepException(MessageFormat.format(JepMessages.getString("IllegalNodeTypeEncountered"), node.getClass().getSimpleName()));
	}
	
	/** Called on ASTFunNode visit */
	protected abstract void visit(ASTFunNode f, int children, int depth) throws JepException;
	/** Called on ASTOpNode visit */
	protected abstract void visit(ASTOpNode f, int children, int depth) throws JepException;
	/** Called on ASTVarNode visit */
	protected abstract void visit(ASTVarNode v, int children, int depth) throws JepException;
	/** Called on ASTConstant visit */
	protected abstract void visit(ASTConstant c, int children, int depth) throws JepException;
}
