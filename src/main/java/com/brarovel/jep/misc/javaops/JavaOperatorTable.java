package com.brarovel.jep.misc.javaops;

import com.brarovel.jep.EmptyOperatorTable;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable2;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.configurableparser.TernaryOperator;
import com.brarovel.jep.misc.bitwise.BitwiseOperatorTable;

import java.util.Map;

/**
 * Extends the {@link BitwiseOperatorTable} with Java style operators
 * (pre/post increment etc).
 *
 */
public class JavaOperatorTable extends BitwiseOperatorTable {


	private static final long serialVersionUID = 302L;

	/**
	 * The enumeration of keys for this table
	 */
	public static enum JavaOperators implements EmptyOperatorTable.OperatorKey {
		/** New default pre-increment operator *++a*.*/
		PREINC,
		/** New default pre-decrement operator *--a*.*/
		PREDEC,
		/** New default post-increment operator *a++*.*/
		POSTINC,
		/** New default post-decrement operator *a--*.*/
		POSTDEC,
		/** New default ternary conditional operator *condition?trueCase:falseCase*.*/
		TERNCOND,
		/** New default += operator.*/
		PLUSEQUAL,
		/** New default -= operator.*/
		MINUSEQUAL,
		/** New default *= operator.*/
		TIMESEQUAL,
		/** New default /= operator. */
		DIVIDEEQUAL,
		/** New default %= operator.*/
		MODEQUAL,
		/** New default &amp;= operator.*/
		ANDEQUAL,
		/** New default |= operator.*/
		OREQUAL,
		/** New default ^= operator.*/
		XOREQUAL,
		/** New default &lt;&lt;= operator.*/
		LSHIFTEQUAL,
		/** New default &gt;&gt;= operator.*/
		RSHIFTEQUAL,
		/** New default &gt;&gt;&gt;= operator.*/
		URSHIFTEQUAL,
	}


	/** 
	 * Pre-increment operator 
	 */
	final Operator preinc = new Operator("preinc", "++",  null, 513);

	/** 
	 * Post-increment operator 
	 */
	final Operator postinc =new Operator("postinc", "++",  null, 1025);

	/** 
	 * Pre-decrement operator 
	 */
	final Operator predec = new Operator("predec", "--",  null, 513);

	/** 
	 * Post-decrement operator 
	 */
	final Operator postdec = new Operator("postdec", "--",  null, 1025);
	

	/**
	 * The conditional operator
	 */
	final TernaryOperator ternaryCond = new TernaryOperator
	("conditional", "?", ":", new TernaryConditional(), 32768);

	/**Adds and assigns*/
	final Operator pluseq = new  Operator( "+=",  null, 10);

	/**Subtracts and assigns*/
	final Operator minuseq = new  Operator( "-=",  null, 10);

	/**Multiplies and assigns*/
	final Operator muleq = new  Operator( "*=",  null, 10);

	/** Divides and assigns */
	final Operator diveq = new  Operator( "/=",  null, 10);

	/**Takes the modulus and assigns */
	final Operator modeq = new  Operator( "%=",  null, 10);

	/** Binary ands the first operand with the second and assigns it 
	 * to the first. */
	final Operator andeq = new  Operator( "&=",  null, 10);

	/** Binary ors the first operand with the second and assigns it 
	 * to the first. */
	final Operator oreq = new  Operator( "|=",  null, 10);

	/** Xors the first operand with the second and assigns it 
	 * to the first. */
	final Operator xoreq = new  Operator( "^=",  null, 10);

	/** Binary shifts the first operand left by the second and assigns it 
	 * to the first. */
	final Operator lseq = new  Operator( "<<=",  null, 10);

	/** Binary shifts the first operand right by the second and assigns it 
	 * to the first. */
	final Operator rseq = new  Operator( ">>=",  null, 10);

	/** Unsigned shifts the first operand right by the second and assigns it 
	 * to the first. */
	final Operator urseq = new  Operator( ">>>=",  null, 10);

	/**
	 * Creates standard operator table.
	 */
	public JavaOperatorTable() {
		// The default table uses ** for power, which leaves ^ free for bitwise xor as in Java.
		this("**", "^");
	}

	/**
	 * Creates a standard operator table using a specific symbol for power
	 * @param power a string used for the symbol for the power function
	 */
	public JavaOperatorTable(String power) {
		// Keeps ^ as bitwise xor, so the power symbol passed in should differ from it.
		this(power, "^");
	}

	/**
	 * Creates a standard operator table using a specific symbol for power
	 * @param power a string used for the symbol for the power function
	 * @param xor a string used for the symbol for the xor function
	 */
	public JavaOperatorTable(String power, String xor) {
		// The base operators must exist first, because addJavaOps places the new operators
		// relative to unary minus and assignment.
		super(power, xor);
		// Operators are registered before their functions are set, since setJavaPfmcs looks them
		// up through the table by key.
		addJavaOps();
		setJavaPfmcs();
	}

	/**
	 * Create a operator table from supplied OperatorTable2 using specific symbols for power and bitwise xor.
	 * @param ot the operator table
	 * @param power the symbol to use for a^b
	 * @param xor the symbol to use for bitwise xor
	 */
	public JavaOperatorTable(OperatorTable2 ot, String power, String xor) {
		// The supplied table's operators become the base that the Java operators are added to.
		super(ot, power, xor);
		addJavaOps();
		setJavaPfmcs();
	}

