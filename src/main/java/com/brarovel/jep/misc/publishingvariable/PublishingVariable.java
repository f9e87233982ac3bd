package com.brarovel.jep.misc.publishingvariable;

import com.brarovel.jep.Variable;

import java.util.concurrent.SubmissionPublisher;

/**
 * A variable that notifies its subscribers when its value changes The
 * {@link VariableTableAction} object is published by a
 * {@link SubmissionPublisher}<br>
 * To listen to its notifications, a {@link VariableTableSubscriber} (or a
 * subclass) is used.
 *
 */
public class PublishingVariable extends Variable {
	private static final long serialVersionUID = 410L;

	SubmissionPublisher<VariableTableAction> publisher;

	/**
	 * Creates a non-initialised variable
	 * 
	 * @param name the name of the variable
	 */
	public PublishingVariable(String name, SubmissionPublisher<VariableTableAction> publisher) {
		super(name);
		this.publisher = publisher;
	}

	/**
	 * Constructor setting the initial value
	 * 
	 * @param name  the name of the variable
	 * @param value the initial value
	 */
	public PublishingVariable(String name, Object value, SubmissionPublisher<VariableTableAction> publisher) {
		super(name, value);
		this.publisher = publisher;
	}

	@Override
	public boolean setValue(Object a) {
		// The old value is read before the change, so the event carries both the old and the new
		// value.
		Object oldvalue = getValue();
		boolean changed = super.setValue(a);
		// Only a change that the superclass accepts is published. A null publisher turns
		// notification off, which is how removed variables are detached.
		if(changed && publisher!=null) {
			publisher.submit(new VariableTableAction(VariableTableAction.Actions.VARIABLE_VALUE_CHANGED, getName(),oldvalue,getValue()));
		}
		return changed;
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

}
