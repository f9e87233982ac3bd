package com.brarovel.jep.misc.javaops;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;

import org.junit.jupiter.api.Test;

/** Java-style operators with the configurable parser. */
class JavaOperatorsTest {

	static Jep jep() {
		Jep jep = new Jep(new JavaOperatorTable(), new ConfigurableParserWithRange(":"));
		jep.addStandardConstants();
		return jep;
	}

	static Object value(Jep jep, String expr) throws Exception {
		return jep.evaluate(jep.parse(expr));
	}

	/** Increments, op-assigns, ?: and ** as power with ^ as xor. */
	@Test
	void javaOperators() throws Exception {
		Jep jep = jep();
		jep.addVariable("x", 5.0);
		// x starts at 5 and each expression sees the last one's result. x++ gives 5 and leaves 6.
		// ++x gives 7. x-- gives 7 and leaves 6. --x gives 5. Then come 7 and 6. 6^3 is the xor,
		// 5.
		String[] exprs = { "x++", "x", "++x", "x--", "--x", "x+=2", "x-=1", "x>0?10:20", "x<0?10:20", "2**3", "6^3" };
		double[] expected = { 5, 6, 7, 7, 5, 7, 6, 10, 20, 8, 5 };
		for (int i = 0; i < exprs.length; i++)
			assertEquals(expected[i], value(jep, exprs[i]), exprs[i]);
		value(jep, "v=[1,2,3]");
		assertEquals(7.0, value(jep, "v[2]+=5"));
		assertEquals(7.0, value(jep, "v[2]"));
	}

	/** ++ and op-assigns need a non-constant variable holding a number. */
	@Test
	void incrementNeedsNumericVariable() throws Exception {
		Jep jep = jep();
		jep.addConstant("c", 1.0);
		jep.addVariable("s", "a");
		for (String bad : new String[] { "c--", "c+=1", "5++", "s++" })
			assertThrows(EvaluationException.class, () -> value(jep, bad), bad);
		// The failed c-- and c+=1 leave the constant unchanged.
		assertEquals(1.0, jep.getVariableValue("c"));
	}

	/** ?: evaluates only the branch taken, nests to the right, and wants a number or boolean. */
	@Test
	void ternaryConditional() throws Exception {
		Jep jep = jep();
		jep.addVariable("x", 1.0);
		// Only x++ runs, so it gives 1 and leaves x at 2.
		assertEquals(1.0, value(jep, "x>0?x++:x--"));
		assertEquals(2.0, jep.getVariableValue("x"));
		// This reads as 0?1:(0?2:3), and zero counts as false.
		assertEquals(3.0, value(jep, "0?1:0?2:3"));
		assertEquals(1.0, value(jep, "true?1:2"));
		assertThrows(EvaluationException.class, () -> value(jep, "\"s\"?1:2"));
	}
}
