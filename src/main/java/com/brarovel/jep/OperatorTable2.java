/*
 * Builds the default operator table by registering an Operator for each enum key, then arranging
 * those keys into precedence rows before deriving the standard relations. The three nested enums
 * supply the keys, and each overriding getter returns the entry stored under one of them. A table
 * is created in one of three ways: the no-argument constructor runs the full setup, while the copy
 * constructor and shallowCopy hand an existing map to the superclass without repeating it.
 */
package com.brarovel.jep;

import java.util.Map;

/**
 * Contains the default operators.
 * contains LIST and ELEMENT Operators
 *
 */
public class OperatorTable2 extends EmptyOperatorTable {

	private static final long serialVersionUID = 300L;

	/**
	 * In general these operators should not be changed.
	 * 
	 * @see PsudoOperators
	 * @see BasicOperators
	 * @see SpecialOperators
	 */
	public enum BasicOperators implements OperatorKey {
		/**
		 * Every constant here is given an Operator in the no-argument constructor.
		 */
		ADD, SUB, NEG, MUL, DIV, MOD, POW, EQ, NE, LT, GT, LE, GE, AND, OR, NOT
	}

	/**
	 * In general these operators should not be changed.
	 * 
	 * @see PsudoOperators
	 * @see BasicOperators
	 * @see SpecialOperators
	 */
	public enum SpecialOperators implements OperatorKey {
		/**
		 * The constructor registers ASSIGN, DOT, CROSS, LIST and ELEMENT, but RANGE receives no
		 * addOperator call there.
		 */
		ASSIGN, DOT, CROSS, LIST, ELEMENT, RANGE
	}

	/**
	 * These operators should not be changed, as they are needed for the jep
	 * expression parser.
	 * 
	 * @see PsudoOperators
	 * @see BasicOperators
	 * @see SpecialOperators
	 */
	public enum PsudoOperators implements OperatorKey {
		/**
		 * The constructor registers UPLUS, RECIP, PREFIX and POSTFIX, but NOP receives no
		 * addOperator call there.
		 */
		NOP, UPLUS, RECIP, PREFIX, POSTFIX
	}

