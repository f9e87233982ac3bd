package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.standard.Complex;

/**
 * Gets the real part of complex number, otherwise passes the value through
 * as a Number,
 *
 */
public class Real extends UnaryFunction {
  private static final long serialVersionUID=300L;

  /**
   * For a complex number returns the real part, otherwise passes a Number through unchanged.
   * @param p the object parameter to return the {@link Complex#re() real part} of.
   * @return the real part
   * @throws EvaluationException if the parameter is neither a complex number nor a Number
   */
  public Number re(Object p) throws EvaluationException {
    // A Complex gives its real part even when the imaginary part is non-zero; ordinary Numbers
    // pass through unchanged.
    if(p instanceof Complex)
      return (((Complex)p).re());
    if(p instanceof Number)
      return (Number)p;
    else
      throw new IllegalParameterException(this,0,p);
  }

  	@Override
	public Object eval(Object p0) throws EvaluationException {
		return re(p0);
	}
}
