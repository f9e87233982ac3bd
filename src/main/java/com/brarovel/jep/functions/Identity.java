/*
 * Passes its single argument through unchanged, so null or any other value comes back as given.
 */
package com.brarovel.jep.functions;

/**
 * The identity function.
 */
public class Identity extends UnaryFunction {
    private static final long serialVersionUID = 330L;

	/**
	 * Default Constructor.
	 */
	public Identity() {
        super();
    }

    @Override
    public Object eval(Object param) {
        return param;
    }
}
