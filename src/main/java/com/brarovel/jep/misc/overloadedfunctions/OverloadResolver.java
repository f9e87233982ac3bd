/*
 * Walks a parsed expression tree and replaces overloaded operators and functions with the
 * implementation chosen for each node. The generic visit dispatches on node type. An operator node
 * holding an OverloadedOperator, or a function node holding an OverloadedFunctionByStructure or
 * AlternateFunctions, has its children visited first and is then given its chosen implementation,
 * so each choice is made after the node's subtrees are resolved. Other nodes go to the superclass
 * visit. A node with no fitting implementation raises a ParseException.
 */
package com.brarovel.jep.misc.overloadedfunctions;

import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.walkers.GenericDoNothingVisitor;

/**
 * Resolves overloaded operators and functions in a tree, selecting the
 * implementation for each node.
 * 
 *
 */
public class OverloadResolver extends GenericDoNothingVisitor<Void> {
	
	private static final long serialVersionUID = 410L;

	@Override
	public JepComponent getLightWeightInstance() {
		return new OverloadResolver();
	}

	public Node visit(Node n) throws ParseException {
		return visit(n,null);
	}
	
	@Override
	public Node visit(Node n, Void o) throws ParseException {
        return switch(n) {
			case ASTConstant astc -> visit(astc, o);
			case ASTVarNode astv -> visit(astv, o);
			// An operator node is also a function node, so this case has to come before the
			// ASTFunNode case.
			case ASTOpNode ast -> visit(ast, o);
			case ASTFunNode ast -> visit(ast, o);
			default -> {
				visitChildren(n,o);
				yield n;
			}
        };

	}

	@Override
	public Node visit(ASTOpNode n, Void o) throws ParseException {
		if (n.getOperator() instanceof OverloadedOperator ov) {
			visitChildren(n, o);
			n.setOperator(ov.getOpFor(n));
			return n;
		} else {
			// Operators that are not an OverloadedOperator still go through the function path, so
			// an operator bound to AlternateFunctions or OverloadedFunctionByStructure is resolved
			// too.
			return visit((ASTFunNode) n, o);
		}
	}

	@Override
	public Node visit(ASTFunNode ast, Void o) throws ParseException {
		PostfixMathCommandI f = ast.getPFMC();
		if (f instanceof OverloadedFunctionByStructure of) {
			visitChildren(ast, o);
			return setChosenFunction(ast, of.getFunctionFor(ast));
		} else if (f instanceof AlternateFunctions af) {
			visitChildren(ast, o);
			return setChosenFunction(ast, af.getFunctionForNArgs(ast.jjtGetNumChildren()));
		} else {
			return super.visit(ast, o);
		}
	}

	/** Sets the function chosen for the node, or reports that none fits its arguments. */
	private static Node setChosenFunction(ASTFunNode ast, PostfixMathCommandI chosen) throws ParseException {
		if (chosen == null)
			throw new ParseException(JepMessages.format("misc.overloadedfunctions.nullpfmc", ast.getName(), ast.jjtGetNumChildren()));
		ast.setFunction(ast.getName(), chosen);
		return ast;
	}

}
