/*
 * Tests the misc.functions classes by registering each under a short name in a fresh Jep's
 * function table, then parsing and evaluating expressions. Several tests change evaluator flags or
 * variables on the Jep they built, and later assertions rely on those changes, such as y keeping
 * the 5 that casenl set.
 */
package com.brarovel.jep.misc.functions;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.Jep;
import com.brarovel.jep.functions.Comparative;
import com.brarovel.jep.standard.Complex;
import com.brarovel.jep.standard.FastEvaluator;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The misc.functions classes added to a function table. */
class MiscFunctionsTest {

	/** A Jep with every function of the package added under a name. */
	private static Jep jep() {
		Jep jep = new Jep();
		FunctionTable ft = jep.getFunctionTable();
		ft.addFunction("roundsf", new RoundSF());
		ft.addFunction("range", new Range());
		ft.addFunction("log2", new LogTwoArg());
		ft.addFunction("slog2", new LogTwoArg(true));
		ft.addFunction("isnan", new IsNaN());
		ft.addFunction("isinf", new IsInfinite());
		ft.addFunction("isnull", new IsNull());
		ft.addFunction("isstr", new IsType(String.class));
		ft.addFunction("in", new ElementOf(new Comparative(Comparative.EQ), true));
		ft.addFunction("notin", new ElementOf(new Comparative(Comparative.EQ), false));
		ft.addFunction("answer", new ConstantFunction(42.0));
		ft.addFunction("case", new Case());
		ft.addFunction("cased", new Case("none"));
		ft.addFunction("casenl", new CaseNonLazy());
		ft.addFunction("switch", new Switch());
		ft.addFunction("switchnl", new SwitchNonLazy());
		ft.addFunction("switchd", new SwitchDefault());
		ft.addFunction("switchdnl", new SwitchDefaultNonLazy());
		// One Remainder is registered per Type constant, named "r" plus the lowercase constant
		// name, so these names follow the enum.
		for (Remainder.Type t : Remainder.Type.values())
			ft.addFunction("r" + t.name().toLowerCase(), new Remainder(t));
		return jep;
	}

	/**
	 * The parsed tree replaces the Jep's current expression before evaluate runs it.
	 */
	private static Object eval(Jep jep, String expr) throws Exception {
		jep.parse(expr);
		return jep.evaluate();
	}

	/** RoundSF added as roundsf. */
	@Test
	void roundSignificantFigures() throws Exception {
		Jep jep = jep();
		// Two significant figures of 2.5999 give 2.6; with no count given, the rounding noise in
		// 0.1+0.2 is removed and the result is exactly 0.3.
		assertEquals(2.6, eval(jep, "roundsf(2.5999,2)"));
		assertEquals(0.3, eval(jep, "roundsf(0.1+0.2)"));
		jep.parse("roundsf(\"a\",2)");
		assertThrows(EvaluationException.class, jep::evaluate);
	}

	/** Range, LogTwoArg, the tests and the constant function. */
	@Test
	void valueFunctions() throws Exception {
		Jep jep = jep();
		// range includes both ends and is empty when the start exceeds the end. log2 of a negative
		// value gives a Complex, the variant built with true gives NaN, and a negative base is an
		// evaluation error.
		assertEquals(List.of(2.0, 3.0, 4.0, 5.0), eval(jep, "range(2,5)"));
		assertEquals(List.of(), eval(jep, "range(5,2)"));
		assertEquals(6.0, (Double) eval(jep, "log2(64,2)"), 1e-12);
		assertTrue(eval(jep, "log2(-8,2)") instanceof Complex);
		assertTrue(((Double) eval(jep, "slog2(-8,2)")).isNaN());
		jep.parse("log2(8,-2)");
		assertThrows(EvaluationException.class, jep::evaluate);
		jep.addVariable("nan", Double.NaN);
		jep.addVariable("inf", Double.POSITIVE_INFINITY);
		FastEvaluator ev = (FastEvaluator) jep.getEvaluator();
		// Trapping is turned off for NaN, infinity, null and unset values so that nan, inf and
		// nothing reach the test functions instead of failing the evaluation.
		ev.setTrapNaN(false);
		ev.setTrapInfinity(false);
		ev.setTrapNullValues(false);
		ev.setTrapUnsetValues(false);
		jep.addVariable("nothing", null);
		assertEquals(List.of(true, false, true, false, true, false, true, false, 42.0),
				eval(jep, "[isnan(nan), isnan(1), isinf(-inf), isinf(1), isnull(nothing), isnull(0),"
						+ " isstr(\"s\"), isstr(1), answer()]"));
		// in and notin accept the candidates either as separate arguments or as one list, and
		// in(2,[1,[2]]) being true shows nested lists are searched.
		assertEquals(List.of(true, false, false, true, true),
				eval(jep, "[in(3,1,2,3), in(4,1,2,3), notin(3,[1,2,3]), notin(4,1,2,3), in(2,[1,[2]])]"));
	}

