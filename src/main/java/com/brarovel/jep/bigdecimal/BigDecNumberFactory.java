/*
 * Builds BigDecimal values for the parser from strings, primitives and Number objects, under a
 * MathContext and an optional fixed scale. Most primitive overloads render the value as a decimal
 * string and pass it to createNumber(String), which rounds to the context's precision and then,
 * when scale is zero or more, rescales with the context's rounding mode. Number inputs are
 * converted by toBigDecimal and rescaled the same way. The constants are fields rebuilt at the
 * current scale by setDecimalPlaces, and a scale of -1 means no fixed scale.
 */
package com.brarovel.jep.bigdecimal;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.standard.Complex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

public class BigDecNumberFactory implements NumberFactory, FixedPrecisionFunctionI {
    private static final long serialVersionUID = 300L;

    public BigDecimal TWO, MINUSONE;

    protected MathContext mc;
    /**
     * Decimal places forced on created numbers; -1, as set by the one-argument constructor, leaves
     * each number at the scale it gets from parsing.
     */
    protected int scale;

    private Object ZERO, ONE;

    public BigDecNumberFactory(MathContext mc) {
        this.mc = mc;
        this.scale = -1;
        TWO = new BigDecimal("2");
        MINUSONE = new BigDecimal("-1");
        ONE = BigDecimal.ONE;
        ZERO = BigDecimal.ZERO;
    }

    public BigDecNumberFactory(MathContext mc, int scale) {
        this.mc = mc;
        this.scale=scale;
        // For a non-negative scale this only appends zeros after the point, so no rounding mode is
        // needed.
        TWO = new BigDecimal("2").setScale(scale);
        MINUSONE = new BigDecimal("-1").setScale(scale);
        ONE = BigDecimal.ONE.setScale(scale);
        ZERO = BigDecimal.ZERO.setScale(scale);
    }

    /**
     * Two roundings happen in turn: with precision 5, HALF_UP and scale 2, "3.14159" becomes
     * 3.1416 under the context, then 3.14 after setScale.
     */
    @Override
	public Object createNumber(final String s) {
        BigDecimal bd = new BigDecimal(s, mc);
        if(this.scale>=0) {
            bd = bd.setScale(scale, mc.getRoundingMode());
        }
        return bd;
    }

    @Override
	public Object createNumber(final double v) {
        // The short decimal form goes through the String path, as in createNumber(Number), so 0.1
        // stays 0.1.
        return createNumber(Double.toString(v));
    }

    @Override
	public Object createNumber(final int v) {
        return createNumber(Integer.toString(v));
    }

    @Override
	public Object createNumber(final short v) {
        return createNumber(Short.toString(v));
    }

    @Override
	public Object createNumber(final long v) {
        return createNumber(Long.toString(v));
    }

    @Override
	public Object createNumber(final float v) {
        return createNumber(Float.toString(v));
    }

    @Override
	public Object createNumber(final boolean b) {
        if (b)
            return BigDecimal.ONE;
        return BigDecimal.ZERO;
    }

    /**
     * Converts a Number without applying the scale; a BigDecimal comes back as the same object,
     * unrounded, and with a context Double and Float go through their string form, so 0.1f gives
     * 0.1 rather than its binary expansion. Number types not listed here give null.
     */
    BigDecimal toBigDecimal(Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        if (n instanceof Double || n instanceof Float) {
            if (mc != null) {
                return new BigDecimal(n.toString(), mc);
            }
            return BigDecimal.valueOf(n.doubleValue());
        }
        if (n instanceof Integer || n instanceof Short || n instanceof Long) {
            if (mc != null) {
                return new BigDecimal(n.longValue(), mc);
            }
            return BigDecimal.valueOf(n.longValue());
        }
        if (n instanceof BigInteger) {
            if (mc != null) {
                return new BigDecimal((BigInteger) n, mc);
            }
            return new BigDecimal((BigInteger) n);
        }
        return null;
    }

    @Override
	public Object createNumber(final Number n) {
        BigDecimal bdret = toBigDecimal(n);
        // A null from toBigDecimal, meaning an unlisted Number type, is passed straight back and
        // never rescaled.
        if(bdret!=null && scale>=0) {
            bdret = bdret.setScale(scale, mc.getRoundingMode());
        }
        return bdret;
    }

    /*
     * Complex not handled for standard jep BigDecimal factory
     */

    @Override
	public Object createNumber(Complex arg) {
        return null;
    }

    @Override
	public Object getMinusOne() {
        return MINUSONE;
    }

    @Override
	public Object getZero() {
        return ZERO;
    }

    @Override
	public Object getOne() {
        return ONE;
    }

    @Override
	public Object getTwo() {
        return TWO;
    }

    @Override
	public void init(Jep j) {
        // do nothing
    }

    public MathContext getMathContext() {
        return mc;
    }

    public void setMathContext(MathContext mc) {
        this.mc = mc;
    }

	/**
	 * Returns this same object, so mc, scale and the constants are shared with every caller of
	 * this method.
	 */
	@Override
	public JepComponent getLightWeightInstance() {
		return this;
	}

	@Override
	public void setDecimalPlaces(int dp) {
		// A negative dp switches the fixed scale off; the constants then keep scale 0, as with the
		// one-argument constructor.
		this.scale = dp;

        // BigDecimal is immutable, so the constants are replaced rather than changed and values
        // handed out earlier keep their old scale.
        TWO = new BigDecimal("2").setScale(Math.max(scale,0));
        MINUSONE = new BigDecimal("-1").setScale(Math.max(scale,0));
        ONE = BigDecimal.ONE.setScale(Math.max(scale,0));
        ZERO = BigDecimal.ZERO.setScale(Math.max(scale,0));
	}

	@Override
	public int getDecimalPlaces() {
		return scale;
	}

}
