package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Returns the trigonometric sine of an argument (measured in radians).
 *
 */
public class Sine extends UnaryFunction implements RealUnaryFunction {
  
  private static final long serialVersionUID=300L;

  @Override
public Object eval(Object p0) throws EvaluationException {
	return sin(p0);
}

/**
   * Returns the trigonometric sine of an argument (measured in radians).
   * @param o the argument
   * @return the sine of the angle
   * @throws EvaluationException if not a real or complex number
   */
  public Object sin(Object o) throws EvaluationException {
	  // Any Number goes through doubleValue, so long values beyond 2^53 lose precision.
	  if(o instanceof Number) {
		  return java.lang.Math.sin(((Number)o).doubleValue());
	  } else if(o instanceof Complex) {
		  return ((Complex)o).sin();
	  }
	  else
		  throw new IllegalParameterException(this,0,o);
  }
  
  /* (non-Javadoc)
 * @see com.brarovel.jep.reals.RealUnaryFunction#evaluate(double)
 */
@Override
public double evaluate(double x) {
	  return java.lang.Math.sin(x);
  }
  
  
}
