package com.brarovel.jep.misc.overloadedfunctions;

import com.brarovel.jep.EmptyOperatorTable;
import com.brarovel.jep.Jep;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable2;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.PrintVisitor;
import com.brarovel.jep.parser.Node;

import java.util.List;
import java.util.function.Predicate;

/**
 * Extends operator so that it can be overloaded.
 * The {@link #predicate} predicate takes an AST node and this 
 * is used to determine which of the two operators is called. 
 */
public class OverloadedOperator extends Operator {

	private static final long serialVersionUID = 410L;
	
	/**
	 * The first operator to use
	 */
	final Operator op1;
	
	/**
	 * The second operator to use
	 */
	final Operator op2;
	
	/**
	 * The predicate used to choose between the two operators
	 */
	final Predicate<Node> predicate;
	
	/**
	 * Constructor
	 */
	public OverloadedOperator(String name, String sym, Operator op1, Operator op2, Predicate<Node> pred, int flags, int precedence) {
		// The wrapped PFMC chooses by node structure, keeping evaluation consistent with getOpFor.
		super(name, sym, new OverloadedFunctionByStructure(op1.getPFMC(),op2.getPFMC(),pred), flags, precedence);
		this.op1 = op1;
		this.op2 = op2;
		this.predicate = pred;
	}

	
	/**
	 * Get the first operator
	 * @return the first operator
	 */
	public Operator getOp1() {
		return op1;
	}

	
	/**
	 * Get the second operator
	 * @return the second operator
	 */
	public Operator getOp2() {
		return op2;
	}

	
	/**
	 * Gets the predicate used to select between the two operators
	 * @return the predicate
	 */
	public Predicate<Node> getPredicate() {
		return predicate;
	}

	
	/**
	 * Which of the two operators to use depending on the arguments
	 * @param args nodes to use as test arguments
	 * @return either {@link #op1} or {@link #op2}
	 */
	public Operator getOpFor(Node args) {
		// op1 is chosen when the predicate holds, matching function1 of the wrapped PFMC.
		return predicate.test(args)?op1:op2;
	}

	
	/**
	 * A utility function that allows and existing operator to be replaced by an overloaded instance.
	 * @param jep a Jep instance with the print rules
	 * @param f the first choice of PostfixMathCommandI
	 * @param o an existing operator
	 * @param predicate predicate choosing between the new and the existing operator
	 * @param overloadedKey key for the overloaded operator
	 * @param alternateKey key for the new alternate operator
	 * @param existingKey key for the existing operator
	 * @return a new OverloadOperator instance with an entry in the operator tree
	 */
	public static OverloadedOperator extendOperator(
			Jep jep,
			PostfixMathCommandI f,
			Operator o,
			Predicate<Node> predicate,
			EmptyOperatorTable.OperatorKey overloadedKey,
			EmptyOperatorTable.OperatorKey alternateKey,
			EmptyOperatorTable.OperatorKey existingKey) 
	{
		// Print rules are copied only after the operators are in the table.
		OverloadedOperator oop = 
			extendOperator(jep.getOperatorTable2(), f, o, predicate, overloadedKey, alternateKey, existingKey);
		applyPrintRules(oop,jep);
		return oop;
	}
	
	/**
	 * Apply the print rules to the new overloaded operator, if the original operator had a special rule
	 * @param oop the new overloaded operator instance
	 * @param jep a Jep instance with the print rules
	 */ 
	public static void applyPrintRules(
			OverloadedOperator oop,
			Jep jep) 
	{
		// Copy the original operator's special print rule to the new operators
		PrintVisitor.PrintRulesI pr = jep.getPrintVisitor().getSpecialRule(oop.getOp2());
		// op2 is the existing operator here, so its rule is reused for the alternate and the
		// overloaded operator.
		if(pr!=null) {
			jep.getPrintVisitor().addSpecialRule(oop.getOp1(), pr);
			jep.getPrintVisitor().addSpecialRule(oop, pr);
		}
	}
	
	/**
	 * A utility function that allows and existing operator to be replaced by an overloaded instance.
	 * @param ot an {@link OperatorTable2} from which to remove the original operator and add the new operators
	 * @param f the first choice of PostfixMathCommandI
	 * @param o an existing operator
	 * @param predicate predicate choosing between the new and the existing operator
	 * @param overloadedKey key for the overloaded operator
	 * @param alternateKey key for the new alternate operator
	 * @param existingKey key for the existing operator
	 * @return a new OverloadOperator instance with an entry in the operator tree
	 */
	public static OverloadedOperator extendOperator(
			OperatorTable2 ot,
			PostfixMathCommandI f,
			Operator o,
			Predicate<Node> predicate,
			EmptyOperatorTable.OperatorKey overloadedKey,
			EmptyOperatorTable.OperatorKey alternateKey,
			EmptyOperatorTable.OperatorKey existingKey) 
	{
		// Flags and precedence are read before the flag change below, so the overloaded operator
		// keeps the original values.
		int flags = o.getFlags();
		int precedence = o.getPrecedence();
		// The existing operator and the new alternate are both NOT_IN_PARSER, while the
		// overloaded operator is not.
		o.setFlag(Operator.NOT_IN_PARSER,true);
		Operator newop = new Operator(
				JepMessages.format("misc.OverloadedOperator.alternateOperatorName",o.getName()),//$NON-NLS-1$ 
				o.getSymbol(),
				f,
				flags|Operator.NOT_IN_PARSER,
				precedence);
		OverloadedOperator 
			oop = new OverloadedOperator(
					JepMessages.format("misc.OverloadedOperator.overloadedOperatorName",o.getName()),//$NON-NLS-1$
					o.getSymbol(),newop,o,predicate,flags,precedence);
		
		// Replace the existing operator with the new OverloadedOperator
		ot.removeOperator(o);
		// The order matters: the overloaded operator replaces the original's place, then the
		// alternate and the original are added in relation to it.
		ot.addOperator(overloadedKey, oop,  o);
		// add the new alternate operator
		ot.addOperator(alternateKey, newop, oop);
		// reset the original operator
		ot.addOperator(existingKey, o, oop);
		
		// Copy the print and alternative symbols
		String printSymbol = o.getPrintSymbol();
		// A null print symbol leaves the defaults of both new operators unchanged.
		if(printSymbol!=null) {
			oop.setPrintSymbol(printSymbol);
			newop.setPrintSymbol(printSymbol);
		}
		
		// Alternative symbols are copied to both new operators so either can be parsed under the
		// same spellings.
		List<String> alts = o.getAltSymbols();
		if(alts!=null) {
			for(String s : alts) {
				oop.addAltSymbol(s);
				newop.addAltSymbol(s);
			}
		}
		
		return oop;
	}
}
