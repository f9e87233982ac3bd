/*
 * Subtracts two numbers as BigDecimals under a MathContext, or two lists element by element. Each
 * element goes back through sub, so nested lists are handled recursively, and scalar results get
 * the optional fixed decimal places.
 */
package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.Subtract;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
 * Version of {@link com.brarovel.jep.functions.Subtract} for use with 
 * {@link BigDecimal} numbers.
 */
public class BigDecSub extends Subtract implements FixedPrecisionFunctionI {
	
	private static final long serialVersionUID = 300L;
	
	/** Precision */
	protected MathContext mc;
	
	/** Decimal places.  -1 means not defined. */
	protected int scale;

	public BigDecSub(MathContext mc) {
		this.mc = mc;
		this.scale = -1;
	}
	
	public BigDecSub(MathContext mc, int scale) {
		this.mc = mc;
		this.scale = scale;
	}
	
	@Override
	public Object sub(Object xa, Object ya) throws EvaluationException {
		// Only when both arguments are lists is the element-wise path taken; otherwise each is
		// converted with its parameter position, 0 or 1.
		if (xa instanceof List && ya instanceof List)
			return subVec((List<?>)xa,(List<?>)ya);
		BigDecimal x = BigDecAdd.convBD(xa, this, 0);
		BigDecimal y = BigDecAdd.convBD(ya, this, 1);
		return innerSub(x,y);
	}

	private BigDecimal innerSub(BigDecimal x, BigDecimal y) throws EvaluationException  {
		// Rounds to the MathContext precision first, then to the fixed scale with the same
		// rounding mode, e.g. 1.005 minus 0 at scale 2 with HALF_UP gives 1.01.
		BigDecimal v = x.subtract(y, mc);
		if(scale>=0)
			return v.setScale(scale, mc.getRoundingMode());
		return v;
	}

	/** Element-wise subtraction of two vectors.
	 * @param xa first parameter 
	 * @param ya second parameter
	 * @return Result
	 * @throws EvaluationException if the dimensions do not match
	 */
	public Object subVec(List<?> xa, List<?> ya) throws EvaluationException {
		// Lists of different length are rejected before any element is subtracted.
		if(xa.size()!=ya.size())
			throw new EvaluationException(
				MessageFormat.format(JepMessages.getString("functions.DimensionsOfVectorsDoNotMatch"), //$NON-NLS-1$
						getName(), xa.size(),ya.size() ));
					
		// The result is a Vector of the same length, in the same order as the inputs.
		List<Object> res = new Vector<Object>(xa.size());
		for(int i=0; i<xa.size(); i++) {
			res.add(i, sub(xa.get(i),ya.get(i)));
		}
		return res;
	}
	
	public MathContext getMathContext() {
		return mc;
	}
	
	public void setMathContext(MathContext mc) {
		this.mc = mc;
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
