package com.brarovel.jep.walkers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepException;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Consolidates nested commutative operators (by default only '+' and '*') into
 * a single operator. e.g.
 * 
 * <pre>
 * (+ (+ 1 2) (+ 3 4) --&gt; (+ 1 2 3 4)
 * </pre>
 * 
 */
public class ExpressionConsolidator extends GenericDeepCopyVisitor<Void> {

	private static final long serialVersionUID = 340L;
	
	protected final List<Operator> ops = new ArrayList<>();	
	
	/**
	 * Construct instance, initialises to consolidate only '+' and '*' operators.
	 * @param j the Jep with which the operators are associated
	 */
	public ExpressionConsolidator(Jep j) {
		// Init must come before the operators are looked up, because ot is null until init has
		// run.
		init(j);
		ops.add(ot.getAdd());
		ops.add(ot.getMultiply());
	}
	
	/**
	 * Consolidate the expression tree and return the result.
	 * @param node top of the tree
	 * @return copied tree
	 * @throws JepException if thre is a probelm
	 */
	public Node consolidate(Node node) throws JepException {
		return visit(node,null);
	}

	
	/**
	 * Returns a list of the child nodes, except any that correspond to the same operator
	 * are replaced by their child nodes.
	 * @param op the operator
	 * @param child a list of child nodes
	 * @return a list of modified children
	 */
	protected List<Node> consolidateChildren(Operator op, List<Node> child) {
		List<Node> l = new ArrayList<>();
		for(Node n: child) {
			// Only one level is flattened here, but the children were already consolidated, so (+
			// (+ (+ 1 2) 3) 4) still becomes (+ 1 2 3 4).
			if(op.equals(n.getOperator())) {
				for(int i = 0; i < n.jjtGetNumChildren(); ++i) {
					l.add(n.jjtGetChild(i));
				}
			} else {
				l.add(n);
			}
		}
		return l;
	}

	@Override
	public Node visit(ASTOpNode node, Void data) throws ParseException {
		Operator op = node.getOperator();
		if(ops.contains(op)) {
			List<Node> child = visitChildren(node, data);
			child = consolidateChildren(op, child);
			return copyChildrenIfNeeded(node, child);
		} else {
			return super.visit(node, data);
		}
	}
	
	
	/**
	 * Add an operator to the list. 
	 * @param o the operator to add
	 * @return true if the operator list is modified. 
	 */
	public boolean add(Operator o) {
	  // Duplicates are not checked, so the same operator can be added more than once; contains
	  // still matches it.
	  return ops.add(o);
	}
	
	/**
	 * Get the list of operators to consolidate.
	 * @return list of operators
	 */
	public List<Operator> getOps(){
	  // The live list is returned, so changes to it alter which operators are consolidated.
	  return ops;
	}
}
