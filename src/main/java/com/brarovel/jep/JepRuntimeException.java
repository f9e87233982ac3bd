package com.brarovel.jep;

/**
 * Wrapper for a JepException. This exception may be thrown inside 
 * tight loops when using the parser.
 */
public class JepRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 400L;

	/** Wraps the specified JepException, which is kept as the cause
	 * and returned from calls to {@link #getCause}.
	 */
	public JepRuntimeException(JepException le) {
		// Wrapping lets code that cannot declare checked exceptions carry a JepException.
		super(le);
	}
}
