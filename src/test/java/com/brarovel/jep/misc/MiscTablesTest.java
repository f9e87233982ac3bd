/*
 * Tests that build Jep instances from alternative components and check through parse and evaluate
 * what each one shares with its source or keeps apart from it. The components are case-insensitive
 * function and variable tables, a decorating variable table over another Jep's table, function
 * sets given as components, and light- or medium-weight component sets taken from a full Jep. Each
 * test builds its own Jep instances, so nothing carries over between tests.
 */
package com.brarovel.jep.misc;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.VariableTable;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;
import com.brarovel.jep.configurableparser.matchers.IdentifierTokenMatcher;
import com.brarovel.jep.functions.strings.Left;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.standard.StandardFunctionTable;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/** Case-insensitive tables, decorating tables, function sets, shared setups. */
class MiscTablesTest {

	/** SIN(X) with x defined, through the case-insensitive tables and through the token matcher. */
	@Test
	void caseInsensitiveNames() throws Exception {
		// The standard functions are copied in so SIN resolves to sin, and the wrapped variable
		// table comes from a fresh Jep, which is where the expected value for Pi comes from.
		CaseInsensitiveFunctionTable ft = new CaseInsensitiveFunctionTable();
		ft.copyFunctionsFrom(new StandardFunctionTable());
		Jep jep = new Jep(ft, new CaseInsensitiveVariableTable(new Jep().getVariableTable()));
		jep.addVariable("x", 0.5);
		jep.parse("SIN(X)*Pi");
		assertEquals(Math.sin(0.5) * Math.PI, jep.evaluateD(), 1e-15);
		// Assigning to Y creates the variable, and the test then reads it back as y and also finds
		// it under Y, so lookups ignore case in both directions; its value is 2*0.5 = 1.0.
		jep.parse("Y = 2*x");
		jep.evaluate();
		assertEquals(1.0, jep.getVariableValue("y"));
		assertTrue(jep.getVariableTable().containsKey("Y"));

		// This second route keeps the standard tables and makes only the identifier matcher fold
		// case; the assertion requires replaceTokenMatcher to report success.
		ConfigurableParserWithRange cp = new ConfigurableParserWithRange(":");
		assertTrue(cp.replaceTokenMatcher(IdentifierTokenMatcher.class,
				new CaseInsensitiveIdentifierTokenManager("[a-zA-Z_]\\w*")));
		Jep jep2 = new Jep(cp);
		jep2.addVariable("x", 0.5);
		jep2.parse("SIN(X)");
		assertEquals(Math.sin(0.5), jep2.evaluateD(), 1e-15);
	}

	/** A decorator reads from and adds to its base table. */
	@Test
	void decoratorOverBaseTable() throws Exception {
		Jep base = new Jep();
		base.addVariable("a", 3.0);
		VariableTable bt = base.getVariableTable();
		// With the flag set, the assignment to b must land in the base table as the very same
		// Variable the decorating Jep returns, while a and pi are read from the base.
		Jep jep = new Jep(new DecoratingVariableTable(bt, true));
		jep.parse("b = a + pi");
		assertEquals(3.0 + Math.PI, jep.evaluateD(), 1e-15);
		assertEquals(3.0 + Math.PI, bt.getVariable("b").getValue());
		assertSame(bt.getVariable("b"), jep.getVariable("b"));
	}

	/** A case-insensitive decorator folds names into its base, and so does its light-weight copy. */
	@Test
	void caseInsensitiveDecorator() throws Exception {
		VariableTable bt = new Jep().getVariableTable();
		// The decorator folds names before they reach the base: Z is stored in bt as z, bt has no
		// Z, and the decorator still answers for z.
		CaseInsensitiveVariableTable dec = CaseInsensitiveVariableTable.decoratorInstance(bt);
		Jep jep = new Jep(dec);
		jep.parse("Z = PI");
		jep.evaluate();
		assertEquals(Math.PI, bt.getVariable("z").getValue());
		assertTrue(dec.containsKey("z") && !bt.containsKey("Z"));
		// A light-weight copy made with true answers PI with pi's value but has no user variable
		// z; removing Z through the decorator then removes z from the base.
		Jep light = new Jep(new LightWeightComponentSet(jep, true));
		assertEquals(Math.PI, light.getVariableValue("PI"));
		assertNull(light.getVariable("z"));
		assertNotNull(dec.remove("Z"));
		assertNull(bt.getVariable("z"));
	}

