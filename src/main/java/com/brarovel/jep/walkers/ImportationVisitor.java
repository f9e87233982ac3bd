package com.brarovel.jep.walkers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.List;

/**
 * Used to import trees from other Jeps. 
 * 
 * Generic Jep trees can contain Variables, Functions and Operators. The
 * construct method creates variables with Variables, function nodes with
 * Function nodes.
 * <p>
 * Sometimes it is useful to copy
 * the trees but use different Variable, Function and Operator objects.
 *
 */
public class ImportationVisitor extends GenericDeepCopyVisitor<Void> {

	private static final long serialVersionUID = 350L;

	/**
	 * Constructor. Instantiates the function and operator tables.
	 * 
	 * @param jep the Jep containing the variables, functions and operators to use.
	 */
	public ImportationVisitor(Jep jep) {
		init(jep);
	}

	/** {@inheritDoc} */
	@Override
	public Node visit(ASTVarNode node, Void work) throws ParseException {
		// Variable nodes are rebuilt by name through this visitor's node factory, so the copy
		// refers to the target Jep's variable of that name rather than the source's.
		return nf.buildVariableNode(node.getName());
	}

	/** {@inheritDoc} */
	@Override
	public Node visit(ASTFunNode node, Void work) throws ParseException {
		PostfixMathCommandI pfi = ft.getFunction(node.getName());
		// If the target's function table returns the same command object, the plain deep copy is
		// enough; otherwise the node is rebuilt with the target's command under the same name.
		if (pfi == node.getPFMC())
			return super.visit(node,work);
		List<Node> children = visitChildren(node,work);
		return nf.buildFunctionNode(node.getName(), pfi, children);
	}

	/** {@inheritDoc} */
	@Override
	public Node visit(ASTOpNode node, Void work) throws ParseException {
		Operator op = node.getOperator();
		// The operator is looked up by name in the target's operator table; a copy is made with
		// the replacement only when the two objects differ.
		Operator repl = ot.getOperatorByName(op.getName());
		if(op==repl) {
			return super.visit(node,work);
		}
		List<Node> children = visitChildren(node,work);
		return nf.buildOperatorNode(repl, children);
	}
	
	/** Import an equation, but without including existing variable values.  If variables defined in this object
	 * are used in eqn they are translated. Functions and operators are not included.
	 * 
	 * @param eqn the equation to import
	 * @return the imported equation
	 * @throws ParseException if it occurs
	 */
	public Node importEqn(Node eqn) throws ParseException {
		// Passing null is fine because the visitor's work type is Void and no visit method reads
		// it.
		return visit(eqn,null);
	}
	
	/**
	 * @deprecated use importEqn instead
	 * @param eqn root of original equation
	 * @return root of imported equation
	 * @throws ParseException if it occurs
	 */
	@Deprecated(since="4.1")
	public Node deepCopy(Node eqn) throws ParseException {
		return importEqn(eqn);
	}

}
