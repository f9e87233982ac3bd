/*
 * Wraps another NodeFactory so that every node it builds is tagged with a source line and column.
 * Each build method passes its arguments to the root factory, then stores the factory's current
 * position as hooks under the Numbering keys on the node the root returns. A parser must call
 * setCurrentPosition before building the nodes for a token; until the first call the position is
 * -1, -1. The static helpers read or write the same hooks on any node, whichever factory built it.
 */
package com.brarovel.jep.misc.lineNumbering;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.Operator;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.Variable;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

public class LineNumberingNodeFactory extends NodeFactory {

	private static final long serialVersionUID = 340L;

	/**
	 * Hook keys used only for position data, so they do not clash with other hook keys on a node.
	 */
	public static enum Numbering implements Node.HookKey {
		LINENUMBER, COLUMNNUMBER,
	}
	
	/**
	 * Reads the line stored by setPosition or by a build method; the cast unboxes the hook value,
	 * so that value must be an Integer.
	 */
	public static int getLineNumber(Node node) {
		return (int) node.getHook(Numbering.LINENUMBER);
	}

	public static int getColumn(Node node) {
		return (int) node.getHook(Numbering.COLUMNNUMBER);
	}
	
	/**
	 * Sets both hooks directly, for nodes built outside this factory or whose position must be
	 * changed after they are built.
	 */
	public static void setPosition(Node node, int line, int column) {
		node.setHook(Numbering.LINENUMBER,line);
		node.setHook(Numbering.COLUMNNUMBER,column);
	}
	
	/**
	 * -1 marks that no position has been set yet; any node built before the first
	 * setCurrentPosition call gets -1 for both line and column.
	 */
	int currentLine = -1; 
	int currentColumn = -1;
	
	/**
	 * The delegate that builds the nodes; this class only adds the position hooks to its results.
	 */
	final NodeFactory root;

	/**
	 * root must not be null, because every build method calls it.
	 */
	public LineNumberingNodeFactory(NodeFactory root) {
		super();
		this.root = root;
	}

	/**
	 * Uses a plain NodeFactory as the delegate.
	 */
	public LineNumberingNodeFactory() {
		this.root = new NodeFactory();
	}
	
	/**
	 * The position is not advanced here; it stays the same for every node built until the next
	 * call, so the parser must update it as it moves through the tokens.
	 */
	public void setCurrentPosition(int line, int col) {
		this.currentLine = line;
		this.currentColumn = col;
	}
	
	public int getCurrentLine() {
		return currentLine;
	}

	public int getCurrentColumn() {
		return currentColumn;
	}

	@Override
	public ASTConstant buildConstantNode(ASTConstant node) throws ParseException {
		var dup = root.buildConstantNode(node);
		dup.setHook(Numbering.LINENUMBER,currentLine);
		dup.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return dup;
		}

	@Override
	public ASTConstant buildConstantNode(Object value) throws ParseException {
		var node = root.buildConstantNode(value);
		node.setHook(Numbering.LINENUMBER,currentLine);
		node.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return node;
	}

	@Override
	public ASTConstant buildConstantNode(Operator op, Node... parameters) throws ParseException {
		var node = root.buildConstantNode(op, parameters);
		node.setHook(Numbering.LINENUMBER,currentLine);
		node.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return node;
	}

	@Override
	public ASTConstant buildConstantNode(PostfixMathCommandI pfmc, Node... parameters) throws ParseException {
		var node = root.buildConstantNode(pfmc, parameters);
		node.setHook(Numbering.LINENUMBER,currentLine);
		node.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return node;
	}

	@Override
	public ASTFunNode buildFunctionNode(ASTFunNode node, Node... parameters) throws ParseException {
		var dup = root.buildFunctionNode(node, parameters);
		dup.setHook(Numbering.LINENUMBER,currentLine);
		dup.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return dup;
	}

	@Override
	public ASTFunNode buildFunctionNode(String name, PostfixMathCommandI pfmc, Node... parameters) throws ParseException {
		var node = root.buildFunctionNode(name, pfmc, parameters);
		node.setHook(Numbering.LINENUMBER,currentLine);
		node.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return node;
	}

	@Override
	public ASTOpNode buildOperatorNode(Operator op, Node... parameters) throws ParseException {
		var node = root.buildOperatorNode(op, parameters);
		node.setHook(Numbering.LINENUMBER,currentLine);
		node.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return node;
	}

	/**
	 * The unfinished operator node takes the position current when it is created, not the position
	 * current when its operands are added later.
	 */
	@Override
	public ASTOpNode buildUnfinishedOperatorNode(Operator op) {
		var node = root.buildUnfinishedOperatorNode(op);
		node.setHook(Numbering.LINENUMBER,currentLine);
		node.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return node;
	}

	@Override
	public ASTVarNode buildVariableNode(ASTVarNode node) throws ParseException {
		var dup = root.buildVariableNode(node);
		dup.setHook(Numbering.LINENUMBER,currentLine);
		dup.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return dup;
	}

	@Override
	public ASTVarNode buildVariableNode(String name) throws ParseException {
		var node = root.buildVariableNode(name);
		node.setHook(Numbering.LINENUMBER,currentLine);
		node.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return node;
	}

	@Override
	public ASTVarNode buildVariableNode(Variable var) throws ParseException {
		var node = root.buildVariableNode(var);
		node.setHook(Numbering.LINENUMBER,currentLine);
		node.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return node;
	}

	/**
	 * If the root rejects an undeclared name, its ParseException propagates and no hooks are set.
	 */
	@Override
	public ASTVarNode buildVariableNodeCheckUndeclared(String name) throws ParseException {
		var node = root.buildVariableNodeCheckUndeclared(name);
		node.setHook(Numbering.LINENUMBER,currentLine);
		node.setHook(Numbering.COLUMNNUMBER,currentColumn);
		return node;
	}

	/**
	 * The light-weight copy wraps the root's light-weight instance and starts again at -1, -1,
	 * because the current position is not carried over.
	 */
	@Override
	public JepComponent getLightWeightInstance() {
		return new LineNumberingNodeFactory((NodeFactory)root.getLightWeightInstance());
	}
	
	/**
	 * Build calls go to the root, so the root must be initialised with the same Jep as this
	 * factory.
	 */
	@Override
	public void init(Jep jep) {
		super.init(jep);
		root.init(jep);
	}
	
	public NodeFactory getRoot() {
		return root;
	}
}