	/** The string function set added to a Jep. */
	@Test
	void stringFunctionSet() throws Exception {
		Jep jep = new Jep(new StringFunctionSet());
		// Each pair is an expression and the toString of its result; len returns a number, hence
		// 5.0. mid takes start and length (1,3 gives ell), while substr takes start and exclusive
		// end (1,3 gives el), both counting from zero.
		String[][] cases = {
				{"left(\"hello\",2)", "he"}, {"right(\"hello\",3)", "llo"}, {"mid(\"hello\",1,3)", "ell"},
				{"len(\"hello\")", "5.0"}, {"lower(\"HeLLo\")", "hello"}, {"upper(\"HeLLo\")", "HELLO"},
				{"trim(\"  hi \")", "hi"}, {"substr(\"hello\",1,3)", "el"}, {"substr(\"hello\",2)", "llo"}};
		for (String[] c : cases) {
			jep.parse(c[0]);
			assertEquals(c[1], jep.evaluate().toString(), c[0]);
		}
	}

	/** mid and substr out of range. */
	@Test
	void stringFunctionRanges() throws Exception {
		Jep jep = new Jep(new StringFunctionSet());
		// mid clips a length that runs past the end and returns empty for a start past it, and
		// left clips too. A negative start or length, a substr start beyond the length, or an end
		// before the start fail only at evaluation, whereas mid with too few arguments fails at
		// parse.
		jep.parse("mid(\"hello\",3,10)");
		assertEquals("lo", jep.evaluate());
		jep.parse("mid(\"hello\",9,2)");
		assertEquals("", jep.evaluate());
		jep.parse("left(\"hello\",9)");
		assertEquals("hello", jep.evaluate());
		for (String bad : new String[] {"mid(\"hello\",-1,2)", "mid(\"hello\",1,-2)",
				"substr(\"hello\",6)", "substr(\"hello\",3,2)"}) {
			jep.parse(bad);
			assertThrows(EvaluationException.class, jep::evaluate, bad);
		}
		assertThrows(ParseException.class, () -> jep.parse("mid(\"hello\",1)"));
	}

	/** A name starting with "!" leaves its function out, and the set is applied only once. */
	@Test
	void functionSetNamesAndOneShot() throws Exception {
		FunctionSet fs = new FunctionSet() {
			private static final long serialVersionUID = 1L;
			{
				// The name starting with "!" must not appear in the table, while the plain "first"
				// must.
				putIfSet("!first", Left::new);
				putIfSet(null, Left::new);
				putIfSet("first", Left::new);
			}
		};
		Jep jep = new Jep(fs);
		assertNull(jep.getFunctionTable().getFunction("!first"));
		assertNotNull(jep.getFunctionTable().getFunction("first"));
		// After first is removed, reinitializeComponents must not bring it back, so the set
		// applies its functions once only.
		jep.getFunctionTable().remove("first");
		jep.reinitializeComponents();
		assertNull(jep.getFunctionTable().getFunction("first"));
	}

	/** Light-weight and medium-weight Jeps evaluate the full one's trees and cannot parse. */
	@Test
	void lightWeightJepEvaluatesFullTrees() throws Exception {
		Jep full = new Jep();
		full.addVariable("x", 2.0);
		Node node = full.parse("x^2+1");
		// The light-weight set is enough to evaluate the full Jep's tree, but parsing fails both
		// through parse and through initMultiParse followed by continueParsing.
		Jep light = new Jep(new LightWeightComponentSet(full));
		assertEquals(5.0, light.evaluate(node));
		assertThrows(ParseException.class, () -> light.parse("1+2"));
		light.initMultiParse("1;2");
		assertThrows(ParseException.class, light::continueParsing);

		// and in another thread
		assertEquals(5.0, CompletableFuture.supplyAsync(() -> {
			try {
				return new Jep(new LightWeightComponentSet(full)).evaluate(node);
			} catch (Exception e) {
				return e;
			}
		}).get());

		// A medium-weight Jep evaluates the same tree, and a function added to it does not reach
		// the full Jep's function table.
		Jep medium = new Jep(new MediumWeightComponentSet(full));
		assertEquals(5.0, medium.evaluate(node));
		medium.addFunction("lft", new Left());
		assertNull(full.getFunctionTable().getFunction("lft"));
	}

	/** Without variables copied, only constants pass over when asked. */
	@Test
	void lightWeightCopiesConstantsOnlyWhenAsked() throws Exception {
		Jep full = new Jep();
		full.addVariable("x", 2.0);
		// With true the copy holds constants such as pi but not the user variable x; with false it
		// holds neither.
		Jep with = new Jep(new LightWeightComponentSet(full, true));
		assertEquals(Math.PI, with.getVariableValue("pi"));
		assertNull(with.getVariable("x"));
		Jep without = new Jep(new LightWeightComponentSet(full, false));
		assertNull(without.getVariable("pi"));
	}
}
