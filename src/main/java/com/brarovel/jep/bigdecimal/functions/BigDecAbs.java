package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.bigdecimal.FixedPrecisionFunctionI;
import com.brarovel.jep.functions.Abs;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Abs for BigDecimal.
 * Overrides the default abs in {@link com.brarovel.jep.functions.Abs Abs} to provide support for {@link BigDecimal}
 * If a number of decimal places is set, the result is rounded to that scale.
 */
public class BigDecAbs extends Abs implements FixedPrecisionFunctionI {

	private static final long serialVersionUID = 350L;

	/**
	 * A negative scale means no fixed number of decimal places; the constructor without a scale
	 * sets -1.
	 */
	protected int scale;

    protected MathContext mc;

    public BigDecAbs(MathContext mc) {
        this.mc = mc;
        scale = -1;
    }

    public BigDecAbs(MathContext mc, int scale) {
        this.mc = mc;
        this.scale = scale;
    }

    /* (non-Javadoc)
     * @see com.brarovel.jep.functions.Abs#abs(java.lang.Object)
     */
    @Override
    public Object abs(Object param1) throws EvaluationException {
        // Parameter index 0 is passed so a conversion failure names the first argument.
        return innerAbs(BigDecAdd.convBD(param1,this,0));
    }
    
    private BigDecimal innerAbs(BigDecimal bd1) throws EvaluationException {
        BigDecimal result = bd1.abs();
        // Scale 0 counts as set and rounds to an integer, so only a negative value switches
        // rounding off.
        if( scale >= 0 )
            return result.setScale( scale, mc.getRoundingMode() );
        return result;
    }    
    
    public void setMathContext(MathContext mc) {
        this.mc = mc;
    }

    public int getDecimalPlaces() {
        return scale;
    }
	
    public void setDecimalPlaces(int n) {
        scale = n;
    }

	public MathContext getMathContext() {
		return mc;
	}    
}
