/*
 * Prints a two-operand range as the left string, first child, operator name, second child, right
 * string; with "[", "..", "]" and children 1 and 5 it prints [1..5].
 */
package com.brarovel.jep.configurableparser;

import com.brarovel.jep.JepException;
import com.brarovel.jep.Operator;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.PrintVisitor;
import com.brarovel.jep.parser.Node;

public class RangeOperator extends Operator implements PrintVisitor.PrintRulesI{
	private static final long serialVersionUID = 400L;

	final String left;
	final String right;
	
	public RangeOperator(String symbol, String left, String right, PostfixMathCommandI pmc, int numArgs) {
		super(symbol, pmc, numArgs);
		this.left = left;
		this.right = right;
	}
	
	@Override
	public void append(Node node,PrintVisitor pv) throws JepException {
        // Reads children 0 and 1 only, so the node needs two children; printNoBrackets keeps
        // operands unwrapped.
        pv.append(left);
		pv.printNoBrackets(node.jjtGetChild(0));
        pv.append(name);
		pv.printNoBrackets(node.jjtGetChild(1));
        pv.append(right);
	}
	
	public String getLeftBracket() {
		return this.left;
	}

	public String getRightBracket() {
		return this.right;
	}
	
}
