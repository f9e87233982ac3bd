package com.brarovel.jep.misc;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.PostfixMathCommandI;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A class for making imports of callable functions containing static members simpler.
 */
public class FunctionSet extends OneShotComponent {
	private static final long serialVersionUID = 1L;

	protected final Map<String,PostfixMathCommandI> functions = new HashMap<>();
	
	/**
	 * Uses the supplied Supplier to construct a PostfixMathCommandI 
	 * as long as the supplied name is not-null and does not start with the "!" character.
	 * @param name optional name
	 * @param pfmcFactory a Supplier which will create and return a new instance of an appropriate 
	 * PostfixMathCommandI
	 */
	protected void putIfSet(String name, Supplier<PostfixMathCommandI> pfmcFactory) {
		// A null name or one starting with "!" means disabled, and the factory is then never
		// called, so no instance is built.
		if(name!=null && !name.startsWith("!"))
			put(name, pfmcFactory.get());
	}

	public void put(String name, PostfixMathCommandI pfmc) {
		functions.put(name, pfmc);
	}
	
	/**
	 * Apply the function set to the supplied JEP instance.
	 */
	@Override
	public void firstInit(Jep jep) {
		// Components are initialised before being added to the Jep instance, and the table is then
		// initialised once with all entries present.
		for(Map.Entry<String,PostfixMathCommandI> e : functions.entrySet()) {
			PostfixMathCommandI pfmci = e.getValue();
			if(pfmci instanceof JepComponent) {
				((JepComponent) pfmci).init(jep);
			}
			// An entry with the same name replaces any function already registered under that
			// name.
			jep.addFunction(e.getKey(), pfmci);
		}
		jep.getFunctionTable().init(jep);
	}
}
