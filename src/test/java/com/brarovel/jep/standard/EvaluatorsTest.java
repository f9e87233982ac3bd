/*
 * Runs one list of expressions through the default evaluator and through three others and expects
 * identical results. Further tests check StandardEvaluator's switches for NaN, infinity and null
 * values, the handling of a variable with no value, and trees whose argument counts the parser
 * would not allow. results() builds the variables and constants again on each Jep it gets, so
 * every evaluator starts from the same state.
 */
package com.brarovel.jep.standard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.walkers.PostfixEvaluator;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EvaluatorsTest {

	/**
	 * Order matters: x starts at 1, so the first if gives 0.0, then x=3 gives 3.0 and the second
	 * if gives 1.0; sqrt(-4) gives the complex value 2i.
	 */
	static final String[] INPUTS = {"2+3*4", "2^3^2", "-2^2", "sin(pi/2)", "sqrt(-4)", "\"a\"+\"b\"",
			"[1,2,3]*2", "v[2]", "if(x>2,1,0)", "x=3", "if(x>2,1,0)", "2x", "x>2 && x<5", "!(x>2)"};

	/**
	 * Fills the given Jep with the constants, v and x = 1, and returns one value per input in
	 * order.
	 */
	static List<Object> results(Jep jep) throws Exception {
		jep.addStandardConstants();
		jep.addVariable("v", List.of(10.0, 20.0, 30.0));
		jep.addVariable("x", 1.0);
		List<Object> res = new ArrayList<>();
		for (String s : INPUTS)
			res.add(jep.evaluate(jep.parse(s)));
		return res;
	}

	/** Each evaluator set into a Jep gives the default evaluator's results. */
	@Test
	void otherEvaluatorsMatchTheDefault() throws Exception {
		List<Object> expected = results(new Jep());
		assertEquals(new Complex(0, 2), expected.get(4));
		assertEquals(List.of(0.0, 3.0, 1.0), List.of(expected.get(8), expected.get(9), expected.get(10)));
		assertEquals(expected, results(new Jep(new StandardEvaluator())));
		assertEquals(expected, results(new Jep(new UncheckedEvaluator())));
		Jep postfix = new Jep();
		// Sets the evaluator after construction rather than passing it to the constructor.
		postfix.setComponent(new PostfixEvaluator());
		assertTrue(postfix.getEvaluator() instanceof PostfixEvaluator);
		assertEquals(expected, results(postfix));
	}

	/** StandardEvaluator's traps: NaN and infinity pass by default, null is trapped; each setter takes effect. */
	@Test
	void standardEvaluatorTraps() throws Exception {
		StandardEvaluator se = new StandardEvaluator();
		Jep jep = new Jep(se);
		jep.addVariable("nan", Double.NaN);
		jep.addVariable("n").setValue(null);
		// All trees are parsed before the switches change, because the traps act when evaluating,
		// not when parsing.
		Node div0 = jep.parse("1/0"), nanDiv = jep.parse("0/0"), nanVar = jep.parse("nan+1"), nullVar = jep.parse("n");
		// With the default settings 1/0 gives infinity and 0/0 gives NaN without error, while a
		// null variable is refused.
		assertEquals(Double.POSITIVE_INFINITY, jep.evaluate(div0));
		assertTrue(((Double) jep.evaluate(nanDiv)).isNaN());
		assertThrows(EvaluationException.class, () -> jep.evaluate(nullVar));

		se.setTrapInfinity(true);
		se.setTrapNaN(true);
		assertThrows(EvaluationException.class, () -> jep.evaluate(div0));
		assertThrows(EvaluationException.class, () -> jep.evaluate(nanDiv));
		// A NaN that comes from a variable is reported with that variable's name.
		EvaluationException e = assertThrows(EvaluationException.class, () -> jep.evaluate(nanVar));
		assertTrue(e.getMessage().contains("nan"), e.getMessage());

		se.setTrapNullValues(false);
		// With null trapping off, the variable's null passes through as the result.
		assertNull(jep.evaluate(nullVar));
	}

	/** A variable without a value: the checked evaluators name it, the unchecked one gives null. */
	@Test
	void missingVariableValue() throws Exception {
		for (Evaluator ev : new Evaluator[] {new FastEvaluator(), new StandardEvaluator(), new PostfixEvaluator()}) {
			Jep jep = new Jep(ev);
			Node node = jep.parse("z+1");
			EvaluationException e = assertThrows(EvaluationException.class, () -> jep.evaluate(node));
			assertTrue(e.getMessage().contains("z"), e.getMessage());
		}
		Jep jep = new Jep(new UncheckedEvaluator());
		// The unchecked evaluator gives null for a variable that has no value instead of throwing.
		assertNull(jep.evaluate(jep.parse("z")));
	}

	/** Trees with a wrong argument count, which the parser would refuse, fail at evaluation. */
	@Test
	void wrongArgumentCount() throws Exception {
		for (Evaluator ev : new Evaluator[] {new FastEvaluator(), new StandardEvaluator(), new UncheckedEvaluator()}) {
			Jep jep = new Jep(ev);
			NodeFactory nf = jep.getNodeFactory();
			// round takes one or two arguments
			Node round = jep.parse("round(1.5,1)");
			// Adds a third child at index 2, one more than round accepts.
			round.jjtAddChild(nf.buildConstantNode(1.0), 2);
			// The evaluator's class name becomes the failure message, showing which one did not
			// throw.
			assertThrows(EvaluationException.class, () -> jep.evaluate(round), ev.getClass().getSimpleName());
			if (ev instanceof UncheckedEvaluator)
				continue;
			// ^ takes exactly two
			Node pow = nf.buildOperatorNode(jep.getOperatorTable().getPower(),
					nf.buildConstantNode(2.0), nf.buildConstantNode(3.0), nf.buildConstantNode(2.0));
			EvaluationException e = assertThrows(EvaluationException.class, () -> jep.evaluate(pow));
			// The message has to mention 3, the number of children found.
			assertTrue(e.getMessage().contains("3"), e.getMessage());
		}
	}
}
