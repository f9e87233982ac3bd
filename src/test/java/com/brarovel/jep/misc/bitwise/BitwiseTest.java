/*
 * Tests the bitwise operators of a BitwiseOperatorTable under the configurable parser. Each test
 * builds a fresh Jep and evaluates single expressions, which yield doubles or booleans.
 */
package com.brarovel.jep.misc.bitwise;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;

import org.junit.jupiter.api.Test;

/** Bitwise operators with the configurable parser. */
class BitwiseTest {

	static Jep jep() {
		// With these arguments XOR acts as exclusive or and ^ stays power, as the tests below
		// check.
		return new Jep(new BitwiseOperatorTable("^", "XOR"), new ConfigurableParserWithRange(":"));
	}

	static Object value(Jep jep, String expr) throws Exception {
		return jep.evaluate(jep.parse(expr));
	}

	/** Each operator, with ^ still the power. */
	@Test
	void bitOperators() throws Exception {
		Jep jep = jep();
		assertEquals(2.0, value(jep, "6&3"));
		assertEquals(7.0, value(jep, "6|3"));
		assertEquals(5.0, value(jep, "6 XOR 3"));
		assertEquals(-1.0, value(jep, "~0"));
		assertEquals(16.0, value(jep, "1<<4"));
		assertEquals(-4.0, value(jep, "-16>>2"));
		// As a 64-bit value, -16 has every bit set except the low four; an unsigned shift by 60
		// keeps only the top four bits, 1111, giving 15.
		assertEquals(15.0, value(jep, "-16>>>60"));
		assertEquals(8.0, value(jep, "2^3"));
	}

	/** Java's order: ~ with unary minus, shifts between + and <, then ==, &amp;, XOR, |. */
	@Test
	void precedencesAndArguments() throws Exception {
		Jep jep = jep();
		// & binds before |: 1&3 is 1, then 6|1 is 7, whereas (6|1)&3 would give 3.
		assertEquals(7.0, value(jep, "6|1&3"));
		assertEquals(5.0, value(jep, "1|6 XOR 3"));
		assertEquals(7.0, value(jep, "6 XOR 3&5"));
		assertEquals(8.0, value(jep, "1+1<<2"));
		assertEquals(true, value(jep, "1<<2<5"));
		assertEquals(-1.0, value(jep, "~1+1"));
		// == binds tighter than &, so this is 3&(1==1), which hands a boolean to & and fails.
		assertThrows(EvaluationException.class, () -> value(jep, "3&1==1"));
		// fractions are truncated; non-numbers are rejected
		assertEquals(2.0, value(jep, "1.5<<1"));
		assertThrows(EvaluationException.class, () -> value(jep, "\"a\"<<1"));
	}
}
