package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.reals.RealBinaryFunction;
import com.brarovel.jep.standard.Complex;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * The subtraction function. Performs subtraction between numbers,
 * between complex numbers or complex and real numbers. Subtraction between vectors (of the same dimension) is 
 * also supported - results in vector subtraction. 
 */
public class Subtract extends BinaryFunction implements RealBinaryFunction {

  private static final long serialVersionUID=300L;
	
  @Override
public Object eval(Object p0, Object p1) throws EvaluationException {
	return sub(p0,p1);
}

/**
 * Mixed real and complex operands produce a Complex; lists must both be lists to subtract
 * elementwise.
 */
public Object sub(Object o1, Object o2) throws EvaluationException  {
	if(o1 instanceof Number) {
		if(o2 instanceof Number) {
			return sub((Number)o1,(Number)o2);
		} else if(o2 instanceof Complex) {
			return sub((Number)o1,(Complex)o2);
		}
	} else if(o1 instanceof Complex) {
		if(o2 instanceof Number) {
			return sub((Complex)o1,(Number)o2);
		} else if(o2 instanceof Complex) {
			return sub((Complex)o1,(Complex)o2);
		}
	} else if(o1 instanceof java.util.List && o2 instanceof java.util.List) {
		@SuppressWarnings("unchecked")
		java.util.List<Object> list1 = (java.util.List<Object>) o1;
		@SuppressWarnings("unchecked")
		java.util.List<Object> list2 = (java.util.List<Object>) o2;
		return sub(list1,list2);
	}
	else
		throw new IllegalParameterException(this,0,o1);
	
	// Reached when o1 is a valid kind but o2 does not match it, so the second parameter is blamed.
	throw new IllegalParameterException(this,1,o2);
}

/**
 * Vector subtraction.
 * @param v1 first vector
 * @param v2 second vector
 * @return the subtraction result
 * @throws EvaluationException if vector dimensions do not match
 * or illegal types encountered.
 */
public Vector<Object> sub(java.util.List<?> v1, java.util.List<?> v2) throws EvaluationException {
	// Lists must be the same length; a mismatch reports both sizes instead of subtracting a
	// prefix.
	if (v1.size() != v2.size())
		throw new EvaluationException(MessageFormat.format(JepMessages.getString("functions.DimensionsOfVectorsDoNotMatch"), getName(), v1.size(), v2.size())); //$NON-NLS-1$
	Vector<Object> result = new Vector<Object>(v1.size());
	for (int i = 0; i < v1.size(); i++) {
		// Elements go through the generic sub, so nested lists and mixed complex elements are
		// handled recursively.
		result.add(i,sub(v1.get(i),v2.get(i)));
	}
	return result;
}

/**
   * Subtraction of two real numbers.
   * @param x the first value
   * @param y the value to subtract
   * @return the difference x - y
   */
  public static Double sub(Number x, Number y)
  {
    // Every real result is a Double, even for two integer operands.
    return Double.valueOf(x.doubleValue()-y.doubleValue());
  }
  
  /**
   * Subtraction of two complex numbers.
   *
   * @param z1 the complex number z1
   * @param z2 the complex number z2
   * @return the difference z1 - z2
   */
  public static Complex sub(Complex z1, Complex z2) {
    return new Complex(z1.re()-z2.re(), z1.im()-z2.im());
  }
  
  /**
   * Subtraction of a real from a complex.
   *
   * @param z1 complex number z1
   * @param x real number x
   * @return the difference z1 - x
   */
  public static Complex sub(Complex z1, Number x) {
	return new Complex(z1.re()-x.doubleValue(), z1.im());
  }
  
  /**
   * Subtraction of a complex from a real.
   * @param x the real number x
   * @param z1 the complex number z1
   * @return the difference x - z1
   */
  public static Complex sub(Number x, Complex z1) {
  	// The imaginary part is negated because x has none to subtract from.
  	return new Complex(x.doubleValue()-z1.re(),-z1.im());
  }

@Override
public double evaluate(double p0, double p1) {
	return p0-p1;
}

}
