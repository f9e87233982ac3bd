package com.brarovel.jep.misc.nullwrapper;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.PostfixMathCommandI;

import java.util.Map;

/**
 * Function table whose entries are the null-wrapped versions of the functions given, or the
 * functions themselves where the factory does not wrap them.
 */
public class NullWrappedFunctionTable extends FunctionTable {

	private static final long serialVersionUID = 350L;

	final FunctionTable root;
	final NullWrappedFunctionFactory factory;

	public NullWrappedFunctionTable(FunctionTable root) {
		this(root, new NullWrappedFunctionFactory());
	}
	
	/**
	 * Used only by shallowCopy; the map's entries are already wrapped, so they are not wrapped
	 * again.
	 */
	protected NullWrappedFunctionTable(FunctionTable root, NullWrappedFunctionFactory factory,
			Map<String,PostfixMathCommandI> map) {
		super(map);
		this.root = root;
		this.factory = factory;
	}
	
	public NullWrappedFunctionTable(FunctionTable root, NullWrappedFunctionFactory factory) {
		super();
		this.root = root;
		this.factory = factory;
		for(var entry: root.entrySet()) {
			// A function the factory declines to wrap, such as a callback function, is added as
			// it is.
			var wrapped = factory.getWrappedFunction(entry.getValue());
			super.addFunction(entry.getKey(), wrapped != null ? wrapped : entry.getValue());
		}
	}

	@Override
	public PostfixMathCommandI addFunction(String name, PostfixMathCommandI pfmc) {
		// Functions added later are wrapped too, so the table never holds a raw function the
		// factory would wrap.
		var wrapped = factory.getWrappedFunction(pfmc);
		return super.addFunction(name, wrapped != null ? wrapped : pfmc);
	}

	@Override
	public FunctionTable shallowCopy() {
		Map<String, PostfixMathCommandI> map = threadSafeMapCopy();
		return new NullWrappedFunctionTable(root, factory, map);
	}
}
