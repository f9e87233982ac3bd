package com.brarovel.jep.bigdecimal;

/**
 * Implemented by components whose results are fixed to a number of decimal places, so callers can
 * change that count after construction.
 */
public interface FixedPrecisionFunctionI {
	
	/**
	 * Sets the scale used by the function.
	 * 
	 * @param dp number of decimal places (scale).
	 */
	void setDecimalPlaces(int dp);
	
	/**
	 * Returns the number of decimal places (scale) used by the function.
	 * 
	 * @return number of decimal places (scale).
	 */
	int getDecimalPlaces();	
	
}
