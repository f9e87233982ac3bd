package com.brarovel.jep.walkers;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.List;

/**
 * Lightweight version of visitor, only evaluation objects created.
 *
 */
public class LightWeightImportationVisitor extends GenericDeepCopyVisitor<Void> {

	private static final long serialVersionUID = 350L;
	//Jep used to get lightweight instances
	Jep jep;

	/**
	 * Constructor. Instantiates the function and operator tables.
	 * @param jep the jep to use as reference for Operators, Functions and Variables
	 */
	public LightWeightImportationVisitor(Jep jep) {
		init(jep);
		// Kept so each lightweight function or operator instance can be initialised against this
		// Jep.
		this.jep = jep;
	}

	/** {@inheritDoc} */
	@Override
	public Node visit(ASTVarNode node, Void md) throws ParseException {
		return nf.buildVariableNode(node.getName());
	}

	/** {@inheritDoc} */
	@Override
	public Node visit(ASTFunNode node, Void md) throws ParseException {
		// The command comes from the source node itself, not from a function table, so the name is
		// never looked up again.
		PostfixMathCommandI pfmc = node.getPFMC();
		if(pfmc instanceof JepComponent jc) {
			// A new lightweight instance is made for every node visited, so identical functions in
			// one tree do not share an instance.
			pfmc = (PostfixMathCommandI)jc.getLightWeightInstance();
			((JepComponent)pfmc).init(jep);
		}
		List<Node> children = visitChildren(node,md);
		return nf.buildFunctionNode(node.getName(), pfmc, children);
	}

	/** {@inheritDoc} */
	@Override
	public Node visit(ASTOpNode node, Void md) throws ParseException {
		Operator op = node.getOperator(); 
		List<Node> children = visitChildren(node,md);
		// The operator object is reused unchanged; only its evaluation command is swapped below.
		ASTOpNode opNode = nf.buildOperatorNode(op, children);
		PostfixMathCommandI pfmc = node.getPFMC();
		if(pfmc instanceof JepComponent jc) {
			pfmc = (PostfixMathCommandI)jc.getLightWeightInstance();
			((JepComponent)pfmc).init(jep);
		}
		// This overwrites the command that buildOperatorNode set with the lightweight copy, so it
		// has to run after the node is built.
		opNode.setFunction(node.getName(), pfmc);
		return opNode;
	}

	/** Import an equation, but without including existing variable values.  If variables defined in this object
	 * are used in eqn they are translated. Functions and operators are not included.
	 * 
	 * @param eqn the equation to import
	 * @return the imported equation
	 * @throws ParseException if it occurs
	 */
	public Node importEqn(Node eqn) throws ParseException {
		return visit(eqn,null);
	}


}
