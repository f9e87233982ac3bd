package com.brarovel.jep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds operator definitions using an array format.
 *
 * <code>
 * OperatorTableI optable = jep.getOperatorTable();<br>
 * optable.getAdd().setSymbol("++");<br>
 * </code>
 *
 */
public class OperatorTable implements OperatorTableI {

	private static final long serialVersionUID = 300;

	/**
	 * Operators stored as an array of Operator objects
	 *
	 * @see Operator
	 */
	protected Operator[] ops;

	// static keys for standard operators

	/**
	 * No operator key
	 */
	protected static final int OP_NOP = 0;
	/**
	 * Add operator key
	 */
	protected static final int OP_ADD = 1;
	/**
	 * Standard subtraction operator key
	 */
	protected static final int OP_SUBTRACT = 2;
	/**
	 * Unary minus operator key
	 */
	protected static final int OP_NEGATE = 3;
	/**
	 * Unary plus operator key
	 */
	protected static final int OP_UPLUS = 4;
	/**
	 * Multiplication operator key
	 */
	protected static final int OP_MULTIPLY = 5;
	/**
	 * Division operator key
	 */
	protected static final int OP_DIVIDE = 6;
	/**
	 * Modulus operator key
	 */
	protected static final int OP_MOD = 7;
	/**
	 * Reciprocal operator key
	 */
	protected static final int OP_RECIP = 8;
	/**
	 * Power operator key
	 */
	protected static final int OP_POWER = 9;

	/**
	 * Greater than operator key
	 */
	protected static final int OP_GT = 10;
	/**
	 * Less than operator key
	 */
	protected static final int OP_LT = 11;
	/**
	 * Equals operator key
	 */
	protected static final int OP_EQ = 12;
	/**
	 * Less than equals operator key
	 */
	protected static final int OP_LE = 13;
	/**
	 * Greater than equals operator key
	 */
	protected static final int OP_GE = 14;
	/**
	 * Not equals operator key
	 */
	protected static final int OP_NE = 15;

	/**
	 * Logical AND operator key
	 */
	protected static final int OP_AND = 16;
	/**
	 * Logical OR operator key
	 */
	protected static final int OP_OR = 17;
	/**
	 * Logical NOT operator key
	 */
	protected static final int OP_NOT = 18;
	
	/**
	 * Variable assignment operator key
	 */
	protected static final int OP_ASSIGN = 19;

	/**
	 * Dot (Hadamard) multiplication operator key.
	 */
	protected static final int OP_DOT = 20;
	/**
	 * Cross product operator key.
	 */
	protected static final int OP_CROSS = 21;
	/**
	 * List constructor operator key
	 */
	protected static final int OP_LIST = 22;
	/**
	 * List element operator key
	 */
	protected static final int OP_ELEMENT = 23;
	/**
	 * Range constructor operator key
	 */
	protected static final int OP_RANGE = 24;
	
	/**
	 * Number of default operators
	 */
	protected static final int baseNumOps = 25;
	
	/**
	 * Current number of operators
	 */
	protected int numOps = baseNumOps;