	/** Remainder under each convention, for -7 by 3 and 7 by -3. */
	@Test
	void remainderConventions() throws Exception {
		Jep jep = jep();
		// Rows follow the order of Remainder.Type and hold the results for -7 by 3 and 7 by -3;
		// the first row matches Java's % operator, since -7 = 3*(-2) - 1 and 7 = (-3)*(-2) + 1.
		double[][] expected = {{-1, 1}, {2, -2}, {2, 1}, {-2, -2}, {-3, -3}, {-3, -2}};
		Remainder.Type[] types = Remainder.Type.values();
		for (int i = 0; i < types.length; i++) {
			String f = "r" + types[i].name().toLowerCase();
			assertEquals(expected[i][0], eval(jep, f + "(-7,3)"), f);
			assertEquals(expected[i][1], eval(jep, f + "(7,-3)"), f);
		}
		// The Euclidean remainder stays nonnegative with a negative divisor: -7 = (-3)*3 + 2, so
		// 2.
		assertEquals(2.0, new Remainder(Remainder.Type.EUCLIDEAN).evaluate(-7, -3));
	}

	/** Case and Switch: matches, defaults, no match, and what the lazy forms leave unevaluated. */
	@Test
	void caseAndSwitch() throws Exception {
		Jep jep = jep();
		jep.addVariable("y", 0.0);
		// case takes a value and then key-result pairs, with an odd trailing argument as the
		// default; cased supplies its own default, "none".
		assertEquals("two", eval(jep, "case(2,1,\"one\",2,\"two\")"));
		assertEquals("other", eval(jep, "case(3,1,\"one\",2,\"two\",\"other\")"));
		assertEquals("none", eval(jep, "cased(3,1,\"one\",2,\"two\")"));
		assertEquals("two", eval(jep, "casenl(2,1,\"one\",2,\"two\")"));
		// The lazy case leaves the unmatched y=5 unevaluated, so y stays 0, while casenl evaluates
		// every argument and sets y to 5.
		assertEquals("one", eval(jep, "case(1,1,\"one\",2,y=5)"));
		assertEquals(0.0, jep.getVariableValue("y"));
		assertEquals("one", eval(jep, "casenl(1,1,\"one\",2,y=5)"));
		assertEquals(5.0, jep.getVariableValue("y"));
		for (String noMatch : new String[] {"case(3,1,\"one\",2,\"two\")", "casenl(3,1,\"one\",2,\"two\")"}) {
			jep.parse(noMatch);
			assertThrows(EvaluationException.class, jep::evaluate, noMatch);
		}

		// switch picks by a one-based index, so 2 gives B, and the unchosen y=7 is not evaluated,
		// leaving y at 5. switchd falls back on its last argument for an index past the end (9
		// gives C), yet an index of 0 fails, as does any index out of range without a default.
		assertEquals("B", eval(jep, "switch(2,\"A\",\"B\",y=7)"));
		assertEquals(5.0, jep.getVariableValue("y"));
		assertEquals("B", eval(jep, "switchnl(2,\"A\",\"B\",\"C\")"));
		assertEquals("C", eval(jep, "switchd(9,\"A\",\"B\",\"C\")"));
		assertEquals("A", eval(jep, "switchdnl(1,\"A\",\"B\",\"C\")"));
		assertEquals("C", eval(jep, "switchdnl(3,\"A\",\"B\",\"C\")"));
		for (String outside : new String[] {"switch(4,\"A\",\"B\",\"C\")", "switch(0,\"A\",\"B\")",
				"switchnl(4,\"A\",\"B\",\"C\")", "switchd(0,\"A\",\"B\")", "switchdnl(0,\"A\",\"B\")"}) {
			jep.parse(outside);
			assertThrows(EvaluationException.class, jep::evaluate, outside);
		}
	}

	/** ExpandingEle and AssignableList set as the element and list operators' functions. */
	@Test
	void assignableElementsAndLists() throws Exception {
		Jep jep = new Jep();
		// ExpandingEle with 0.0 and true lets v[4]=9 grow [1,2] to four elements, padding with
		// 0.0. AssignableList makes a list on the left of = assign element by element, and it
		// fails on unequal lengths or an element that cannot be assigned.
		jep.getOperatorTable().getEle().setPFMC(new ExpandingEle(0.0, true));
		jep.getOperatorTable().getList().setPFMC(new AssignableList());
		jep.addVariable("v", new java.util.Vector<>(List.of(1.0, 2.0)));
		eval(jep, "v[4] = 9");
		assertEquals(List.of(1.0, 2.0, 0.0, 9.0), jep.getVariableValue("v"));
		assertEquals(2.0, eval(jep, "v[2]"));
		eval(jep, "[a, v[1]] = [5, 6]");
		assertEquals(5.0, jep.getVariableValue("a"));
		assertEquals(List.of(6.0, 2.0, 0.0, 9.0), jep.getVariableValue("v"));
		for (String bad : new String[] {"[a, b] = [1, 2, 3]", "[a, 1] = [1, 2]"}) {
			jep.parse(bad);
			assertThrows(EvaluationException.class, jep::evaluate, bad);
		}
		Jep zero = new Jep();
		// Here the padding is -1.0, and w[2]=3 puts 3 in the third slot of [1], so with false the
		// index counts from zero, unlike the one-based v[4] above.
		zero.getOperatorTable().getEle().setPFMC(new ExpandingEle(-1.0, false));
		zero.addVariable("w", new java.util.Vector<>(List.of(1.0)));
		eval(zero, "w[2] = 3");
		assertEquals(List.of(1.0, -1.0, 3.0), zero.getVariableValue("w"));
	}
}
