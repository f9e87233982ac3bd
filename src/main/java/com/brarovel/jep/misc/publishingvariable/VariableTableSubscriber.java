package com.brarovel.jep.misc.publishingvariable;

import java.util.concurrent.Flow;

/**
 * A subscriber to the {@link PublishingVariableTable} publisher.
 *
 */
public class VariableTableSubscriber implements Flow.Subscriber<VariableTableAction> {

	private Flow.Subscription subscription;
	/**
	 * This is the first request count only; after that, onNext asks for one item at a time.
	 */
	private int numRequests = 1;

	/**
	 * Default constructor, subscription asks for one new item each time it is notified
	 */
	public VariableTableSubscriber() {

	}

	/**
	 * Constructs a new subscriber that asks for the provided number of items to publish.<br/>
	 * 
	 * @param numRequests the number of actions that this subscriber wants to receive.
	 */
	public VariableTableSubscriber(int numRequests) {
		this.numRequests = numRequests;
	}

	@Override
	public void onSubscribe(Flow.Subscription subscription) {
		this.subscription = subscription;
		// Nothing is delivered until this request is made.
		subscription.request(numRequests);
	}

	@Override
	public void onNext(VariableTableAction action) {
		switch (action.getAction()) {
		case ADD_CONSTANT:
			constantAdded(action.getName(), action.getNewValue());
			break;
		case ADD_VARIABLE:
			variableAdded(action.getName(), action.getNewValue());
			break;
		case CLEAR_NON_CONSTANT:
			clearNonConstants();
			break;
		case CLEAR_TABLE:
			tableCleared();
			break;
		case REMOVE_VARIABLE:
			variableRemoved(action.getName());
			break;
		case VARIABLE_VALUE_CHANGED:
			variableChanged(action.getName(), action.getOldValue(), action.getNewValue());
			break;
		default:
			break;

		}
		// Requesting another item after handling each one keeps delivery going; if a callback
		// throws, this line is skipped and no more items are requested.
		subscription.request(1);
	}

	@Override
	public void onError(Throwable throwable) {
	}
	
	@Override
	public void onComplete() {
	}

	/**
	 * The callback method to be implemented to notify when a variable has changed
	 * Will be called automatically in {@link #onNext(VariableTableAction)}
	 * To be implemented by subclasses.
	 * @param name the variable name 
	 * @param oldval old value of the variable
	 * @param newval new value of the variable
	 */
	protected void variableChanged(String name, Object oldval, Object newval) {
	}

	/**
	 * The callback method to be implemented to notify when a new variable has been added
	 * Will be called automatically in {@link #onNext(VariableTableAction)}
	 * To be implemented by subclasses.
	 * @param name the variable name
	 * @param newval the variable's value 
	 */
	protected void variableAdded(String name, Object newval) {
	}

	/**
	 * The callback method to be implemented to notify when a variable has been removed
	 * Will be called automatically in {@link #onNext(VariableTableAction)}
	 * To be implemented by subclasses.
	 * @param name the variable name
	 */
	protected void variableRemoved(String name) {
	}

	/**
	 * The callback method to be implemented to notify when a variable table has been cleared
	 * Will be called automatically in {@link #onNext(VariableTableAction)}
	 * To be implemented by subclasses.
	 *
	 */
	protected void tableCleared() {
	}

	/**
	 * The callback method to be implemented to notify when a variable table has cleared its non constants
	 * Will be called automatically in {@link #onNext(VariableTableAction)}
	 * To be implemented by subclasses.
	 *
	 */
	protected void clearNonConstants() {
	}	
	/**
	 * The callback method to be implemented to notify when a new constant has been added to a variable table
	 * Will be called automatically in {@link #onNext(VariableTableAction)}
	 * To be implemented by subclasses.
	 * 
	 * @param name the constant name
	 * @param newval the constant value
	 */
	protected void constantAdded(String name, Object newval) {
	}

	/**
	 * Cancel the subscription on the publisher
	 */
	public void cancel() {
		// Calling this before onSubscribe throws a NullPointerException.
		subscription.cancel();
	}
	
}
