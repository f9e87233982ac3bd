/*
 * Gives the operators of the key-based OperatorTable2 their command objects. Both public
 * constructors first let the superclass build or copy the table. They then call the basic, special
 * and pseudo setters in that order, and each setter looks up an operator by key and calls setPFMC
 * on it. The map constructor, used by shallowCopy, calls none of the setters, so a copy keeps
 * whatever commands its operators already hold.
 */
package com.brarovel.jep.standard;

import com.brarovel.jep.EmptyOperatorTable;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable2;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.functions.Add;
import com.brarovel.jep.functions.Assign;
import com.brarovel.jep.functions.Comparative;
import com.brarovel.jep.functions.Cross;
import com.brarovel.jep.functions.Divide;
import com.brarovel.jep.functions.Dot;
import com.brarovel.jep.functions.Ele;
import com.brarovel.jep.functions.Identity;
import com.brarovel.jep.functions.LazyLogical;
import com.brarovel.jep.functions.List;
import com.brarovel.jep.functions.Modulus;
import com.brarovel.jep.functions.Multiply;
import com.brarovel.jep.functions.Not;
import com.brarovel.jep.functions.Power;
import com.brarovel.jep.functions.Subtract;
import com.brarovel.jep.functions.UMinus;

import java.util.Map;

/**
 * The default table of basic operators.
 */
public class StandardOperatorTable2 extends OperatorTable2 {
	private static final long serialVersionUID = 300L;
	

	/**
	 * Creates the table and sets the standard PFMCs of its operators.
	 */
	public StandardOperatorTable2() {
		// The setters run after super(), because getOperator can only find keys that the
		// superclass constructor has already put in place.
		super();
		setBasicPfmcs();
		setSpecialPfmcs();
		setPsudoPfmcs();
	}
	
	/**
	 * Creates the table from the given one and sets the standard PFMCs of its operators.
	 */
	public StandardOperatorTable2(OperatorTable2 table) {
		// The same three setters run on the copied table, so any command an operator had in the
		// source table is replaced by a fresh standard one here.
		super(table);
		setBasicPfmcs();
		setSpecialPfmcs();
		setPsudoPfmcs();
	}
	
	/**
	 * Wraps an existing map as is; no command objects are assigned.
	 */
	protected StandardOperatorTable2(Map<EmptyOperatorTable.OperatorKey,Operator> map){
		super(map);
	}
	
	/**
	 * Protected and called from the constructors, so a subclass override runs before that
	 * subclass's own fields are initialized.
	 */
	protected void setBasicPfmcs() {
		// set the PFMCs
		getOperator(OperatorTable2.BasicOperators.ADD).setPFMC(new Add());
		getOperator(OperatorTable2.BasicOperators.SUB).setPFMC(new Subtract());
		getOperator(OperatorTable2.BasicOperators.NEG).setPFMC(new UMinus());
		getOperator(OperatorTable2.BasicOperators.MUL).setPFMC(new Multiply());
		getOperator(OperatorTable2.BasicOperators.DIV).setPFMC(new Divide());
		getOperator(OperatorTable2.BasicOperators.MOD).setPFMC(new Modulus());
		getOperator(OperatorTable2.BasicOperators.POW).setPFMC(new Power());
		getOperator(OperatorTable2.BasicOperators.GT).setPFMC(new Comparative(Comparative.GT));
		getOperator(OperatorTable2.BasicOperators.LT).setPFMC(new Comparative(Comparative.LT));
		getOperator(OperatorTable2.BasicOperators.EQ).setPFMC(new Comparative(Comparative.EQ));
		getOperator(OperatorTable2.BasicOperators.LE).setPFMC(new Comparative(Comparative.LE));
		getOperator(OperatorTable2.BasicOperators.GE).setPFMC(new Comparative(Comparative.GE));
		getOperator(OperatorTable2.BasicOperators.NE).setPFMC(new Comparative(Comparative.NE));
		getOperator(OperatorTable2.BasicOperators.AND).setPFMC(new LazyLogical(LazyLogical.AND));
		getOperator(OperatorTable2.BasicOperators.OR).setPFMC(new LazyLogical(LazyLogical.OR));
		getOperator(OperatorTable2.BasicOperators.NOT).setPFMC(new Not());
	}
	
	protected void setSpecialPfmcs() {
		getOperator(OperatorTable2.SpecialOperators.ASSIGN).setPFMC(new Assign());
		getOperator(OperatorTable2.SpecialOperators.DOT).setPFMC(new Dot());
		getOperator(OperatorTable2.SpecialOperators.CROSS).setPFMC(new Cross());

		getOperator(OperatorTable2.SpecialOperators.LIST).setPFMC(new List());
		getOperator(OperatorTable2.SpecialOperators.ELEMENT).setPFMC(new Ele());
	}
	
	/**
	 * Unary plus gets Identity here, where StandardOperatorTable uses Add for the same operator.
	 */
	protected void setPsudoPfmcs() {
		getOperator(OperatorTable2.PsudoOperators.UPLUS).setPFMC(new Identity());
	}
	
	@Override
	public OperatorTableI shallowCopy() {
		// The map comes from the inherited threadSafeMapCopy. Because the map constructor skips
		// the setters, the copy's operators keep the commands found in that map.
		Map<EmptyOperatorTable.OperatorKey,Operator> map = threadSafeMapCopy();
		return new StandardOperatorTable2(map);
	}
}
