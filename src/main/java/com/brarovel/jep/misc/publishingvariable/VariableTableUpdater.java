package com.brarovel.jep.misc.publishingvariable;

import com.brarovel.jep.JepException;
import com.brarovel.jep.JepRuntimeException;
import com.brarovel.jep.Variable;
import com.brarovel.jep.VariableTable;

/**
 * A listener that synchronize a variable table when one of its independent variable value is changed.
 * The master variable table should be using the {@link PublishingVariable} class to notify changes to this class.
 * It will change the corresponding values in the given variable table.
 * 
 * This could be used to synchronize a remote table on the same machine or sync a variable table on another computer
 *
 */
public class VariableTableUpdater extends VariableTableSubscriber {

	VariableTable vt;

	/**
	 * Default constructor specifying the {@link VariableTable} to be updated
	 * 
	 * @param vt the variable table to sync with the publishing variable table
	 */
	public VariableTableUpdater(VariableTable vt) {
		super();
		this.vt = vt;
	}

	@Override
	protected void variableChanged(String name, Object oldval, Object newval) {
		Variable v = vt.getVariable(name);
		// A change event for a name that is not in the table adds it, so the copy stays in step
		// even if it missed the ADD event.
		if (v == null) {
			try {
				vt.addVariable(name, newval);
			} catch (JepException e) {
				// Callbacks cannot throw checked exceptions, so the exception is wrapped; for
				// example, adding a name that is a constant in the table fails here.
				throw new JepRuntimeException(e);
			}
		} else {
			v.setValue(newval);
		}
	}

	@Override
	protected void variableAdded(String name, Object value) {
		try {
			vt.addVariable(name, value);
		} catch (JepException e) {
			throw new JepRuntimeException(e);
		}
	}

	@Override
	protected void constantAdded(String name, Object value) {
		try {
			vt.addConstant(name, value);
		} catch (JepException e) {
			throw new JepRuntimeException(e);
		}
	}

	@Override
	protected void variableRemoved(String name) {
		vt.remove(name);
	}

	@Override
	protected void tableCleared() {
		vt.clear();
	}

	@Override
	public void clearNonConstants() {
		vt.removeNonConstants();
	}
	
	@Override
	public void onError(Throwable ex) {
		// Rethrowing makes publisher errors visible instead of silently ignoring them.
		throw new RuntimeException(ex);
	}

}