	/**
	 * Sets up the operator table with standard mathematical operator relations.
	 */
	public OperatorTable2() {
		// Each call pairs a key with an Operator built from a symbol, a null second argument and
		// an integer flag word. The flag values are passed through unchanged.
		addOperator(BasicOperators.GT, new Operator(">", null, 0x0106));

		addOperator(BasicOperators.LT, new Operator("<", null, 0x0106));

		addOperator(BasicOperators.EQ, new Operator("==", null, 0x01c6));

		addOperator(BasicOperators.LE, new Operator("<=", null, 0x0146));

		addOperator(BasicOperators.GE, new Operator(">=", null, 0x0146));

		addOperator(BasicOperators.NE, new Operator("!=", null, 0x0086));

		addOperator(BasicOperators.AND, new Operator("&&", null, 0x2036));

		addOperator(BasicOperators.OR, new Operator("||", null, 0x0036));

		addOperator(BasicOperators.NOT, new Operator("!", null, 0x0A09));

		addOperator(BasicOperators.ADD, new Operator("+", null, 0x0036));

		addOperator(BasicOperators.SUB, new Operator("-", null, 0x3006));

		// The four-argument form gives NEG the name "UMinus" but the symbol "-", the same symbol
		// SUB uses, so one symbol maps to two operators.
		addOperator(BasicOperators.NEG, new Operator("UMinus", "-", null,
				0x0A09));

		// UPLUS likewise shares the symbol "+" with ADD and is told apart by its name "UPlus".
		addOperator(PsudoOperators.UPLUS, new Operator("UPlus", "+", null,
				0x0209));

		addOperator(BasicOperators.MUL, new Operator("*", null, 0x0036));

		addOperator(BasicOperators.DIV, new Operator("/", null, 0x1006));

		addOperator(BasicOperators.MOD, new Operator("%", null, 0x0006));

		// RECIP is named "UDivide" but carries the multi-character symbol "^-1".
		addOperator(PsudoOperators.RECIP, new Operator("UDivide", "^-1", null,
				0x4A09));

		addOperator(BasicOperators.POW, new Operator("^", null, 0x000A));

		addOperator(SpecialOperators.ASSIGN,
				new Operator("=", null, 0x000A));

		addOperator(SpecialOperators.DOT,
				new Operator(".", null, 0x0006));
		
		addOperator(SpecialOperators.CROSS,
				new Operator("^^", null, 0x0006));

		// LIST and ELEMENT are built with the same flag value and differ only in name and key.
		addOperator(SpecialOperators.LIST,
				new Operator("LIST", null, 0x400b));

		addOperator(SpecialOperators.ELEMENT,
				new Operator("[]", null, 0x400b));

		addOperator(PsudoOperators.PREFIX,
				new Operator("PREFIX", null, 0x4201));
		
		addOperator(PsudoOperators.POSTFIX,
				new Operator("POSTFIX", null, 0x4401));

		// Each inner array groups keys that share one precedence level, ordered from POSTFIX down
		// to ASSIGN. LIST, ELEMENT and RECIP are registered above but appear in no row.
		setPrecedenceTable(new OperatorKey[][] {
				{ PsudoOperators.POSTFIX },
				{ BasicOperators.POW },
				{ BasicOperators.NEG, PsudoOperators.UPLUS,
						BasicOperators.NOT, PsudoOperators.PREFIX },
				{ BasicOperators.MUL, BasicOperators.DIV, BasicOperators.MOD,
						SpecialOperators.DOT, SpecialOperators.CROSS },
				{ BasicOperators.ADD, BasicOperators.SUB },
				{ BasicOperators.LT, BasicOperators.LE, BasicOperators.GT,
						BasicOperators.GE }, { BasicOperators.EQ, BasicOperators.NE },
				{ BasicOperators.AND }, { BasicOperators.OR },
				{ SpecialOperators.ASSIGN } });
		
		// Runs last, so every operator and precedence row is already in place when the relations
		// are derived.
		setStandardOperatorRelations();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param that the table to copy
	 */
	public OperatorTable2(OperatorTable2 that) {
		// Passes the other table's map straight to the superclass, so no addOperator or precedence
		// setup is repeated here.
		super(that.getOperatorMap());
	}

	/**
	 * Lets shallowCopy wrap an existing map as a new table without rerunning the default setup.
	 */
	protected OperatorTable2(Map<OperatorKey, Operator> map) {
		super(map);
	}

	/**
	 * Each getter looks up its entry by enum key. A subclass that replaces an operator must store
	 * it under the same key for these getters to return it.
	 */
	@Override
	public Operator getNop() {
		return getOperator(PsudoOperators.NOP);
	}

	@Override
	public Operator getAdd() {
		return getOperator(BasicOperators.ADD);
	}

	@Override
	public Operator getSubtract() {
		return getOperator(BasicOperators.SUB);
	}

	@Override
	public Operator getUMinus() {
		return getOperator(BasicOperators.NEG);
	}

	@Override
	public Operator getUPlus() {
		return getOperator(PsudoOperators.UPLUS);
	}

	@Override
	public Operator getMultiply() {
		return getOperator(BasicOperators.MUL);
	}

	@Override
	public Operator getDivide() {
		return getOperator(BasicOperators.DIV);
	}

	@Override
	public Operator getMod() {
		return getOperator(BasicOperators.MOD);
	}

	@Override
	public Operator getUDivide() {
		return getOperator(PsudoOperators.RECIP);
	}

	@Override
	public Operator getPower() {
		return getOperator(BasicOperators.POW);
	}

	@Override
	public Operator getGT() {
		return getOperator(BasicOperators.GT);
	}

	@Override
	public Operator getLT() {
		return getOperator(BasicOperators.LT);
	}

	@Override
	public Operator getEQ() {
		return getOperator(BasicOperators.EQ);
	}

	@Override
	public Operator getLE() {
		return getOperator(BasicOperators.LE);
	}

	@Override
	public Operator getGE() {
		return getOperator(BasicOperators.GE);
	}

	@Override
	public Operator getNE() {
		return getOperator(BasicOperators.NE);
	}

	@Override
	public Operator getAnd() {
		return getOperator(BasicOperators.AND);
	}

	@Override
	public Operator getOr() {
		return getOperator(BasicOperators.OR);
	}

	@Override
	public Operator getNot() {
		return getOperator(BasicOperators.NOT);
	}

	@Override
	public Operator getAssign() {
		return getOperator(SpecialOperators.ASSIGN);
	}

	@Override
	public Operator getDot() {
		return getOperator(SpecialOperators.DOT);
	}

	@Override
	public Operator getCross() {
		return getOperator(SpecialOperators.CROSS);
	}
	
	@Override
	public Operator getList() {
		return getOperator(SpecialOperators.LIST);
	}

	@Override
	public Operator getEle() {
		return getOperator(SpecialOperators.ELEMENT);
	}

	@Override
	public Operator getRange() {
		return getOperator(SpecialOperators.RANGE);	
	}

	@Override
	public OperatorTableI shallowCopy()  {
		// The map comes from threadSafeMapCopy and is wrapped through the protected constructor,
		// so the copy reuses the registered Operator objects rather than rebuilding them.
		Map<OperatorKey, Operator> map = threadSafeMapCopy();
		return new OperatorTable2(map);
	}

}
