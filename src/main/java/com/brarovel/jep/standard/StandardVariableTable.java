package com.brarovel.jep.standard;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepException;
import com.brarovel.jep.VariableFactory;
import com.brarovel.jep.VariableTable;

/**
 * Adds the standard set of constants.
 * 
 */
public class StandardVariableTable extends VariableTable {

	private static final long serialVersionUID = 300L;

	/**
	 * Constructs a new instance.
	 */
	public StandardVariableTable() {
		super();
	}

	/**
	 * Constructs using a given VariableFactory.
	 * Then adds the constants so that they have the same type as the supplied
	 * variable factory.
	 * @param vf a VariableFactory
	 */
	public StandardVariableTable(VariableFactory vf) {
		super();
		addConstants(vf);
	}
	
	/**
	 * Sets the VariableFactory and adds the constants.
	 * @param vf a Variablefactory
	 */
	protected void addConstants(VariableFactory vf) {
		setVariableFactory(vf);
		// Each constant is added in its own try so that one failing name does not stop the others
		// from being added.
		try {
			addConstant("pi", Math.PI);
		} catch (JepException e) {
			System.out.println(e);
		}
		try {
			addConstant("e", Math.E);
		} catch (JepException e) {
			System.out.println(e);
		}
		try {
			addConstant("i", new Complex(0, 1.0));
		} catch (JepException e) {
			System.out.println(e);
		}
		try {
			addConstant("true", Boolean.TRUE);
		} catch (JepException e) {
			System.out.println(e);
		}
		try {
			addConstant("false", Boolean.FALSE);
		} catch (JepException e) {
			System.out.println(e);
		}
	}
	
	@Override
	public void init(Jep j) {
		VariableFactory vf = j.getVariableFactory();
		// Constants are added only once: the first init that supplies a factory wins, and later
		// calls leave the table alone because vf is then set.
		if(this.vf==null && vf!=null) {
	  		addConstants(vf);
	  		this.vf = vf;
		}
	}
}
