package com.brarovel.jep.functions;

/**
 * Converts a value to a String.
 */
public class Str extends UnaryFunction {

  private static final long serialVersionUID=300L;

  @Override
public Object eval(Object p0) {
	  // A null argument throws NullPointerException instead of an evaluation error.
	  return p0.toString();
  }
}
