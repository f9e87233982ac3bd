package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;

import java.util.List;

/**
 * Calculates average of arguments.
 * <p>
 * All arguments are accepted, this includes the components of arrays 
 * and lists passed as arguments. e.g. avg([1,2,3],4,5) = 3
 * <p>
 * The summing and division are delegated to {@link Add} and {@link Divide} objects.
 */
public class Average extends ArrayFunctionBase implements RealUnaryFunction {

	private static final long serialVersionUID = 310L;
	/**
	 * Add and Divide can be injected so that averages follow the same number types as a custom
	 * configuration.
	 */
	protected final Add add;
	protected final Divide div;
	
	/**
	 * Uses the given add and divide objects.
	 * @param add an add object to perform the sum
	 * @param div a divide object to perform the division
	 */
	public Average(Add add, Divide div) {
		super();
		this.add = add;
		this.div = div;
	}

	/**
	 * Using library add and divide object.
	 */
	public Average() {
		super();
		this.add = new Add();
		this.div = new Divide();
	}

	
	@Override
	protected Object calc(List<Object> arr) throws EvaluationException {
		return average(arr);
	}

	public Object average(List<Object> arr) throws EvaluationException {
		// An empty result arises when all arguments are empty lists; it then follows the
		// zero-length behaviour.
		if(arr.size()==0) return zeroLengthResultOrException(getName());
		// For avg([1,2,3],4,5) the sum is 15, which is then divided by the count 5 to give 3.
		Object s = add.eval(arr.toArray());
		return div.div(s, arr.size());
	}

	@Override
	public double evaluate(double xr) {
		return xr;
	}
	

}
