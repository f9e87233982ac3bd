/*
 * Picks the minimum or maximum of a list by keeping a running best and replacing it when the
 * comparator favours a later element; an empty list follows the inherited zero-length setting.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

/**
 * Minimum or maximum of vectors and matrices or tuples.
 *
 */
public class MinMax extends ArrayFunctionBase {

	private static final long serialVersionUID = 310L;

	public static enum MinMaxType { MIN, MAX };

	final MinMaxType mode;
	
	final protected Comparative comp;
		
	public MinMax(Comparative comp) {
		this.comp = comp;
		numberOfParameters = -1;
		mode = null;
	}
	
	
	public MinMax(boolean isMin) {
		// less than for minimum, greater than for maximum
		this.comp = new Comparative(isMin?Comparative.LT:Comparative.GT);
		this.mode = isMin?MinMaxType.MIN:MinMaxType.MAX;
	}
	
	public MinMax(MinMaxType mode) {
		this(mode==MinMaxType.MIN);
	}

	@Override
	protected Object calc(java.util.List<Object> val) throws EvaluationException {
		return minmax(val);
	}

	
	public Object minmax(java.util.List<Object> val) throws EvaluationException {
		if(val.size()==0) {
			switch(zeroLengthErrorBehaviour) {
			case EXCEPTION:
				throwAtLeastOneExcep();
				break;
			case NAN:
				return NaN;
			case VALUE:
				return zeroLengthValue;
			default:
			}
		}
		
		Object ret = val.get(0);
		// With LT and [3, 1, 2], ret starts at 3, becomes 1 at index 1, then stays 1.
		for (int i = 1; i < val.size(); ++i)
			if (comp.compare(val.get(i), ret))
				ret = val.get(i);
		return ret;
	}

	public Comparative getComp() {
		return comp;
	}
	
	@Override
	public String getDescription() {
		if(description!=null)
			return description;

		// mode is null after the Comparative constructor, so the key then contains "null".
		return getDescription(getClass().getName()+"."+mode+".description");
	}
}
