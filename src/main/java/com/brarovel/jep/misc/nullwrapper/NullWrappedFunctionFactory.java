/*
 * Maps a function to a version that handles null arguments. getWrappedFunction first tries
 * getSpecialFunction for conditionals, lazy logic, assignment, case and switch, compound
 * assignment and increment functions. After that it picks a wrapper by function kind, and the
 * first test that matches decides. It returns the function itself where no wrapper applies, and
 * null where it declines to wrap. The factory has no fields and init does nothing, so one instance
 * can be shared.
 */
package com.brarovel.jep.misc.nullwrapper;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.Assign;
import com.brarovel.jep.functions.BinaryFunction;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.functions.Ele;
import com.brarovel.jep.functions.If;
import com.brarovel.jep.functions.LazyLogical;
import com.brarovel.jep.functions.List;
import com.brarovel.jep.functions.NaryBinaryFunction;
import com.brarovel.jep.functions.NaryFunction;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.functions.UnaryFunction;
import com.brarovel.jep.misc.functions.Case;
import com.brarovel.jep.misc.functions.Switch;
import com.brarovel.jep.misc.functions.SwitchDefault;
import com.brarovel.jep.misc.javaops.AbstractInc;
import com.brarovel.jep.misc.javaops.OpEquals;
import com.brarovel.jep.misc.javaops.TernaryConditional;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedAbstractInc;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedBinary;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedFunctionI;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedIf;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedLazyLogical;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedNary;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedNaryBinary;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedPassThroughFunction;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedPfmc;
import com.brarovel.jep.misc.nullwrapper.functions.NullWrappedUnary;

public class NullWrappedFunctionFactory implements JepComponent {

	private static final long serialVersionUID = 350L;

	public PostfixMathCommandI getWrappedFunction(PostfixMathCommandI pfmc) {
		// A null function gives a null result.
		if(pfmc==null)
			return null;
		
		var sf = getSpecialFunction(pfmc);
		if(sf!=null) {
			return sf;
		}
		// A function that is already wrapped is returned as it is, so wrappers never nest.
		if(pfmc instanceof NullWrappedFunctionI) {
			return pfmc;
		} else if(pfmc instanceof CallbackEvaluationI) {
			return null;
		} else if(pfmc instanceof UnaryFunction) {
			return new NullWrappedUnary((UnaryFunction)pfmc);
		} else if(pfmc instanceof BinaryFunction) {
			return new NullWrappedBinary((BinaryFunction)pfmc);
		} else if(pfmc instanceof NaryFunction) {
			return new NullWrappedNary((NaryFunction)pfmc);
		} else if(pfmc instanceof NaryBinaryFunction) {
			return new NullWrappedNaryBinary((NaryBinaryFunction)pfmc);
		} else if(pfmc.getNumberOfParameters()==0) {
			return pfmc;
		} else if(pfmc instanceof PostfixMathCommand) {
			return new NullWrappedPfmc((PostfixMathCommand)pfmc);
		} else {
			// Implementations that are not PostfixMathCommand subclasses are returned unwrapped.
			return pfmc;			
		}
	}
	
	/**
	 * Returns null when no special case applies, which makes getWrappedFunction go on to its
	 * generic tests.
	 */
	protected PostfixMathCommandI getSpecialFunction(PostfixMathCommandI pfmc) {
		// if or ternary conditional
		if((pfmc instanceof If) || (pfmc instanceof TernaryConditional)) {
			// A new NullWrappedIf replaces both If and TernaryConditional; the original instance
			// is dropped.
			return new NullWrappedIf();
		}
		if(pfmc instanceof LazyLogical) {
			// Only AND and OR get a wrapper; any other id falls through to the later tests.
			switch(((LazyLogical)pfmc).getId()) {
			case LazyLogical.AND: return new NullWrappedLazyLogical(NullWrappedLazyLogical.AND);
			case LazyLogical.OR: return new NullWrappedLazyLogical(NullWrappedLazyLogical.OR);
			}
		}
		// Assignment, list and element access are returned unwrapped.
		if((pfmc instanceof Assign) || (pfmc instanceof List) || (pfmc instanceof Ele)){
			return pfmc; //pass thru
		} else if (pfmc instanceof NullWrappedPassThroughFunction){
			return pfmc;
		} else if (pfmc instanceof Case) {
			// Only the default value is carried over: a Case with default d and another null
			// behaviour becomes new Case(d, RETURN_NULL), and one without a default becomes new
			// Case(RETURN_NULL).
			if(((Case)pfmc).getNullBehaviour()==Case.NullBehaviour.RETURN_NULL)
				return pfmc;
			else if(((Case)pfmc).isHasDefault())
				return new Case(((Case)pfmc).getDefaultVal(),Case.NullBehaviour.RETURN_NULL);
			else
				return new Case(Case.NullBehaviour.RETURN_NULL);
		} else if (pfmc instanceof Switch) {
			if(((Switch)pfmc).getNullBehaviour()==Switch.NullBehaviour.RETURN_NULL)
				return pfmc;
			else
				return new Switch(Switch.NullBehaviour.RETURN_NULL);
		} else if (pfmc instanceof SwitchDefault) {
			if(((SwitchDefault)pfmc).getNullBehaviour()==SwitchDefault.NullBehaviour.RETURN_NULL)
				return pfmc;
			else
				return new SwitchDefault(SwitchDefault.NullBehaviour.RETURN_NULL);			
		} else if(pfmc instanceof OpEquals) {
			// The operation inside the compound assignment is wrapped recursively through
			// getWrappedFunction, and a new OpEquals is built around the result.
			PostfixMathCommandI root = ((OpEquals)pfmc).getRoot();
			PostfixMathCommandI nwroot = getWrappedFunction(root);
			return new OpEquals(nwroot);
		} else if (pfmc instanceof AbstractInc){
			// An increment that is already wrapped returns null here, so it goes on to
			// getWrappedFunction's remaining tests instead of being wrapped a second time.
			if(pfmc instanceof NullWrappedAbstractInc)
				return null;
			AbstractInc inc = (AbstractInc)pfmc;
			return new NullWrappedAbstractInc(inc);
		}
		return null;
	}

	/**
	 * The factory holds no state, so it can share itself as its light-weight instance.
	 */
	@Override
	public JepComponent getLightWeightInstance() {
		return this;
	}

	@Override
	public void init(Jep jep) {
	}
}
