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

	@Override
	public void init(Jep jep) {		
	}
	
	/**
	 * Adds basic operators to the table.
	 */
	public StandardOperatorTable() {
		// Room for every fixed key, the range slot (OP_RANGE) included, which stays free here.
		setNumOps(baseNumOps);
		// Comparative modes: 0 <, 1 >, 2 <=, 3 >=, 4 !=, 5 ==
		addOperator(10,new Operator(">",new Comparative(1),262));
		addOperator(11,new Operator("<",new Comparative(0),262));
		addOperator(12,new Operator("==",new Comparative(5),454));
		addOperator(13,new Operator("<=",new Comparative(2),326));
		addOperator(14,new Operator(">=",new Comparative(3),326));
		addOperator(15,new Operator("!=",new Comparative(4),134));
		// LazyLogical modes: 0 &&, 1 ||
		addOperator(16,new Operator("&&",new LazyLogical(0),8246));
		addOperator(17,new Operator("||",new LazyLogical(1),54));
		addOperator(18,new Operator("!",new Not(),2569));

		addOperator(1,new Operator("+",new Add(),54));
		addOperator(2,new Operator("-",new Subtract(),12294));
		addOperator(3,new Operator("UMinus","-",new UMinus(),2569));
		addOperator(4,new Operator("UPlus","+",new Add(),521));
		addOperator(5,new Operator("*",new Multiply(),54));
		addOperator(6,new Operator("/",new Divide(),4102));
		addOperator(7,new Operator("%",new Modulus(),6));
		// UDivide has no command of its own, so a node using it fails at evaluation with the
		// missing-command error.
		addOperator(8,new Operator("UDivide","^-1",null,0x4A09));
		addOperator(9,new Operator("^",new Power(),10));
		
		addOperator(19,new Operator("=",new Assign(),10));
		
		// Vector/matrix operators
		addOperator(20,new Operator(".",new Dot(),6));
		addOperator(21,new Operator("^^",new Cross(),6));
		
		addOperator(22,new Operator("LIST",new List(),16395));
		addOperator(23,new Operator("[]",new Ele(),16395));

		// Rows run from highest to lowest precedence; operators in one row bind equally, so
		// "a<b==c" groups the comparison first.
		setPrecedenceTable(new int[][] {
				{9}, // ^
				{3, 4, 18}, // UMINUS, UPLUS, !
				{5, 6, 7, 20, 21}, // *, /, %, ., ^^
				{1, 2}, // +, -
				{11, 13, 10, 14}, // <, <=, >, >=
				{12, 15}, // ==, !=
				{16}, // &&
				{17}, // ||
				{19}});// =

		// Derives operator relations from the operators and precedence already set, so it must run
		// last.
		setStandardOperatorRelations();
	}
	
	protected StandardOperatorTable(Operator[] ops) {
		super(ops);
	}

	@Override
	public OperatorTableI shallowCopy() {
		// Copies the operator array so the new table's contents can change independently of this
		// one.
		return new StandardOperatorTable(this.threadSafeMapCopy(this.ops));
	}
}
