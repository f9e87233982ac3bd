/*
 * Checks that RealEvaluator with RealFunctionTable works with doubles only. Arithmetic gives
 * doubles, real functions give NaN outside their domain, and comparisons and logic give 1.0 or
 * 0.0. Values that are not doubles, such as an unset variable, a null value or a string, are
 * refused with an EvaluationException.
 */
package com.brarovel.jep.reals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.parser.Node;

import org.junit.jupiter.api.Test;

class RealEvaluatorTest {

	/** RealEvaluator with RealFunctionTable gives doubles, NaN outside the real domain, 1.0/0.0 for logic. */
	@Test
	void evaluatesToDoubles() throws Exception {
		Jep jep = new Jep(new RealEvaluator(), new RealFunctionTable());
		jep.addVariable("x", 3.0);
		assertEquals(7.0, jep.evaluate(jep.parse("2*x+1")));
		// evaluateD works on the last parsed tree, still 2*x+1 with x = 3.
		assertEquals(7.0, jep.evaluateD());
		assertTrue(((Double) jep.evaluate(jep.parse("sqrt(-1)"))).isNaN());
		assertEquals(1.0, jep.evaluate(jep.parse("if(x>2,1,0)")));
		assertEquals(0.0, jep.evaluate(jep.parse("if(x<2,1,0)")));
		assertEquals(1.0, jep.evaluate(jep.parse("x>2 && x<5")));
		// With x = 3, !(x>2) is 0.0 and x!=3 is 0.0, so the or is 0.0.
		assertEquals(0.0, jep.evaluate(jep.parse("!(x>2) || x!=3")));
		assertEquals(1.0, jep.evaluate(jep.parse("x==3")));
		// The assignment yields 5.0 and keeps y, which the next expression doubles to 10.0.
		assertEquals(5.0, jep.evaluate(jep.parse("y=x+2")));
		assertEquals(10.0, jep.evaluate(jep.parse("y*2")));
	}

	/** Values that are not doubles are refused: no value, a null value, a string. */
	@Test
	void nonDoubleValuesAreRefused() throws Exception {
		Jep jep = new Jep(new RealEvaluator(), new RealFunctionTable());
		// n exists but holds null, unlike z below, which parsing creates with no value set.
		jep.addVariable("n").setValue(null);
		Node unset = jep.parse("z+1");
		EvaluationException e = assertThrows(EvaluationException.class, () -> jep.evaluate(unset));
		// The message must name the variable that lacks a value.
		assertTrue(e.getMessage().contains("z"), e.getMessage());
		Node nul = jep.parse("n*2");
		e = assertThrows(EvaluationException.class, () -> jep.evaluate(nul));
		assertTrue(e.getMessage().contains("n"), e.getMessage());
		Node str = jep.parse("\"a\"");
		assertThrows(EvaluationException.class, () -> jep.evaluate(str));
	}
}
