package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.Signum;

import java.math.BigDecimal;

/**
 * Version of {@link com.brarovel.jep.functions.Signum} for use with 
 * {@link BigDecimal} numbers.
 */
public class BigDecSignum extends Signum implements FixedPrecisionFunctionI {
	private static final long serialVersionUID = 350L;

	/** Decimal places.  -1 means not defined. */
	protected int scale;
	
	/**
	 * Default constructor, decimal places not defined.
	 */
	public BigDecSignum() {
		this.scale=-1;
	}

	/**
	 * Constructor for the specific number of decimal places.
	 * @param scale number of decimal places of the result
	 */
	public BigDecSignum(int scale) {
		this.scale=scale;
	}

	@Override
	public Object eval(Object xa) throws EvaluationException {
		BigDecimal x = BigDecAdd.convBD(xa, this, 0);
		return evalInner(x);
	}
	
	private BigDecimal evalInner(BigDecimal x) throws EvaluationException {
		BigDecimal signum = null;
		// BigDecimal.signum only returns -1, 0 or 1, so the default branch is never reached.
		switch(x.signum()) {
		case -1:
			signum = BigDecimal.valueOf(-1L);
			break;
		case 0:
			signum = BigDecimal.ZERO;
			break;
		case 1:
			signum = BigDecimal.ONE;
			break;
		default:
			throw new EvaluationException("Invalid signum value: "+x.signum());
		}
		// No rounding mode is needed here because the value is an integer, so raising the scale
		// only adds zeros, e.g. scale 2 turns 1 into 1.00.
		if(scale>=0)
			return signum.setScale(scale);
		return signum;
	}
	
	@Override
	public void setDecimalPlaces(int scale) {
		this.scale = scale;
	}

	@Override
	public int getDecimalPlaces() {
		return scale;
	}

}
