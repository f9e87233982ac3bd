/*
 * Fills a fixed-slot operator table. It sizes the slot array, stores one Operator per OP_ constant
 * with its symbol, its command object and an integer passed through to Operator, then groups keys
 * into a precedence table and calls setStandardOperatorRelations last. shallowCopy rebuilds the
 * table from the inherited ops array through the protected constructor.
 */
package com.brarovel.jep.standard;

import com.brarovel.jep.Jep;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.functions.Add;
import com.brarovel.jep.functions.Assign;
import com.brarovel.jep.functions.Comparative;
import com.brarovel.jep.functions.Cross;
import com.brarovel.jep.functions.Divide;
import com.brarovel.jep.functions.Dot;
import com.brarovel.jep.functions.Ele;
import com.brarovel.jep.functions.LazyLogical;
import com.brarovel.jep.functions.List;
import com.brarovel.jep.functions.Modulus;
import com.brarovel.jep.functions.Multiply;
import com.brarovel.jep.functions.Not;
import com.brarovel.jep.functions.Power;
import com.brarovel.jep.functions.Subtract;
import com.brarovel.jep.functions.UMinus;

/**
 * The default table of basic operators.
 */
public class StandardOperatorTable extends OperatorTable {
	private static final long serialVersionUID = 300L;

	/**
	 * Empty, so the table keeps its constructor-built state whatever Jep instance it is attached
	 * to.
	 */
	@Override
	public void init(Jep jep) {		
	}
	
	/**
	 * Adds basic operators to the table.
	 */
	public StandardOperatorTable() {
		// Room for every fixed key, the range slot (OP_RANGE) included, which stays free here.
		setNumOps(baseNumOps);
		// The third argument is handed to Operator unchanged; this class reads no meaning from it.
		addOperator(OP_GT,new Operator(">",new Comparative(Comparative.GT),262));
		addOperator(OP_LT,new Operator("<",new Comparative(Comparative.LT),262));
		addOperator(OP_EQ,new Operator("==",new Comparative(Comparative.EQ),454));
		addOperator(OP_LE,new Operator("<=",new Comparative(Comparative.LE),326));
		addOperator(OP_GE,new Operator(">=",new Comparative(Comparative.GE),326));
		addOperator(OP_NE,new Operator("!=",new Comparative(Comparative.NE),134));
		addOperator(OP_AND,new Operator("&&",new LazyLogical(LazyLogical.AND),8246));
		addOperator(OP_OR,new Operator("||",new LazyLogical(LazyLogical.OR),54));
		addOperator(OP_NOT,new Operator("!",new Not(),2569));

		addOperator(OP_ADD,new Operator("+",new Add(),54));
		addOperator(OP_SUBTRACT,new Operator("-",new Subtract(),12294));
		// Negation and unary plus carry a separate name ("UMinus", "UPlus") plus the symbol they
		// share with subtraction and addition. Unary plus reuses the Add command.
		addOperator(OP_NEGATE,new Operator("UMinus","-",new UMinus(),2569));
		addOperator(OP_UPLUS,new Operator("UPlus","+",new Add(),521));
		addOperator(OP_MULTIPLY,new Operator("*",new Multiply(),54));
		addOperator(OP_DIVIDE,new Operator("/",new Divide(),4102));
		addOperator(OP_MOD,new Operator("%",new Modulus(),6));
		// This slot gets a null command, so any evaluation path that asks this operator for its
		// command receives null.
		addOperator(OP_RECIP,new Operator("UDivide","^-1",null,0x4A09));
		addOperator(OP_POWER,new Operator("^",new Power(),10));
		
		addOperator(OP_ASSIGN,new Operator("=",new Assign(),10));
		
		// Vector/matrix operators
		addOperator(OP_DOT,new Operator(".",new Dot(),6));
		addOperator(OP_CROSS,new Operator("^^",new Cross(),6));
		
		addOperator(OP_LIST,new Operator("LIST",new List(),16395));
		addOperator(OP_ELEMENT,new Operator("[]",new Ele(),16395));

		// Rows are listed starting with power and ending with assignment. OP_RECIP, OP_LIST and
		// OP_ELEMENT appear in no row.
		setPrecedenceTable(new int[][] {
				{OP_POWER}, // ^
				{OP_NEGATE, OP_UPLUS, OP_NOT}, // UMINUS, UPLUS, !
				{OP_MULTIPLY, OP_DIVIDE, OP_MOD, OP_DOT, OP_CROSS}, // *, /, %, ., ^^
				{OP_ADD, OP_SUBTRACT}, // +, -
				{OP_LT, OP_LE, OP_GT, OP_GE}, // <, <=, >, >=
				{OP_EQ, OP_NE}, // ==, !=
				{OP_AND}, // &&
				{OP_OR}, // ||
				{OP_ASSIGN}});// =

		// Runs only after every operator and the precedence table are set.
		setStandardOperatorRelations();
	}
	
	/**
	 * Used by shallowCopy; takes an existing ops array and skips all addOperator calls.
	 */
	protected StandardOperatorTable(Operator[] ops) {
		super(ops);
	}

	@Override
	public OperatorTableI shallowCopy() {
		return new StandardOperatorTable(this.threadSafeMapCopy(this.ops));
	}
}
