package com.brarovel.jep.misc;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;

/**
 * A convenience class for dynamically added components in grammars
 * to make sure that they are initialized correctly.
 * 
 * The init method may be called more than once, multiple imports of the 
 * grammar for instance.  In many cases the component will set up sub components or 
 * other JepComponents when init is called. These sub components may have state  
 * or other side effects that mean that their methods should not be called twice.
 * 
 * This class ensures that the init(Jep) method is only actually carried
 * out once, and getLightWeightInstance() is not supported.
 * 
 * Subclasses should define the abstract instance {@link #firstInit(Jep)} method instead of the
 * {@link #init(Jep)} which is declared final. 
 */
public abstract class OneShotComponent implements JepComponent {
	private static final long serialVersionUID = 410L;
	
	boolean done = false;
	
	/** Do not override or call directly.
	 * 
	 */
	public final void init(Jep jep) {
		// done is set even if firstInit throws, so a failed initialisation is never retried.
		if(!done) firstInit(jep);
		done=true;
	}
	
	/** Define your initializaton here. This method will only be called once.
	 */
	public abstract void firstInit(Jep jep);


	/** Not supported - returns null
	 */
	public JepComponent getLightWeightInstance() {
		// Returning null marks that a light-weight copy cannot be made; callers must handle null.
		return null;
	}
}
