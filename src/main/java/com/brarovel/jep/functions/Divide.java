package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealBinaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.List;
import java.util.Vector;

/**
 * Divide function for a real or complex pair of values.
 * <p>
 * A vector can be divided by a value, element by element.
 */
public class Divide extends BinaryFunction implements RealBinaryFunction {
    private static final long serialVersionUID = 300L;

	/**
	 * Constructs a Divide object.
	 */
	public Divide() {
    }

    @Override
    public Object eval(Object param1, Object param2) throws EvaluationException {
        return div(param1,param2);
    }

    /**
     * Divide function. Either both values are real common type or 
     * one is a common type and the other a complex value.
     * @param f1 dividend
     * @param f2 divisor
     * @return <code>f1/f2</code>
     * @throws EvaluationException if incompatible parameters
     */
    public Object div(Object f1, Object f2) throws EvaluationException {
        // Dispatch on the dividend type: Number and Complex pair in any order, a List is divided
        // element by element, and anything else is rejected as argument 0.
        if(f1 instanceof Number) {
            if(f2 instanceof Number) {
                return div((Number) f1, (Number) f2);
            }
            if(f2 instanceof Complex) {
                return div((Number) f1, (Complex) f2);
            }
        } else if(f1 instanceof Complex) {
            if(f2 instanceof Complex) {
                return div((Complex) f1, (Complex) f2);
            }
            if(f2 instanceof Number) {
                return div((Complex) f1, (Number) f2);
            }
        } else if (f1 instanceof List) {
        	// Only the dividend may be a vector; a List as divisor of a scalar is rejected.
        	return div((List<?>) f1, f2);
        } else {
            throw new IllegalParameterException(this, 0, f1);
        }
        // Reached when f1 is a Number or Complex but f2 is neither.
        throw new IllegalParameterException(this, f1, f2);
    }

    /**
     * Divide function. Simply returns double value.
     * @param f1 double dividend
     * @param f2 double divisor
     * @return <code>f1/f2</code>
     */
    public Double div(Number f1, Number f2) {
        // Plain double division: dividing by zero gives Infinity or NaN rather than an exception,
        // and integer operands are not truncated (7/2 gives 3.5).
        return Double.valueOf(f1.doubleValue() /
                f2.doubleValue()
        );
     }

    /**
     * Divide function. Simply returns complex value.
     * @param f1 complex dividend
     * @param f2 complex divisor
     * @return <code>f1/f2</code>
     */
    public Complex div(Complex f1, Complex f2) {
        return f1.div(f2);
    }

    /**
     * Divide function. Returns complex value.
     * @param f1 double dividend
     * @param f2 complex divisor
     * @return <code>f1/f2</code>
     */
    public Complex div(Number f1, Complex f2) {
        return new Complex(f1.doubleValue(), 0).div(f2);
    }

    /**
     * Divide function. Returns complex value.
     * @param f1 complex dividend
     * @param f2 double divisor
     * @return <code>f1/f2</code>
     */
    public Complex div(Complex f1, Number f2) {
        // Divides each part by the real divisor directly, e.g. (4+2i)/2 gives 2+1i.
        return new Complex(f1.re()/f2.doubleValue(),
                f1.im()/f2.doubleValue());
    }

    /**
     * Divides each element of a vector.
     * @param f1 vector to scale
     * @param f2 divisor
     * @return <code>f1/f2</code>
     * @throws EvaluationException if an element cannot be divided
     */
    public Vector<Object> div(List<?> f1,Object f2) throws EvaluationException {
        // perform scaling
        Vector<Object> res = new Vector<>(f1.size());
        for(int i=0;i<f1.size();++i) {
            // Each element goes back through the general div, so nested lists and complex elements
            // work too.
            res.addElement(div(f1.get(i),f2));
        }
        return res;
    }

    /**
     * Division function for doubles. 
	 * @param f1 dividend
	 * @param f2 divisor
	 * @return the result of <code>f1 / f2</code>
	 */
	@Override
	public double evaluate(double f1, double f2) {
        return f1/f2;
    }
}
