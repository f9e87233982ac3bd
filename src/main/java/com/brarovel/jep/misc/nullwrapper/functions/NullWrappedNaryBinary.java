package com.brarovel.jep.misc.nullwrapper.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.NaryBinaryFunction;
import com.brarovel.jep.functions.NaryFunction;

/**
 * Wraps a NaryBinaryFunction to pass nulls through.
 * If any parameters are null then null is returned.
 * 
 */
public class NullWrappedNaryBinary extends NaryFunction
	implements NullWrappedFunctionI {

	private static final long serialVersionUID = 331L;
	final NaryBinaryFunction fun;

	/**
	 * Create a null wrapped version of the original function.
	 * 
	 * @param fun
	 *            Binary function
	 */
	public NullWrappedNaryBinary(NaryBinaryFunction fun) {
		this.fun = fun;
	}

	@Override
	public Object eval(Object[] param) throws EvaluationException {
		// any null parameter gives a null result
		for (Object o : param)
			if (o==null) return null;
		// The wrapped function is told the actual argument count before eval, because it may
		// depend on that count for this call.
		fun.setCurNumberOfParameters(param.length);
		return fun.eval(param);
	}
	
	@Override
	public void setName(String s) {
		fun.setName(s);
		super.setName(s);
	}

	@Override
	public PostfixMathCommandI getRoot() {
		return fun;
	}
	
	@Override
	public boolean checkNumberOfParameters(int n) {
		// The parser validates argument counts against the wrapped function's rules.
		return fun.checkNumberOfParameters(n);
	}
	
	@Override
	public int getNumberOfParameters() {
		return fun.getNumberOfParameters();
	}
	
	@Override
	public void setCurNumberOfParameters(int n) {
		fun.setCurNumberOfParameters(n);
		// The wrapper and the wrapped function are kept on the same current argument count.
		super.setCurNumberOfParameters(n);
	}
	
	@Override
	public String getDescription() {
		if (description!=null) return description;
		else return fun.getDescription();
	}

}
