package com.brarovel.jep.misc.nullwrapper;

import com.brarovel.jep.EmptyOperatorTable;
import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable2;
import com.brarovel.jep.OperatorTableI;
import com.brarovel.jep.misc.nullwrapper.functions.NullSafeEquals;

import java.util.Map;

/**
 * Operator table whose operators run null-wrapped functions, optionally with an extra null-safe
 * equality operator "<=>".
 */
public class NullWrappedOperatorTable extends OperatorTable2 {
	
	private static final long serialVersionUID = 350L;

	public enum NullWrapperOperators implements EmptyOperatorTable.OperatorKey {
		NULLSAFEEQUALS,
	}

	protected OperatorTable2 root;
	protected NullWrappedFunctionFactory factory;
	
	protected boolean hasNullSafeEquals;

	public NullWrappedOperatorTable(OperatorTable2 root, boolean hasNullSafeEquals) {
		this(root, new NullWrappedFunctionFactory(), hasNullSafeEquals);
	}
	
	public NullWrappedOperatorTable(OperatorTable2 root, NullWrappedFunctionFactory factory, boolean hasNullSafeEquals) {
		super();
		this.root = root;
		this.factory = factory;
		this.hasNullSafeEquals = hasNullSafeEquals;
		for(EmptyOperatorTable.OperatorKey key: root.keySet()) {
			var op = root.getOperator(key);
			// This replaces the function on the Operator object taken from the root table, so the
			// root table's operator is changed as well. A function the factory declines to wrap,
			// such as a callback function, is kept as it is.
			var wrapped = factory.getWrappedFunction(op.getPFMC());
			if(wrapped!=null)
				op.setPFMC(wrapped);
			addOperator(key,op);
		}
		// "<=>" takes the flags (left-associative binary) and the precedence of "==".
		if(hasNullSafeEquals)
			addOperator(NullWrapperOperators.NULLSAFEEQUALS, 
					new Operator("<=>", new NullSafeEquals() , 454), getEQ());
	}
	
	/**
	 * Used by shallowCopy; root, factory and hasNullSafeEquals stay unset (null and false) in the
	 * copy.
	 */
	protected NullWrappedOperatorTable(Map<EmptyOperatorTable.OperatorKey,Operator> map) {
		super(map);
	}

	Operator getNullSafeEquals() {
		return getOperator(NullWrapperOperators.NULLSAFEEQUALS);
	}

	@Override
	public OperatorTableI shallowCopy() {
		Map<EmptyOperatorTable.OperatorKey, Operator> map = threadSafeMapCopy();
		return new NullWrappedOperatorTable(map);
	}
}