	/**
	 * Creates an empty table.
	 */
	public OperatorTable() {
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#init(com.brarovel.jep.Jep)
	 */
	@Override
	public void init(Jep jep) {
	}

	/**
	 * Allocate space for a specified number of operators.
	 * Expand the number if necessary.
	 * @param numOps The amount of space required
	 */
	protected void setNumOps(int numOps) {
		// An empty table gets its array here, sized to the request, before the growth check below
		// runs.
		if (ops == null) {
			ops = new Operator[numOps];
		}
		// The array only ever grows, never shrinks. A request at or above the current length
		// reallocates to exactly numOps slots and copies the old entries across. For example, with
		// length 25, addOperator(25, op) asks for 26 slots and gets a 26-slot array with entries 0
		// to 24 kept.
		if (ops.length <= numOps) {
			Operator[] newOps = ops;
			ops = new Operator[numOps];
			System.arraycopy(newOps, 0, ops, 0, newOps.length);
		}
		// numOps always tracks the array length, not the count of non-null entries. Removed
		// operators therefore still count, and the next append goes past their empty slots.
		this.numOps = ops.length;
	}

	/**
	 * Gets the current amount of space allocated
	 * @return the current number of operators
	 */
	public int getNumOps() {
		return numOps;
	}

	/**
	 * Adds a new operator to the array at the specified location.
	 * @param key The location in the array
	 * @param op The operator to add
	 * @return The operator added
	 */
	public Operator addOperator(int key, Operator op) {
		// expand array if necessary.
		setNumOps(key + 1);
		// Any existing operator at this key is overwritten without notice. The key is also stored
		// on the operator, so the two stay in step.
		ops[key] = op;
		op.setKey(key);
		return op;
	}

	/**
	 * Adds a new operator to the end of the table of operators.
	 * To be able to find out how many operators there are
	 * we assume that all operators between 0 and <code>numOps</code>
	 * are valid.
	 * @param op The operator to add
	 * @return The operator added
	 */
	public Operator addOperator(Operator op) {
		// Appending uses numOps as the key. It lands one past the last slot, even when earlier
		// slots hold null.
		return addOperator(getNumOps(), op);
	}

	/**
	 * Adds an operator at the specified location which has
	 * the same precedence as the supplied precedence reference.
	 * @param key The location in the array of the operator
	 * @param op The operator which is to be added
	 * @param precedenceRef a reference operator
	 * @return The operator which has been added.
	 */
	public Operator addOperator(int key, Operator op, Operator precedenceRef) {
		addOperator(key,op);
		// This copies the reference's precedence value without shifting other operators, so the
		// new operator ties with the reference.
		op.setPrecedence(precedenceRef.getPrecedence());
		return op;
	}

	/**
	 * Inserts a new operator at the end of the table with the same precedence 
	 * as the supplied precedence reference.
	 * @param op The operator which is to be added
	 * @param precedenceRef a reference operator
	 * @return The operator which has been added.
	 */
	public Operator addOperator(Operator op, Operator precedenceRef) {
		addOperator(getNumOps(),op);
		op.setPrecedence(precedenceRef.getPrecedence());
		return op;
	}

	/**
	 * Inserts an operator at the specified location which has
	 * the same precedence as the supplied precedence reference.
	 * If the precedenceReference is not needed then use an
	 * {@link #addOperator(int key,Operator op) addOperator}.
	 * <br>Inserting an operator causes precedence of operators at the 
	 * same or higher precedence to have their precedence incremented.<br>
	 * @param key The location in the array of the operator
	 * @param op The operator which is to be added
	 * @param precedenceRef a reference operator
	 * @return The operator which has been added. (The same operator object)
	 */
	public Operator insertOperator(int key, Operator op, Operator precedenceRef) {
		// The operator is put in the array before the shift. The loop below therefore bumps it
		// too, and the setPrecedence after it then overwrites that value.
		addOperator(key, op);
		int precedence = precedenceRef.getPrecedence();
		// Every operator at or above the reference precedence moves up by one, including the
		// reference itself. For example, with the reference at 3 and others at 3 and 4, those
		// become 4 and 5, and the new operator takes 3, below the reference.
		for (Operator o : ops) {
			if (o != null) {
				if (o.getPrecedence() >= precedence)
					o.setPrecedence(o.getPrecedence() + 1);
			}
		}
		op.setPrecedence(precedence);
		return op;
	}

	/**
	 * Inserts an operator at the end of the table which has
	 * the same precedence as the supplied precedence reference.
	 * Inserting an operator causes precedence of operators at the 
	 * same or higher precedence to have their precedence incremented.
	 * @param op The operator which is to be added
	 * @param precedenceRef a reference operator
	 * @return The operator which has been added. (The same operator object)
	 */
	public Operator insertOperator(Operator op, Operator precedenceRef) {
		return insertOperator(getNumOps(), op, precedenceRef);
	}

	/**
	 * Insert an operator following a specified reference operator. The operator which is
	 * to be inserted is added to the specified location in the array
	 * and given a precedence one greater than the reference operator.<br>
	 * Inserting an operator causes precedence of operators at the 
	 * same or higher precedence to have their precedence incremented.<br>
	 * @param key The location to put the operator
	 * @param op The operator to insert.
	 * @param before The reference operator. The op is inserted after this. 
	 * @return the operator which has been added
	 */
	public Operator appendOperator(int key, Operator op, Operator before) {
		addOperator(key, op);
		// The new operator sits one step above the reference. For example, with the reference at
		// 3, the new one gets 4, operators that were at 4 or more move up by one, and the
		// reference stays at 3.
		int precedence = before.getPrecedence() + 1;
		for (Operator o : ops) {
			if (o != null) {
				if (o.getPrecedence() >= precedence)
					o.setPrecedence(o.getPrecedence() + 1);
			}
		}
		op.setPrecedence(precedence);
		return op;
	}

	/**
	 * Appends an operator onto the end of the array following a specified
	 * reference operator.
	 * @param op The operator to append.
	 * @param before The reference operator. The op is appended after this. 
	 * @return the operator which has been added
	 */
	public Operator appendOperator(Operator op, Operator before) {
		return appendOperator(getNumOps(), op, before);
	}

	/**
	 * Removes an operator by replacing it with a <code>null</code> entry 
	 * in the array table.
	 * @param op The operator to remove.
	 */
	public void removeOperator(Operator op) {
		// The slot is left null rather than compacted, so the keys of the other operators never
		// change. Every slot holding this same instance is cleared.
		for (int i = 0; i < numOps; i++) {
			if(ops[i] == op) ops[i]=null;
		}
	}

	/**
	 * Simply replace one operator by another, retaining the position and 
	 * precedence of the existing operator.
	 * @param oldOp The operator to be replaced
	 * @param newOp The replacement operator
	 * @return newOp
	 */
	public Operator replaceOperator(Operator oldOp, Operator newOp) {
		for (int i = 0; i < numOps; i++) {
			// Matching is by identity, not equals. The replacement gets the old precedence and key.
			if(ops[i] == oldOp) {
				ops[i]=newOp;
				newOp.setPrecedence(oldOp.getPrecedence());
				newOp.setKey(i);
			}
		}
		return newOp;
	}

	/**
	 * Gets an operator from the table by its
	 * location in the array. Cautious programmers
	 * should test for a <code>null</code> value.
	 * @param key The location in the array of the operator
	 * @return The operator
	 */
	public Operator getOperator(int key) {
		// A key past the end returns null instead of throwing. A negative key still throws
		// ArrayIndexOutOfBoundsException.
		if(ops==null) return null;
		if (ops.length <= key)
			return null;
		return ops[key];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getOperatorsBySymbol(java.lang.String)
	 */
	@Override
	public List<Operator> getOperatorsBySymbol(String symbol) {
		List<Operator> retList = new ArrayList<Operator>();
		// This returns an empty, modifiable list when nothing matches or the table is empty, never
		// null.
		if(ops==null) return retList;
		for (Operator op : ops) {
			if (op!=null&&op.getSymbol().equals(symbol)) {
				retList.add(op);
			}
		}
		return retList;
	}
	
	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getOperatorsByName(java.lang.String)
	 */
	@Override
	@Deprecated
	public Operator getOperatorsByName(String name) {
		if(ops==null) return null;
		for (Operator op : ops) {
			if (op!=null&&op.getName().equals(name)) {
				return op;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getOperatorByName(java.lang.String)
	 */
	@Override
	public Operator getOperatorByName(String name) {
		if(ops==null) return null;
		for (Operator op : ops) {
			// Only the first match in array order is returned. Use getAllOperatorsByName when
			// several operators share a name.
			if (op!=null&&op.getName().equals(name)) {
				return op;
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getOperators()
	 */
	@Override
	public Collection<Operator> getOperators() {
		List<Operator> retList=new ArrayList<Operator>();
		if(ops==null) return retList;
		for (Operator op : ops) {
			if(op!=null) retList.add(op);
		}

		return retList;
	}
	
	/**
	 * Sets the precedence of the operators according to a given table.
	 * The array passed is assumed to be a list of lists.
	 * Each operator key in the nested array at index <code>i</code> of the
	 * primary list gets precedence <code>i</code>.
	 * This allows all operators of the same precedence to be in the same list.
	 * @param standardPrecedenceList A list of lists giving operator precedence
	 * @return true if successful. 
	 * If there are any operator keys in the table not relating to an operator the
	 * method returns false (but continues)
	 *  
	 */
	public final boolean setPrecedenceTable(int[][] standardPrecedenceList) {
		boolean retval = true;
		// The outer index becomes the precedence, so lower rows get lower values. A key listed in
		// two rows ends with the later row's value.
		for (int prec = 0; prec < standardPrecedenceList.length; prec++) {
			for (int opN = 0; opN < standardPrecedenceList[prec].length; opN++) {
				int op = standardPrecedenceList[prec][opN];
				Operator pop = getOperator(op);
				// An unknown key makes the result false, but the remaining keys are still applied.
				if (pop != null)
					pop.setPrecedence(prec);
				else
					retval = false;
			}
		}
		return retval;
	}

	/**
	 * Applies the setInverseOp to specified operators.
	 * @param op1 key for op1
	 * @param op2 key for op2
	 * @return true if both keys valid
	 */
	protected boolean setInverseOp(int op1, int op2) {
		Operator pop1 = getOperator(op1);
		Operator pop2 = getOperator(op2);
		// Nothing is set unless both keys resolve to operators.
		if (pop1 != null && pop2 != null) {
			pop1.setInverseOp(pop2);
			return true;
		} else
			return false;
	}

	/**
	 * Applies the setBinaryInverseOp to specified operators.
	 * @param op1 key for op1
	 * @param op2 key for op2
	 * @return true if both keys valid
	 */
	protected boolean setBinaryInverseOp(int op1, int op2) {
		Operator pop1 = getOperator(op1);
		Operator pop2 = getOperator(op2);
		if (pop1 != null && pop2 != null) {
			pop1.setBinaryInverseOp(pop2);
			return true;
		} else
			return false;
	}

	/**
	 * Applies the setRootOp to specified operators.
	 * @param op1 key for op1
	 * @param op2 key for op2
	 * @return true if both keys valid
	 */
	protected boolean setRootOp(int op1, int op2) {
		Operator pop1 = getOperator(op1);
		Operator pop2 = getOperator(op2);
		if (pop1 != null && pop2 != null) {
			pop1.setRootOp(pop2);
			return true;
		} else
			return false;
	}

	/**
	 * Applies the setDistributiveOver to specified operators.
	 * @param op1 key for op1
	 * @param op2 key for op2
	 * @return true if both keys valid
	 */
	protected boolean setDistributiveOver(int op1, int op2) {
		Operator pop1 = getOperator(op1);
		Operator pop2 = getOperator(op2);
		if (pop1 != null && pop2 != null) {
			pop1.setDistributiveOver(pop2);
			return true;
		} else
			return false;
	}
	
	/**
	 * Defines some important relationships between these standard operators.
	 */
	protected void setStandardOperatorRelations() {
		// These relations link operators by fixed keys. Each call is skipped if either key is
		// empty, so this must run after the standard operators are added.
		setInverseOp(OP_ADD, OP_NEGATE);
		setBinaryInverseOp(OP_ADD, OP_SUBTRACT);
		setRootOp(OP_SUBTRACT, OP_ADD);
		setInverseOp(OP_SUBTRACT, OP_NEGATE);
		setRootOp(OP_NEGATE, OP_ADD);
		setBinaryInverseOp(OP_NEGATE, OP_SUBTRACT);
		setInverseOp(OP_MULTIPLY, OP_RECIP);
		setBinaryInverseOp(OP_MULTIPLY, OP_DIVIDE);
		setRootOp(OP_DIVIDE, OP_MULTIPLY);
		setInverseOp(OP_DIVIDE, OP_RECIP);
		setRootOp(OP_RECIP, OP_MULTIPLY);
		setBinaryInverseOp(OP_RECIP, OP_DIVIDE);
		setDistributiveOver(OP_NEGATE, OP_ADD);
		setDistributiveOver(OP_NEGATE, OP_SUBTRACT);
		setDistributiveOver(OP_MULTIPLY, OP_ADD);
		setDistributiveOver(OP_MULTIPLY, OP_SUBTRACT);
		setDistributiveOver(OP_MULTIPLY, OP_NEGATE);
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getNop()
	 */
	@Override
	public Operator getNop() {
		// The fixed-key getters index the array directly. The table must already be populated, or
		// they throw instead of returning null.
		return ops[OP_NOP];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getAdd()
	 */
	@Override
	public Operator getAdd() {
		return ops[OP_ADD];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getSubtract()
	 */
	@Override
	public Operator getSubtract() {
		return ops[OP_SUBTRACT];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getUMinus()
	 */
	@Override
	public Operator getUMinus() {
		return ops[OP_NEGATE];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getUPlus()
	 */
	@Override
	public Operator getUPlus() {
		return ops[OP_UPLUS];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getMultiply()
	 */
	@Override
	public Operator getMultiply() {
		return ops[OP_MULTIPLY];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getDivide()
	 */
	@Override
	public Operator getDivide() {
		return ops[OP_DIVIDE];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getMod()
	 */
	@Override
	public Operator getMod() {
		return ops[OP_MOD];
	}
	
	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getUDivide()
	 */
	@Override
	public Operator getUDivide() {
		return ops[OP_RECIP];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getPower()
	 */
	@Override
	public Operator getPower() {
		return ops[OP_POWER];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getGT()
	 */
	@Override
	public Operator getGT() {
		return ops[OP_GT];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getLT()
	 */
	@Override
	public Operator getLT() {
		return ops[OP_LT];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getEQ()
	 */
	@Override
	public Operator getEQ() {
		return ops[OP_EQ];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getLE()
	 */
	@Override
	public Operator getLE() {
		return ops[OP_LE];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getGE()
	 */
	@Override
	public Operator getGE() {
		return ops[OP_GE];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getNE()
	 */
	@Override
	public Operator getNE() {
		return ops[OP_NE];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getAnd()
	 */
	@Override
	public Operator getAnd() {
		return ops[OP_AND];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getOr()
	 */
	@Override
	public Operator getOr() {
		return ops[OP_OR];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getNot()
	 */
	@Override
	public Operator getNot() {
		return ops[OP_NOT];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getAssign()
	 */
	@Override
	public Operator getAssign() {
		return ops[OP_ASSIGN];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getDot()
	 */
	@Override
	public Operator getDot() {
		return ops[OP_DOT];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getCross()
	 */
	@Override
	public Operator getCross() {
		return ops[OP_CROSS];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getList()
	 */
	@Override
	public Operator getList() {
		return ops[OP_LIST];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getEle()
	 */
	@Override
	public Operator getEle() {
		return ops[OP_ELEMENT];
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.OperatorTableI#getRange()
	 */
	@Override
	public Operator getRange() {
		return ops[OP_RANGE];
	}

	/**
	 * Produces a list of operators grouped by precedence,
	 * from the lowest precedence value to the highest.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		// With no operators, minPrec stays above maxPrec, so the loop below never runs and the
		// result is an empty string.
		if(ops==null) return "";
		int minPrec = Integer.MAX_VALUE;
		int maxPrec = Integer.MIN_VALUE;
		
		for(int i=0; i<numOps ; i++) {
			if (ops[i]==null) continue;
			int p = ops[i].getPrecedence();
			if(p<minPrec) minPrec=p;
			if(p>maxPrec) maxPrec=p;
		}

		// This scans every slot once per precedence value between the extremes. Operators that
		// share a precedence keep their array order.
		for(int p=minPrec; p<=maxPrec; p++) {
			for(int i=0; i<numOps; i++) {
				if (ops[i]==null) continue;
				if (ops[i].getPrecedence()==p) {
					sb.append(ops[i].toFullString());
					sb.append('\n');
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Returns this table itself.
	 */
	@Override
	public JepComponent getLightWeightInstance() {
		// The table itself is shared rather than copied. Use shallowCopy for a separate instance.
		return this;
	}

	/**
	 * Copies an array, duplicating operators whose function is a
	 * {@link JepComponent} and giving them a light weight instance of it.
	 * @param ops the array to copy
	 * @return The copy
	 */
	protected Operator[] threadSafeMapCopy(Operator[] ops) {
		Operator[] retmap = new Operator[ops.length];
		for (int i = 0; i < ops.length; i++) {
			Operator op = ops[i];
			// removed operators leave null entries in the array
			PostfixMathCommandI pfmc = op == null ? null : op.getPFMC();
			// Only operators whose function is a JepComponent are duplicated, each with its own
			// lightweight function. All other operators, and null slots, are the same objects in
			// both arrays.
			if (pfmc instanceof JepComponent) {
				pfmc = (PostfixMathCommandI) ((JepComponent) pfmc).getLightWeightInstance();
				op = op.duplicate();
				op.setPFMC(pfmc);
			}
			retmap[i] = op;
		}
		return retmap;
	}
	
	/**
	 * Create an operator table using an existing array.
	 * @param ops the operator array
	 */
	protected OperatorTable(Operator[] ops) {
		this.ops = ops;
		// The array is used as given, not copied, and numOps equals its length.
		this.numOps = ops.length;
	}
	
	/**
	 * Creates a lightweight instance of this class 
	 * copying references in the array and duplicating 
	 * JepComponent objects
	 * @return a new instance of OperatorTable
	 */
	@Override
	public OperatorTableI shallowCopy() {
		// The new table has its own array, so adding or removing operators in one table does not
		// affect the other. Operators not duplicated by threadSafeMapCopy are shared by both.
		return new OperatorTable(threadSafeMapCopy(ops));
	}

	@Override
	public List<Operator> getAllOperatorsByName(String name) {
		// An empty table returns an immutable empty list, while otherwise the list is a new
		// modifiable ArrayList.
		if(ops==null) return Collections.emptyList();
		ArrayList<Operator> retList = new ArrayList<Operator>();
		for (Operator op : ops) {
			if (op!=null&&op.getName().equals(name)) {
				retList.add(op);
			}
		}
		return retList;
	}

}
