package com.brarovel.jep.functions;

/**
 * Returns a random number greater than or equal to 0.0 and less than 1.0
 */
public class Random extends NullaryFunction {

  private static final long serialVersionUID=300L;
	
  /**
   * Returns a random number greater than or equal to 0.0 and less than 1.0
   * @return a random number greater than or equal to 0.0 and less than 1.0
   */
  @Override
  public Object eval() {
	// Each call yields a fresh value, so expressions using this are not repeatable.
	return java.lang.Math.random();
  }

}
