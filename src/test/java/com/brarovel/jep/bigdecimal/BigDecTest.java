package com.brarovel.jep.bigdecimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.junit.jupiter.api.Test;

class BigDecTest {

	static Object eval(Jep jep, String s) throws Exception {
		return jep.evaluate(jep.parse(s));
	}

	static BigDecimal bd(String s) {
		return new BigDecimal(s);
	}

	/** BigDecComponents compute exactly. */
	@Test
	void computesExactly() throws Exception {
		Jep jep = new Jep(new BigDecComponents(MathContext.DECIMAL64));
		jep.addVariable("x", bd("2.5"));
		// Decimal arithmetic gives exactly 0.3, where doubles would not.
		assertEquals(bd("0.3"), eval(jep, "0.1+0.2"));
		assertEquals(bd("-1"), eval(jep, "signum(-x)"));
		// Comparisons ignore trailing zeros: 2.50 and 2.5000 both equal 2.5.
		assertEquals(true, eval(jep, "x>2 && x<=2.50 && x==2.5000"));
		assertEquals(bd("1"), eval(jep, "if(x>2,1,0)"));
		assertEquals(bd("0.1"), eval(jep, "x=0.1"));
		assertEquals(bd("0.3"), eval(jep, "3*x"));
	}

	/** Rounding: round ties toward +infinity, rint to even, ceil, floor, places; % and signum(0); MathContext precision; integer powers; min and max ties. */
	@Test
	void rounding() throws Exception {
		Jep jep = new Jep(new BigDecComponents());
		assertEquals(bd("3"), eval(jep, "round(2.5)"));
		// Ties round toward +infinity, so -2.5 goes to -2 while 2.5 goes to 3.
		assertEquals(bd("-2"), eval(jep, "round(-2.5)"));
		assertEquals(bd("2"), eval(jep, "rint(2.5)"));
		assertEquals(bd("3"), eval(jep, "ceil(2.1)"));
		assertEquals(bd("-3"), eval(jep, "floor(-2.1)"));
		assertEquals(bd("2.57"), eval(jep, "round(2.567,2)"));
		// % takes the sign of the dividend: -7%3 = -1.
		assertEquals(bd("-1"), eval(jep, "-7%3"));
		assertEquals(BigDecimal.ZERO, eval(jep, "signum(0)"));
		// unlimited precision cannot hold 1/3
		assertThrows(ArithmeticException.class, () -> eval(jep, "1/3"));
		// A non-integer power is refused.
		assertThrows(EvaluationException.class, () -> eval(jep, "2^0.5"));

		Jep j32 = new Jep(new BigDecComponents(MathContext.DECIMAL32));
		assertEquals(bd("0.3333333"), eval(j32, "1/3"));
		// DECIMAL32 keeps 7 significant digits, so the literal itself is rounded.
		assertEquals(bd("1.234568"), eval(j32, "1.23456789"));
		// min and max break ties by digits, in either order
		assertEquals(bd("2.0"), eval(j32, "min(2.00,2.0)"));
		assertEquals(bd("2.00"), eval(j32, "max(2.0,2.00)"));
	}

	/** Scale: literals and results take it, comparisons ignore it, and both setters change it afterwards. */
	@Test
	void scale() throws Exception {
		BigDecComponents c = new BigDecComponents(2);
		Jep jep = new Jep(c);
		assertEquals(bd("1.23"), eval(jep, "1.23456"));
		// A literal takes the fixed scale of two places; this tie goes to the even digit, 0.12.
		assertEquals(bd("0.12"), eval(jep, "0.125"));
		assertEquals(bd("3.00"), eval(jep, "round(2.5)"));
		assertEquals(bd("1.00"), eval(jep, "7%3"));
		assertEquals(bd("-1.00"), eval(jep, "signum(-0.5)"));
		jep.addVariable("y", bd("2"));
		assertEquals(true, eval(jep, "y==2 && y>=2"));
		// The dot product 1*3 + 2*4 = 11 also takes the scale.
		assertEquals(bd("11.00"), eval(jep, "[1,2].[3,4]"));
		c.setMathContext(new MathContext(5, RoundingMode.DOWN));
		// The new context rounds DOWN, so 0.666... becomes 0.66 at the fixed scale.
		assertEquals(bd("0.66"), eval(jep, "2/3"));

		BigDecComponents d = new BigDecComponents(MathContext.DECIMAL32);
		Jep dj = new Jep(d);
		d.setDecimalPlaces(2);
		assertEquals(bd("0.33"), eval(dj, "1/3"));
		// a negative scale switches the fixed scale off again
		d.setDecimalPlaces(-1);
		assertEquals(bd("0.3333333"), eval(dj, "1/3"));
		// With no fixed scale, avg(1,2) gives 1.5 exactly.
		assertEquals(bd("1.5"), eval(dj, "avg(1,2)"));
	}
}
