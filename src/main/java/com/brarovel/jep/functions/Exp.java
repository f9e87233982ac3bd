package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

/**
 * The exponential function for real or complex values.
 * <p>
 * Uses <code>Math.exp</code> for real arguments.
 */
public class Exp extends UnaryFunction implements RealUnaryFunction {
    private static final long serialVersionUID = 300L;

	/**
	 * Constructs an Exp object.
	 */
	public Exp() {
        super();
    }

    @Override
    public Object eval(Object param) throws EvaluationException {
        return exp(param);
    }

    /**
     * Computes the exponential of a real or complex value.
     * @param p the value to exp
     * @return the <code>exp(p)</code>
     * @throws EvaluationException if not a Number or Complex
     */
    public Object exp(Object p) throws EvaluationException {
        if(p instanceof Number) {
            // The result is a boxed Double; overflow gives Infinity and never throws.
            return Math.exp(((Number)p).doubleValue());
        } else if (p instanceof Complex) {
            final double a = ((Complex) p).re();
            final double b = ((Complex) p).im();
            // Euler's formula: exp(a+bi) = e^a(cos b + i sin b); for example exp(i*pi) is about
            // -1.
            return new Complex(Math.exp(a)*Math.cos(b),Math.exp(a)*Math.sin(b));
        }
        else throw new IllegalParameterException(this,curNumberOfParameters,p);
    }

    /**
     * Exponential function for doubles.
	 * @param x value to be exp'ed.
     * @return the exp of <code>x</code>
	 */
	@Override
	public double evaluate(double x) {
        return Math.exp(x);
    }

}
