/*
 * Converts every numeric input to a boxed Double, and rejects complex input with a ParseException.
 * The constant getters and createNumber(boolean) hand back the shared static instances below
 * instead of allocating new ones.
 */
package com.brarovel.jep.misc;

import com.brarovel.jep.Jep;
import com.brarovel.jep.JepComponent;
import com.brarovel.jep.JepMessages;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.standard.Complex;

/**
 * Number factory using doubles for all numbers.
 * Parses "." as decimal point.
 * Complex numbers will throw exceptions.
 */
public class StrictDoubleNumberFactory implements NumberFactory {
	
	private static final long serialVersionUID = 300L;
	/**
	 * Shared instances returned by getZero, getOne, getTwo, getMinusOne and createNumber(boolean).
	 */
	static public final Double ZERO = 0.0;
	static public final Double ONE = 1.0;
	static public final Double TWO = 2.0;
	static public final Double MINUSONE = -1.0;

	public StrictDoubleNumberFactory() {}

	@Override
	public Object createNumber(String s) {
		// Double.valueOf parses "1.5" as 1.5 and throws NumberFormatException on text it cannot
		// read, such as "1,5".
		return Double.valueOf(s);
	}

	@Override
	public Object createNumber(double d) {
		return Double.valueOf(d);
	}

	@Override
	public Object createNumber(Number n) {
		return n.doubleValue();
	}

	@Override
	public Object createNumber(boolean b) {
		// true gives the shared ONE and false gives ZERO, so no object is allocated.
		return b?ONE:ZERO;
	}

	@Override
	public Object createNumber(float f) {
		return (double) f;
	}

	@Override
	public Object createNumber(int i) {
		return (double) i;
	}

	@Override
	public Object createNumber(short s) {
		return (double)s;
	}

	@Override
	public Object createNumber(long l) {
		// Longs above 2^53 may round, e.g. 9007199254740993 becomes 9007199254740992.0.
		return (double)l;
	}

	@Override
	public Object createNumber(Complex c) throws ParseException {
		// Always throws, because there is no double form of a complex value.
		throw new ParseException(JepMessages.getString("standard.DoubleNumberFactory.CannotCreateANumberFromAComplexValue"));
	}

	@Override
	public Object getMinusOne() {
		return MINUSONE;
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
	public Object getZero() {
		return ZERO;
	}

	@Override
	public void init(Jep jep) {}

	/**
	 * Holds no state, so the same instance serves as its lightweight copy.
	 */
	@Override
	public JepComponent getLightWeightInstance() { return this; }
}
