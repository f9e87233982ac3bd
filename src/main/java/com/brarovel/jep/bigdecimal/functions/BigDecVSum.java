/*
 * Adds any number of arguments, converting each to BigDecimal and rounding the running total to
 * the MathContext after every addition, then optionally fixing the decimal places.
 */
package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.ArrayFunctionBase;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

/**
 * Sum of all arguments, for use with 
 * {@link BigDecimal} numbers.
 */
public class BigDecVSum extends ArrayFunctionBase implements FixedPrecisionFunctionI {

	private static final long serialVersionUID = 410L;

	/** Precision */
	protected MathContext mc;
	
	/** Decimal places.  -1 means not defined. */
	protected int scale = -1;

	public BigDecVSum(MathContext mc) {
		super(BigDecimal.ZERO);
		this.mc = mc;
	}

	public BigDecVSum(MathContext mc, int scale) {
		super(BigDecimal.ZERO);
		this.mc = mc;
		this.scale = scale;
	}


	@Override
	public boolean checkNumberOfParameters(int n) {
		// Zero arguments are allowed; calc then returns zero, padded to the scale if one is set.
		return n>=0;
	}


	@Override
	protected Object calc(List<Object> params) throws EvaluationException {
		BigDecimal v = BigDecimal.ZERO;
		int index=0;
		for(Object xa : params) {
			// index passes each argument's position, from 0, to the conversion, as the
			// two-argument functions pass 0 and 1.
			v = v.add(BigDecAdd.convBD(xa, this, index++), mc);
		}
		if(scale>=0) {
			// Uses the MathContext rounding mode, e.g. a sum of 1.234 and 1 at scale 2 with
			// HALF_UP gives 2.23.
			return v.setScale(scale, mc.getRoundingMode());
		}
		return v;
	}


	@Override
	public void setDecimalPlaces(int scale) {
		this.scale = scale;
	}


	/**
	 * @return the mc
	 */
	public MathContext getMathContext() {
		return mc;
	}


	/**
	 * @param mc the mc to set
	 */
	public void setMathContext(MathContext mc) {
		this.mc = mc;
	}


	@Override
	public int getDecimalPlaces() {
		return scale;
	}


}
