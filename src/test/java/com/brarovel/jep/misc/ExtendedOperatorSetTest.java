/*
 * Tests the postfix operators of ExtendedOperatorSet under ConfigurableParserWithRange: factorial,
 * percent as a division by 100, and superscript digits as powers, while % with a right operand
 * still means modulus.
 */
package com.brarovel.jep.misc;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;

import org.junit.jupiter.api.Test;

/** Postfix factorial, percent and power operators. */
class ExtendedOperatorSetTest {

	static Jep jep() {
		return new Jep(new ExtendedOperatorSet(), new ConfigurableParserWithRange(":"));
	}

	static Object value(Jep jep, String expr) throws Exception {
		return jep.evaluate(jep.parse(expr));
	}

	/** 5!, 50% and the superscript powers, beside the binary % kept as modulus. */
	@Test
	void postfixOperators() throws Exception {
		Jep jep = jep();
		assertEquals(120.0, value(jep, "5!"));
		assertEquals(0.5, value(jep, "50%"));
		// Postfix % applies before +, so 50%+1 = 0.5+1.
		assertEquals(1.5, value(jep, "50%+1"));
		jep.addVariable("n", Integer.valueOf(50));
		assertEquals(0.5, value(jep, "n%"));
		// With an operand on its right, % is modulus: 7 mod 2 = 1.
		assertEquals(1.0, value(jep, "7%2"));
		assertEquals(3.0, value(jep, "3\u00b9"));
		assertEquals(4.0, value(jep, "2\u00b2"));
		assertEquals(512.0, value(jep, "2\u2079"));
	}

	/** Factorial takes non-negative integers only; postfix binds tighter than prefix minus and ^. */
	@Test
	void factorialDomainAndBinding() throws Exception {
		Jep jep = jep();
		assertEquals(1.0, value(jep, "0!"));
		// 171! is too large for a double and comes back as infinity, not as an error.
		assertEquals(Double.POSITIVE_INFINITY, value(jep, "171!"));
		// -3! is -(3!) = -6, and 2^3! is 2^6 = 64.
		assertEquals(-6.0, value(jep, "-3!"));
		assertEquals(64.0, value(jep, "2^3!"));
		assertEquals(-4.0, value(jep, "-2\u00b2"));
		assertThrows(EvaluationException.class, () -> value(jep, "(-1)!"));
		assertThrows(EvaluationException.class, () -> value(jep, "2.5!"));
		assertThrows(EvaluationException.class, () -> value(jep, "\"a\"\u00b2"));
	}
}
