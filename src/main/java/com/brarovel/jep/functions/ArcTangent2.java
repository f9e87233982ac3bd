package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealBinaryFunction;

/**
 * Two argument inverse tangent: <code>atan2(y,x)</code> gives the angle, in radians
 * between -pi and pi, of the point (x,y). Only real arguments are accepted.
 */
public class ArcTangent2 extends BinaryFunction implements RealBinaryFunction {

	private static final long serialVersionUID = 300L;

	@Override
	public Object eval(Object y, Object x) throws EvaluationException {
		// y is the first argument and x the second, so atan2(1,0) is pi/2.
		return Math.atan2(asDouble(0, y), asDouble(1, x));
	}

	@Override
	public double evaluate(double y, double x) {
		return Math.atan2(y, x);
	}
}
