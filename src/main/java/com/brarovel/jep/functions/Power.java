package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealBinaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * Raise a number to the indicated power.
 * 
 * If the first parameter is negative and the second is a non-integer
 * then a complex result is returned, or NaN in strict mode.
 */
public class Power extends BinaryFunction implements RealBinaryFunction {
    
	private static final long serialVersionUID=300L;
	
	/** flag indicating whether this function should return NaN instead of complex results */
	protected boolean strict=false;

	/**
	 * Constructor. By default allows complex results
	 * by delegating to Complex class.
	 */
	public Power() {
		strict = false;
	}

	/** 
	 * Constructor, which allows the class to return NaN if passed -ve numbers and non-integer exponents.
	 * @param strict set to true if NaN should be returned for
	 * 	-ve numbers raised to non-integer powers.
	 */
	public Power(boolean strict) {
		this.strict = strict;
	}

	@Override
	public Object eval(Object p0, Object p1) throws EvaluationException {
		return power(p0, p1);
	}
	
	public Object power(Object a, Object b) throws EvaluationException {
		if(a instanceof Number) {
			if(b instanceof Number) {
				return power((Number)a, (Number)b);
			} else if(b instanceof Complex) {
				return power((Number)a, (Complex)b);
			}
		} else if(a instanceof Complex) {
			if(b instanceof Complex) {
				return power((Complex)a, (Complex)b);
			} else if(b instanceof Number) {
				return power((Complex)a, (Number)b);
			}
		} else
			throw new IllegalParameterException(this,0,a);
		throw new IllegalParameterException(this,1,b);
	}

	public Object power(Number a, Number b) {
		// Repeated multiplication takes an exponent only if it fits a short exactly; 2.0 qualifies,
		// while 2.5 or 100000 go to Math.pow.
		short s = b.shortValue();
		double db=b.doubleValue();
		// A negative base with a non-integer exponent has no real result, so it yields NaN in
		// strict mode or a complex value otherwise.
		if(a.doubleValue()<0 && db!=Math.rint(db)) {
			if(strict)
				return NaN;
			else {
				Complex ca = new Complex(a.doubleValue(), 0.0);
				return ca.power(b.doubleValue());
			}
		}
		// Integer exponents use repeated multiplication, giving exact results for negative bases,
		// e.g. (-2)^3 = -8.
		if(db==s) {
			if(s>=0)
				return power(a.doubleValue(), s);
			else
				return 1/power(a.doubleValue(), -s);
		}
		return Math.pow(a.doubleValue(),b.doubleValue());
	}
	
	
	
	/**
	 * Raise a complex number to another complex power.
	 * Convert result to real if imaginary part is zero.
	 * @param a value
	 * @param b power
	 * @return the resulting value.
	 */
	public static Object power(Complex a, Complex b) {
		// Results with a zero imaginary part are returned as a plain double so later real-only
		// functions accept them.
		Complex res = a.power(b);
		if(res.im()==0.0)
			return res.re();
		else 
			return res;
	}
	
	/**
	 * Raise a complex number to a double power.
	 * Convert result to real if imaginary part is zero.
	 * @param a value
	 * @param b power
	 * @return the resulting value.
	 */
	public static Object power(Complex a, Number b) {
		Complex res = a.power(b.doubleValue());
		if(res.im()==0.0)
			return res.re();
		else 
			return res;
	}

	/**
	 * Raise a real number to a complex power.
	 * Convert result to real if imaginary part is zero.
	 * @param a value
	 * @param b power
	 * @return the resulting value.
	 */
	public static Object power(Number a, Complex b) {
		Complex ca=new Complex(a.doubleValue(),0.0);
		Complex res = ca.power(b);
		if(res.im()==0.0)
			return res.re();
		else 
			return res;
	}
	
	
	/**
	 * Returns base value raised to the power int.
	 * 
	 * @param b The base value.
	 * @param p The power
	 * @return The result
	 */
	public static double power(double b, int p) {
		// Negative powers take the reciprocal, e.g. power(2,-3) = 1/8 = 0.125.
		if(p<0) return 1.0/power(b,-p);
		double result = b;
		switch(p) {
		case 0:
			result = 1.0;
			break;
		case 1:
			break;
		case 2:
			result = result * result;
			break;
		case 3:
			result = result * result * result;
			break;
		case 4:
			result = result * result * result * result;
			break;
		case 5:
			result = result * result * result * result * result;
			break;			
		case 6:
			result = result * result * result * result * result * result;
			break;
		case 7:
			result = result * result * result * result * result * result * result;
			break;
		case 8:
			result = result * result * result * result * result * result * result * result;
			break;
		default:
			// else use fast binary expansion method
			double tempResult = b;
			// Square-and-multiply: for p=10 (binary 1010) the result multiplies b^2 and b^8 to
			// give b^10.
			result = (p & 0x01) != 0 ? b : 1;
			for (p >>>= 1; p != 0; p >>>= 1) {
				tempResult *= tempResult;
				if ((p & 0x01) != 0)
					result *= tempResult;
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.brarovel.jep.reals.RealBinaryFunction#evaluate(double, double)
	 */
	@Override
	public double evaluate(double a, double b) {
		//if p is integer use other method
		int p = (int)b;
		// Integer-valued exponents avoid Math.pow, so negative bases with integer powers give real
		// results.
		if(b==p) {
			if(p>=0)
				return power(a,p);
			else
				return 1/power(a,-p);
		}
		//otherwise use general power function which does not accept negative
		//arguments
		return Math.pow(a,b);

	}
	
	/**
	 * Return true if complex results rather than NaN are returned for
	 * -ve numbers raised to non-integer powers.
	 * @return the currentValue of the flag
	 */
	public boolean isAllowComplexResults() {
		// The flag is stored inverted, so strict=true means complex results are not allowed.
		return !strict;
	}

	/**
	 * Sets the flag indicating whether complex results rather than NaN are returned for
	 * -ve numbers raised to non-integer powers.
	 * @param allowComplex true if complex results are allowed
	 */
	public void setAllowComplexResults(boolean allowComplex) {
		this.strict = !allowComplex;
	}

}
