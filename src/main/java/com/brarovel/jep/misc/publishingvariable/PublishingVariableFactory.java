package com.brarovel.jep.misc.publishingvariable;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.Variable;
import com.brarovel.jep.VariableFactory;

import java.util.concurrent.SubmissionPublisher;

/**
 * Factory for creating instances of the {@link PublishingVariable} class.
 *
 */
public class PublishingVariableFactory extends VariableFactory {
	
	private static final long serialVersionUID = 410L;
	SubmissionPublisher<VariableTableAction> publisher;

	/**
	 * Constructor for the creation of a PublishingVariableFactory publishing to the provided {@link SubmissionPublisher}.
	 * 
	 * @param publisher the publisher that will publish variable modifications
	 */
	public PublishingVariableFactory(SubmissionPublisher<VariableTableAction> publisher) {
		super();
		this.publisher = publisher;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(Jep jep) {
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Variable createVariable(String name, Object value) {
		// Each variable keeps the publisher that was current when it was made; a later
		// setPublisher call does not affect existing variables.
		return new PublishingVariable(name, value, publisher);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Variable createVariable(String name) {
		return new PublishingVariable(name, publisher);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JepComponent getLightWeightInstance() {
		// The lightweight copy has no publisher, so its variables publish nothing until
		// setPublisher is called.
		return new PublishingVariableFactory(null);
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
