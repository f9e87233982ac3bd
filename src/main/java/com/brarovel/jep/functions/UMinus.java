package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Vector;

/**
 * Negates a number, complex number or a vector.
 */
public class UMinus extends UnaryFunction implements RealUnaryFunction {
  
	private static final long serialVersionUID=300L;

  @Override
public Object eval(Object p0) throws EvaluationException {
	return umin(p0);
}

/**
   * Negates a number, complex number or each element of a list.
   * 
   * @param o
   *          the value to negate
   * @return returns the negated value
   * @throws EvaluationException if not a Number, Complex or List
   */
  public Object umin(Object o) throws EvaluationException {
	  if(o instanceof Number) {
		  // Every Number is returned as a negated double, so an Integer becomes a Double.
		  return -((Number)o).doubleValue();
	  } else if(o instanceof Complex) {
		  return ((Complex)o).neg();
	  } else if(o instanceof java.util.List) {
		  java.util.List<?> v = (java.util.List<?>) o;
		  Vector<Object> result = new Vector<Object>(v.size());
		  for (int i = 0; i < v.size(); ++i) {
			// Negation recurses into elements, so nested lists are negated at every level.
			result.add(i,umin(v.get(i)));
		}
		return result;
	  }
	  else
		  throw new IllegalParameterException(this,0,o);
  }

  @Override
public double evaluate(double x) {
	return -x;
}
  
  
}
