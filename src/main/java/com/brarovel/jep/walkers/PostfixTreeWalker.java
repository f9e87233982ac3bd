package com.brarovel.jep.walkers;

import com.brarovel.jep.EvaluationException;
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
 * <p>
 * {@link #walk(Node)} is the main entry point
 * <p>
 * The abstract visit methods are called with two extra parameters the number of
 * children of the node and the depth in the tree. This will be sufficient for
 * some functions, but for others you may also wish to get references to the
 * children.
 * <p>
 * {@link #suppressExaminingChildren(Node)} is called is used if functions etc
 * with variable numbers of parameters want to evaluate their parameters
 * internally.
 * <p>
 * When the {@link #walkSubEquations(Node)} method is called all the expressions
 * on the stack will be walked but only including the ones in the sub-equation
 * not the whole stack
 *
 */
public abstract class PostfixTreeWalker {

	/* Node and index into subtree */
	static class NodeIndex {
		Node n;
		int pos;
		int max;
		
		public NodeIndex(Node n) {
			this.n = n;
			pos = -1;
			max = n.jjtGetNumChildren();
		}
		
		public Node getNext() {
			pos++;
			// pos starts at -1, so the first call returns child 0; once the children run out,
			// every later call returns null.
			if(pos>=max) return null;
			return n.jjtGetChild(pos);
		}
		
		@Override
		public String toString() {
			return n.toString()+"\t"+max+"\t"+pos;
		}
		
		/**
		 * A marker entry with no node; walkToSentinel stops at it, so a nested walk never pops
		 * the entries of an outer walk.
		 */
		static final NodeIndex sentinel = new NodeIndex();
		
		private NodeIndex() {
		}
	}
	
	private final Stack<NodeIndex> s = new Stack<>();
		
	/**
	 * Walk the subtree.
	 *
	 * @param node subtree to walk
	 * @throws JepException to enable correct exception propagation
	 */
	protected final void walk(Node node) throws JepException {
		// Clears entries left by an earlier walk that ended with an exception.
		s.clear();
		walkToSentinel(node);
	}

	private void walkToSentinel(Node node) throws JepException {
		walkToSentinel(node, 1);
	}

	private void walkToSentinel(Node node, int startDepth) throws JepException {
		int depth = startDepth;
		
		s.push(new NodeIndex(node));

		while (!s.isEmpty()) {
			NodeIndex nst = s.peek();
			// Stop here and leave the sentinel and any outer entries for walkSubEquations to
			// check.
			if(nst==NodeIndex.sentinel) break;
			
			if (suppressExaminingChildren(nst.n)) {
				// A suppressed node on top of the stack is visited once without its children and
				// then removed.
				visit(nst.n, nst.n.jjtGetNumChildren(), depth+1);
				s.pop();
				continue;
			}

			// get the next child
			Node cn = nst.getNext();
			
			if(cn==null) {
				// if null we have exhausted the children so visit the current node
				visit(nst.n,nst.max, depth);
				// and resume at the parent
				depth--;
				s.pop();
			} else if (cn.jjtGetNumChildren() == 0 || suppressExaminingChildren(cn)) {
				// if it has no children it is a leaf node
				// handle immediately adding one to the depth
				visit(cn, cn.jjtGetNumChildren(), depth+1);
			} else {
				// if it has children push on the stack, handling next level of depth
				depth++;
				s.push(new NodeIndex(cn));
			}
			
		}
	}


	/**
	 * Should we examine the children of the current node when searching the tree.
	 * This can be useful if a function evaluates the different parameters itself
	 * depending on a particular input value.
	 *
	 * @param node node under examination
	 * @return <code>true</code> if we suppress the searching of subnodes
	 */
	protected boolean suppressExaminingChildren(Node node) {
		return false;
	}

	/**
	 * Results may be left on the stack 
	 * after evaluation, if they were pushed on the stack
	 * while evaluating one of the arguments of another equation.
	 * This method walks the subequations tracking which arguments are associated with which equations.
	 *
	 * @param node the node to evaluate
	 * @throws JepException to enable correct exception propagation
	 */
	protected final void walkSubEquations(Node node) throws JepException {
		// a sentinel marks where the sub equation's walk must stop.
		s.push(NodeIndex.sentinel);
		// A nested walk starts again at depth 1, so depth values are relative to the sub-equation.
		walkToSentinel(node);
		// If the sentinel is not on top, the nested walk has lost track of the stack.
		if(s.pop()!=NodeIndex.sentinel)
			throw new EvaluationException(JepMessages.getString("walkers.PostfixTreeWalker.ExpectedSentinelOnStack"));
	}

	private void visit(Node node,int children, int depth) throws JepException {
		// ASTOpNode is tested before ASTFunNode because an operator node is also a function node.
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
