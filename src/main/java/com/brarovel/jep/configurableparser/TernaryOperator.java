package com.brarovel.jep.configurableparser;

import com.brarovel.jep.JepException;
import com.brarovel.jep.Operator;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.PrintVisitor;
import com.brarovel.jep.parser.Node;

/**
 * An operator written with two symbols around three operands, such as a ? b : c.
 * The operator carries the left symbol; the right symbol is given to a separate right-hand
 * operator, which is not part of any operator table.
 * Prints as child 0, the left symbol, child 1, the right symbol, child 2.
 */
public class TernaryOperator extends Operator implements PrintVisitor.PrintRulesI {
	private static final long serialVersionUID = 300L;

	/** The right-hand symbol */
	private final String rhsSymbol;
	/** The operator matched by the right-hand symbol */
	private final Operator rhsOperator;

	/**
	 * @param name the name
	 * @param lhsSymbol the left symbol, for example ?
	 * @param rhsSymbol the right symbol, for example :
	 * @param pfmc the function taking the three operands
	 * @param flags the flags, including the ternary flag
	 */
	public TernaryOperator(String name, String lhsSymbol, String rhsSymbol, PostfixMathCommandI pfmc, int flags) {
		super(name, lhsSymbol, pfmc, flags);
		this.rhsSymbol = rhsSymbol;
		// The right-hand operator takes the same flags and no function; its name and symbol are
		// both the right symbol.
		this.rhsOperator = new Operator(rhsSymbol, null, flags);
	}

	/**
	 * @return the right-hand symbol
	 */
	public String getRhsSymbol() {
		return rhsSymbol;
	}

	/**
	 * @return the operator matched by the right-hand symbol
	 */
	public Operator getRhsOperator() {
		return rhsOperator;
	}

	/**
	 * Expects exactly three children.
	 */
	@Override
	public void append(Node node, PrintVisitor pv) throws JepException {
		Node a = node.jjtGetChild(0);
		Node c = node.jjtGetChild(2);
		// Only the outer operands get brackets, as the binding decides.
		if (pv.testLeft(this, a))
			pv.printBrackets(a);
		else
			pv.printNoBrackets(a);
		pv.append(getSymbol());
		// The middle operand lies between the two symbols, so it never needs brackets.
		pv.printNoBrackets(node.jjtGetChild(1));
		pv.append(rhsSymbol);
		if (pv.testRight(this, c))
			pv.printBrackets(c);
		else
			pv.printNoBrackets(c);
	}
}
