package com.brarovel.jep.misc.publishingvariable;

import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepException;
import com.brarovel.jep.Variable;
import com.brarovel.jep.VariableTable;
import com.brarovel.jep.misc.DecoratingVariableTable;

import java.util.concurrent.Flow;
import java.util.concurrent.SubmissionPublisher;

/**
 * This variable table implementation allows its variables to inform subscribers
 * when they transition through lifecycle steps. Calls to addVariable, removeVariable, etc. will uses {@link SubmissionPublisher#submit(Object)}} to notify subscribers.
 * By default, it is a {@link VariableTable} decorator containing {@link PublishingVariable}, for convenience,
 * but there is also a static method to create it with a variable table already containing {@link PublishingVariable}
 *
 */
public class PublishingVariableTable extends DecoratingVariableTable {
	private static final long serialVersionUID = 410L;

	SubmissionPublisher<VariableTableAction> publisher;

	/**
	 * Instantiate a new PublishingVariableTable by wrapping the provided {@link VariableTable} around it.
	 * 
	 * @param vt the table to decorate
	 * @param publisher publisher that will publish variable modifications, see {@link PublishingVariable}
	 * @return a publishing variable table decorator
	 */
	public static PublishingVariableTable decoratorInstance(VariableTable vt,SubmissionPublisher<VariableTableAction> publisher ) {
		return new PublishingVariableTable(vt, publisher);
	}
	
	/**
	 * This constructor instantiates a new PublishingVariableTable that will create a new {@link VariableTable} for base
	 * 
	 * @param publisher publisher that will publish variable modifications, see {@link PublishingVariable}
	 */
	public PublishingVariableTable(SubmissionPublisher<VariableTableAction> publisher) {
		this.publisher = publisher;
	}
	
	/**
	 * @param vt the base variable table to decorate
	 * @param publisher publisher that will publish variable modifications, see {@link PublishingVariable}
	 */
	private PublishingVariableTable(VariableTable vt,SubmissionPublisher<VariableTableAction> publisher) {
		super(vt,true);
		this.publisher = publisher;
	}

	/**
	 * Re-defines the addVariable method to first test whether the variable is
	 * present in its decorated base variable table before adding a new variable.
	 */
	@Override
	public Variable addVariable(String name) {
		// An existing variable is returned as is and no ADD_VARIABLE event is sent for it.
		Variable v = getVariable(name);
		if (v == null) {
			v = super.addVariable(name);
			if (publisher != null)
				publisher.submit(new VariableTableAction(VariableTableAction.Actions.ADD_VARIABLE, v.getName(), null, v.getValue()));
		}
		return v;
	}

	/**
	 * Re-defines the addVariable method to first test whether the variable is
	 * present in its decorated base variable table before adding a new variable.
	 */
	@Override
	public Variable addVariable(String name, Object value) throws JepException {
		Variable v = getVariable(name);
		if (v == null) {
			v = super.addVariable(name, value);
			if (publisher != null) {
				// The event carries the value passed in, not the one read back from the variable.
				publisher.submit(new VariableTableAction(VariableTableAction.Actions.ADD_VARIABLE, v.getName(), null, value));
			}
		} else {
			// Updating an existing variable sends no ADD event; any VARIABLE_VALUE_CHANGED event
			// comes from the variable itself.
			v.setValue(value);
		}
		return v;
	}

	/**
	 * Re-defines the addConstant method to first test whether the variable is
	 * present in its decorated base variable table before adding a new constant.
	 */
	@Override
	public Variable addConstant(String name, Object value) throws JepException {
		Variable v = getVariable(name);
		// If the name already exists, nothing happens and the existing entry is returned
		// unchanged.
		if (v == null) {
			// The constant is created through addVariable and then flagged, so the base table's
			// own constant check is bypassed.
			v = super.addVariable(name, value);
			v.setIsConstant(true);
			v.setValidValue(true);
			if (publisher != null)
				publisher.submit(new VariableTableAction(VariableTableAction.Actions.ADD_CONSTANT, v.getName(), null, v.getValue()));
		}
		return v;
	}

	@Override
	public Variable remove(String name) {
		// The base may hold ordinary variables too; only a PublishingVariable has a publisher to
		// detach.
		Variable pv = super.remove(name);
		if(pv!=null) {
			if (publisher != null)
				publisher.submit(new VariableTableAction(VariableTableAction.Actions.REMOVE_VARIABLE, pv.getName(), null, pv.getValue()));
			// The publisher is detached after the REMOVE event is sent, so a removed variable that
			// is still held elsewhere publishes no more changes.
			if(pv instanceof PublishingVariable p)
				p.setPublisher(null);
		}
		return pv;
	}

	@Override
	public void clear() {
		// Publishers are detached before the entries are dropped, because afterwards the variables
		// can no longer be reached through this table.
		for(Variable v : getVariables()) {
			if(v instanceof PublishingVariable) {
				PublishingVariable pv = (PublishingVariable) v;
				pv.setPublisher(null);
			}
		}
		super.clear();
		if (publisher != null)
			publisher.submit(new VariableTableAction(VariableTableAction.Actions.CLEAR_TABLE));
	}
	
	@Override
	public void removeNonConstants() {
		for(Variable v : getVariables()) {
			if(v instanceof PublishingVariable) {
				PublishingVariable pv = (PublishingVariable) v;
				// Constants stay in the table and keep their publisher.
				if(!v.isConstant()) {
					pv.setPublisher(null);
				}
			}
		}
		super.removeNonConstants();
		if (publisher != null)
			publisher.submit(new VariableTableAction(VariableTableAction.Actions.CLEAR_NON_CONSTANT));
	}

	/**
	 * @return the publisher
	 */
	public SubmissionPublisher<VariableTableAction> getPublisher() {
		return publisher;
	}

	/**
	 * @param publisher the publisher to set
	 */
	public void setPublisher(SubmissionPublisher<VariableTableAction> publisher) {
		this.publisher = publisher;
	}
	
	/**
	 * set the permanent publisher for all existing variables in the variable table
	 * @param publisher the publisher that will be used in each variable
	 */
	public void setPublisherForAllVariables(SubmissionPublisher<VariableTableAction> publisher) {
		for(Variable v :this.getVariables()) {
			if(v instanceof PublishingVariable) {
				((PublishingVariable) v).setPublisher(publisher);
			}
		}
	}
	
	@Override
	public JepComponent getLightWeightInstance() {
		// The copy has no publisher, and its base is a lightweight copy of this table's base.
		return (getBase()!=null)?new PublishingVariableTable((VariableTable)getBase().getLightWeightInstance(), null):new PublishingVariableTable(null);
	}
	
	/**
	 * Creates a new {@link SubmissionPublisher} with {@link java.util.concurrent.ForkJoinPool#commonPool()} as the executor
	 * See {@link SubmissionPublisher} for more details. 
	 * 
	 * @return a publisher that publishes in common pool
	 */
	public static SubmissionPublisher<VariableTableAction> createDefaultPublisher() {
		return new SubmissionPublisher<>();
	}
	
	/**
	 * Creates a new {@link SubmissionPublisher} with the current thread in which {@link SubmissionPublisher#submit(Object)} is called 
	 * as the executor. See {@link SubmissionPublisher} for more details
	 * 
	 * @return a publisher that publishes in the current thread
	 */
	public static SubmissionPublisher<VariableTableAction> createCurrentThreadPublisher() {
		// Runnable::run delivers each event on the thread that calls submit, so subscribers run
		// before setValue or add returns.
		return new SubmissionPublisher<>(Runnable::run,Flow.defaultBufferSize());
	}
	

}
