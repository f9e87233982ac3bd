package com.brarovel.jep;

import java.io.Serializable;

/**
 * A component of a Jep instance, such as the parser, the evaluator or one of the tables.
 * Components are kept by the {@link Jep} instance and initialised each time the set of
 * components changes.
 */
public interface JepComponent extends Serializable {

	/**
	 * Initialises the component. Called each time a component of the Jep instance is set or
	 * changed, and after deserialisation, so it may be called more than once.
	 *
	 * @param jep the current Jep instance
	 */
	void init(Jep jep);

	/**
	 * Gets a light weight instance suitable for use in a separate thread.
	 *
	 * @return this, a new instance, or null if the component cannot be shared
	 */
	JepComponent getLightWeightInstance();
}
