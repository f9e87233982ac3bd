package com.brarovel.jep.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.Node;

import java.util.Stack;

import org.junit.jupiter.api.Test;

/** Macro functions and the monitoring evaluator. */
class MacroAndMonitoringTest {

	/** f(x)=x^2+1 and a two-parameter macro are called from expressions. */
	@Test
	void macrosAreCalled() throws Exception {
		Jep jep = new Jep();
		jep.addStandardConstants();
		jep.addFunction("f", new MacroFunction(jep, "f", "x", "x^2+1"));
		jep.addFunction("g", new MacroFunction(jep, "g", new String[] { "x", "y" }, "x*y+pi"));
		jep.addVariable("x", 5.0);
		// f(3) is 3^2+1 = 10.
		assertEquals(10.0, jep.evaluate(jep.parse("f(3)")));
		assertEquals(6 + Math.PI, jep.evaluate(jep.parse("g(2,3)")));
		// With x at 5, f(3)+f(x) is 10 + (25+1) = 36.
		assertEquals(10.0 + 26.0, jep.evaluate(jep.parse("f(3)+f(x)")));
		// Binding the macro's parameter x leaves the Jep's own x at 5.
		assertEquals(5.0, jep.getVariableValue("x"));
		// a macro built without a Jep is set up when its function table is initialised
		jep.addFunction("h", new MacroFunction("h", new String[] { "t" }, "2*t"));
		jep.reinitializeComponents();
		// h(f(3))+1 is 2*10+1 = 21, so one macro can take another macro's result.
		assertEquals(21.0, jep.evaluate(jep.parse("h(f(3))+1")));
	}

	/** The wrong number of arguments is refused; a macro not initialised cannot run. */
	@Test
	void macroArguments() throws Exception {
		Jep jep = new Jep();
		MacroFunction g = new MacroFunction(jep, "g", new String[] { "x", "y" }, "x-y");
		jep.addFunction("g", g);
		assertThrows(ParseException.class, () -> jep.parse("g(1)"));
		assertThrows(ParseException.class, () -> jep.parse("g(1,2,3)"));
		Stack<Object> s = new Stack<>();
		s.push(1.0);
		// Run directly with one value on the stack, the two-parameter macro reports how many
		// values it found.
		EvaluationException e = assertThrows(EvaluationException.class, () -> g.run(s));
		assertTrue(e.getMessage().contains("found 1"), e.getMessage());
		// A macro built without a Jep and never initialised by a function table throws when run.
		assertThrows(EvaluationException.class, () -> new MacroFunction("k", new String[] { "x" }, "x").run(s));
	}

	/** The monitoring evaluator counts what an evaluation visits and prints its table. */
	@Test
	void monitoringCounts() throws Exception {
		MonitoringEvaluator me = new MonitoringEvaluator(MonitoringEvaluator.Type.DO_NOT_MEASURE_TIME);
		Jep jep = new Jep(me);
		jep.addVariable("x", 2.0);
		Node node = jep.parse("sin(x)+x*3");
		assertEquals(Math.sin(2) + 6, jep.evaluate(node));
		assertEquals(1, me.getFunctionCallCounts().get("sin").count());
		assertEquals(1, me.getOperatorCallCounts().get("+").count());
		assertEquals(1, me.getOperatorCallCounts().get("*").count());
		// x is visited twice, once under sin and once under *.
		assertEquals(2, me.getVariableCallCounts().get("x").count());
		// A constant is keyed by its printed double value, "3.0" rather than "3".
		assertEquals(1, me.getConstantCallCounts().get("3.0").count());
		// Six visits in all: +, sin, x, *, x and 3.0.
		assertEquals(6, me.getNumCalls());
		// Depth counts from the root +, which is 0: sin and * are at 1, and their arguments at 2.
		assertEquals(2, me.getMaxDepth());
		String table = me.getCallTable();
		assertTrue(table.contains("Function sin\t1\n"), table);
		assertTrue(me.justifiedCallTable().contains("Variable x"));
		// The call tree prints the expression, then indents each level by one more space.
		assertTrue(me.getCallTree().startsWith("Name\tCalls\n" + jep.toString(node) + "\n+\t1\n sin\t1\n  x\t1\n"));
		me.clear();
		assertEquals(0, me.getNumCalls());
	}

	/** With time measured the table has time columns, and a nested macro deepens the count. */
	@Test
	void monitoringWithTime() throws Exception {
		MonitoringEvaluator me = new MonitoringEvaluator(MonitoringEvaluator.Type.MEASURE_TIME);
		Jep jep = new Jep(me);
		jep.addFunction("f", new MacroFunction(jep, "f", "x", "x+1"));
		assertEquals(4.0, jep.evaluate(jep.parse("f(3)")));
		String table = me.getCallTable();
		assertTrue(table.startsWith("Name\tCalls\tTime (us)"), table);
		assertTrue(table.contains("Function f\t1\t"), table);
		assertTrue(table.contains("Total instance time (s)\t"), table);
		// f(3) alone reaches depth 1; the macro's x+1 runs one level below f
		assertEquals(2, me.getMaxDepth());
		// f and y are registered before y fails, and the table still prints them
		assertThrows(EvaluationException.class, () -> jep.evaluate(jep.parse("f(y)")));
		assertTrue(me.getCallTable().contains("Variable y\t0\t"));
	}
}