	/**Protected constructor used by {@link #shallowCopy()}.
	 */	
	protected JavaOperatorTable(Map<OperatorKey,Operator> opmap) {
		// The map already holds every Java operator with its function, so neither addJavaOps nor
		// setJavaPfmcs is run again.
		super(opmap);
	}

	/**
	 * Increment and decrement are added at the precedence of unary minus, and the compound
	 * assignments at the precedence of plain assignment.
	 */
	protected void addJavaOps() {		
		addOperator(JavaOperators.PREINC, preinc, getUMinus());
		addOperator(JavaOperators.PREDEC, predec , getUMinus());
		addOperator(JavaOperators.POSTINC, postinc, getUMinus());
		addOperator(JavaOperators.POSTDEC, postdec , getUMinus());

		// The ternary operator is inserted rather than added, so it gets its own precedence level
		// next to assignment instead of sharing assignment's level.
		insertOperator(JavaOperators.TERNCOND, ternaryCond, getAssign());

		addOperator(JavaOperators.PLUSEQUAL, pluseq, getAssign());
		addOperator(JavaOperators.MINUSEQUAL, minuseq, getAssign());
		addOperator(JavaOperators.TIMESEQUAL, muleq, getAssign());
		addOperator(JavaOperators.DIVIDEEQUAL, diveq, getAssign());
		addOperator(JavaOperators.MODEQUAL, modeq, getAssign());
		addOperator(JavaOperators.ANDEQUAL, andeq, getAssign());
		addOperator(JavaOperators.OREQUAL, oreq, getAssign());
		addOperator(JavaOperators.XOREQUAL, xoreq , getAssign());
		addOperator(JavaOperators.LSHIFTEQUAL, lseq, getAssign());
		addOperator(JavaOperators.RSHIFTEQUAL, rseq   , getAssign());
		addOperator(JavaOperators.URSHIFTEQUAL, urseq, getAssign());
	}
	
	/** Must be called after overriding any of the standard operators
	 * to override the definitions of the javaops based on the new definitions.
	 * This is called by the constructor. */
	protected void setJavaPfmcs() {
	
		// Each operator is looked up through the table rather than taken from the field, so a
		// replacement registered under the same key gets the new function.
		getPreInc().setPFMC(new PreInc());
		getPreDec().setPFMC(new PreDec());
		getPostInc().setPFMC(new PostInc());
		getPostDec().setPFMC(new PostDec());

		// Does not check the underlying operator to see
		// if it has been changed.  
		getPlusEquals().setPFMC(new OpEquals(getAdd().getPFMC()));
		getMinusEquals().setPFMC(new OpEquals(getSubtract().getPFMC()));
		getTimesEquals().setPFMC(new OpEquals(getMultiply().getPFMC()));
		getDivideEquals().setPFMC(new OpEquals(getDivide().getPFMC()));
		getModEquals().setPFMC(new OpEquals(getMod().getPFMC()));
		
		// The bitwise compound assignments wrap the bitwise functions from BitwiseOperatorTable,
		// not the logical and/or.
		getAndEquals().setPFMC(new OpEquals(getBitAnd().getPFMC()));
		getOrEquals().setPFMC(new OpEquals(getBitOr().getPFMC()));
		getXOrEquals().setPFMC(new OpEquals(getBitXor().getPFMC()));
		
		getLShiftEquals().setPFMC(new OpEquals(getLShift().getPFMC()));
		getRShiftEquals().setPFMC(new OpEquals(getRShift().getPFMC()));
		getURShiftEquals().setPFMC(new OpEquals(getURShift().getPFMC()));
	}

	public Operator getPreInc() {
		return getOperator(JavaOperators.PREINC);
	}

	public Operator getPreDec() {
		return getOperator(JavaOperators.PREDEC);
	}

	public Operator getPostInc() {
		return getOperator(JavaOperators.POSTINC);
	}

	public Operator getPostDec() {
		return  getOperator(JavaOperators.POSTDEC);
	}

	public TernaryOperator getTernCond() {
		// Throws ClassCastException if the TERNCOND key has been given an operator that is not a
		// TernaryOperator.
		return  (TernaryOperator) getOperator(JavaOperators.TERNCOND);
	}

	public Operator getPlusEquals() {
   		return getOperator(JavaOperators.PLUSEQUAL);
	}
	public Operator getMinusEquals() {
   		return getOperator(JavaOperators.MINUSEQUAL);
	}
	public Operator getTimesEquals() {
   		return getOperator(JavaOperators.TIMESEQUAL);
	}
	public Operator getDivideEquals() {
   		return getOperator(JavaOperators.DIVIDEEQUAL);
	}
	public Operator getModEquals() {
   		return getOperator(JavaOperators.MODEQUAL);
	}

	public Operator getAndEquals() {
   		return getOperator(JavaOperators.ANDEQUAL);
	}
	public Operator getOrEquals() {
   		return getOperator(JavaOperators.OREQUAL);
	}
	public Operator getXOrEquals() {
   		return getOperator(JavaOperators.XOREQUAL);
	}

	public Operator getLShiftEquals() {
   		return getOperator(JavaOperators.LSHIFTEQUAL);
	}
	public Operator getRShiftEquals() {
   		return getOperator(JavaOperators.RSHIFTEQUAL);
	}
	public Operator getURShiftEquals() {
   		return getOperator(JavaOperators.URSHIFTEQUAL);
	}

	@Override
	public OperatorTableI shallowCopy() {
		// Only the map is copied and the Operator objects are shared, so changing an operator in
		// the copy also changes it in this table.
		Map<OperatorKey,Operator> ntm = threadSafeMapCopy();
		return new JavaOperatorTable(ntm);
	}

}
