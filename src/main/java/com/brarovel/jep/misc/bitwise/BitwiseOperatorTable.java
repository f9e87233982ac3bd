package com.brarovel.jep.misc.bitwise;

import com.brarovel.jep.EmptyOperatorTable;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable2;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.standard.StandardOperatorTable2;

import java.util.Map;

/** Add {@code Xor} and bitwise operators.
 * <div class="changed">
 * The symbols used for power ({@code ^}) and bitwise xor ({@code XOR}) are different. 
 * Both symbols can be changed by supplying constructor arguments.
 * Additional functions are:
 * <ul>
 * <li>{@code BITCOMP} bit complement - unary prefix</li>
 * </ul></div>
 */
public class BitwiseOperatorTable extends StandardOperatorTable2 {

	private static final long serialVersionUID = 300L;
	
	/**
	 * Bitwise operator keys.
	 */
	public enum BitwiseOperators implements EmptyOperatorTable.OperatorKey {
		BITAND, 
		BITOR, 
		BITXOR, 
		BITCOMP,
		LSHIFT, 
		RSHIFT, 
		URSHIFT;
	}	

	/** Create the bitwise operator table.
	 */
	public BitwiseOperatorTable(String powerS, String bitxorS) {
		// Calls the super versions directly, because this class overrides those three methods to
		// do nothing, and the super constructor would otherwise set them before the bit operators
		// exist.
		super.setBasicPfmcs();
		super.setSpecialPfmcs();
		super.setPsudoPfmcs();
		addBitOperators(powerS, bitxorS);
		setBitPfmcs();
	}
	
	/** Add bitwise operations to a different OperatorTable2 other than standard table. */
	public BitwiseOperatorTable(OperatorTable2 ot, String powerS, String bitxorS) {
		// The copied table keeps its existing pfmcs; only the bit operators are added and given
		// their own.
		super(ot);
		addBitOperators(powerS, bitxorS);
		setBitPfmcs();
	}
	
	/** Constructor used by {@link #shallowCopy()}. */
	protected BitwiseOperatorTable(Map<EmptyOperatorTable.OperatorKey,Operator> operators) {
		super(operators);
	}

	@Override
	protected void setBasicPfmcs() {
		// do nothing
	}

	@Override
	protected void setSpecialPfmcs() {
		//do nothing
	}

	@Override
	protected void setPsudoPfmcs() {
		//do nothing
	}
	
	protected void addBitOperators(String powerS, String bitxorS) {
		// bitwise
		Operator bitcomp = new Operator("~",null,513); //$NON-NLS-1$
		// All binary bit operators share the flags 6 (binary, left binding), and insertion order
		// places them relative to the comparison and logical operators.
		Operator lshift = new Operator("<<",null,6); //$NON-NLS-1$
		Operator rshift = new Operator(">>",null,6); //$NON-NLS-1$
		Operator urshift = new Operator(">>>",null,6); //$NON-NLS-1$

		Operator bitand = new Operator("&",null,6); //$NON-NLS-1$
		Operator bitor = new Operator("|",null,6); //$NON-NLS-1$
		Operator bitxor = new Operator("XOR",null,null,6);  //$NON-NLS-1$
		
		// add operators
		addOperator(BitwiseOperators.BITCOMP,bitcomp,getNot());
		
		// Shifts are inserted before less-than, so they bind tighter than comparisons.
		insertOperator(BitwiseOperators.LSHIFT,lshift,getLT());
		addOperator(BitwiseOperators.RSHIFT,rshift,lshift);
		addOperator(BitwiseOperators.URSHIFT,urshift,lshift);

		// Inserted in the order or, xor, and, each placed before the previous one, giving bitand
		// the highest precedence of the three and bitor the lowest, all above logical AND.
		insertOperator(BitwiseOperators.BITOR,bitor,getOperator(OperatorTable2.BasicOperators.AND));
		insertOperator(BitwiseOperators.BITXOR,bitxor,bitor);
		insertOperator(BitwiseOperators.BITAND,bitand,bitxor);
		
		// set correct symbols
		getPower().setSymbol(powerS);
		// Symbols are applied last, after all operators exist, so the power symbol and the xor
		// symbol can both be chosen freely by the caller.
		getBitXor().setSymbol(bitxorS);
	}
	
		
	protected void setBitPfmcs() {
		getBitComp().setPFMC(new BitComp());
		getBitOr().setPFMC(new BitOr());
		getBitXor().setPFMC(new BitXor());
		getBitAnd().setPFMC(new BitAnd());
		getLShift().setPFMC(new LShift());
		getRShift().setPFMC(new RShift());
		getURShift().setPFMC(new URShift());
	}
	
	/**
	 * Bitwise And operator
	 * @return the And operator 
	 */
	public Operator getBitAnd() { return getOperator(BitwiseOperators.BITAND); }

	/**
	 * Bitwise Or operator
	 * @return the Or operator 
	 */
	public Operator getBitOr() { return getOperator(BitwiseOperators.BITOR); }

	/**
	 * Bitwise Xor operator
	 * @return the Xor operator 
	 */
	public Operator getBitXor() { return getOperator(BitwiseOperators.BITXOR); }

	/**
	 * @return the BitComp operator 
	 */
	public Operator getBitComp() { return getOperator(BitwiseOperators.BITCOMP); }
	/**
	 * @return the LShift operator 
	 */
	public Operator getLShift() { return getOperator(BitwiseOperators.LSHIFT); }
	/**
	 * @return the RShift operator 
	 */
	public Operator getRShift() { return getOperator(BitwiseOperators.RSHIFT); }
	/**
	 * @return the URShift operator 
	 */
	public Operator getURShift() { return getOperator(BitwiseOperators.URSHIFT); }
	
	@Override
	public OperatorTableI shallowCopy() {
		// The copy shares Operator objects with this table; only the map itself is new.
		Map<EmptyOperatorTable.OperatorKey,Operator> copy = threadSafeMapCopy();
		return new BitwiseOperatorTable(copy);
	}

}
