/*
 * Checks a parsing Jep that reads several equations one after another from a single string or
 * reader, and a parser wrapper that several threads call at once. The first test pulls trees with
 * continueParsing until it returns null, evaluating each on the way. It then parses forty
 * equations on a thread pool and evaluates them on the test thread. These parses share one parser
 * and a concurrent variable table. The second test builds a concurrent table as a copy of an
 * ordinary Jep's table.
 */
package com.brarovel.jep.misc.parallelparsing;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.Jep;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;
import com.brarovel.jep.parser.Node;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/** Several equations from one reader, and parsing from several threads. */
public class ParallelParsingTest {

	@Test
	void severalEquationsAndThreads() throws Exception {
		ParallelConfigurableParser pcp = new ParallelConfigurableParser(new ConfigurableParserWithRange(":"));
		MultipleEquationParsingJep jep = new MultipleEquationParsingJep(pcp, new ConcurrentVariableTable());
		// Newlines, a double semicolon and a blank line all separate equations here, giving four:
		// a=2, b=6, c=7 and c^2=49.
		jep.initMultiParse("a = 2\nb = a*3;; c = b+1\n\n c^2");
		List<Object> values = new ArrayList<>();
		// continueParsing returns null once the input is used up, which ends the loop.
		for (Node n = jep.continueParsing(); n != null; n = jep.continueParsing())
			values.add(jep.evaluate(n));
		assertEquals(List.of(2.0, 6.0, 7.0, 49.0), values);
		// A new input restarts reading; the single semicolon also splits "m = 5" from "m+1".
		jep.initMultiParse(new StringReader("m = 5; m+1"));
		assertEquals(5.0, jep.evaluate(jep.continueParsing()));
		assertEquals(6.0, jep.evaluate(jep.continueParsing()));
		assertNull(jep.continueParsing());

		// 40 parses on 4 threads sharing the parser and the variable table
		ExecutorService ex = Executors.newFixedThreadPool(4);
		List<Future<Node>> fs = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			// Five names, v0 to v4, each reassigned eight times; equation i evaluates to i + 6,
			// for example v2 = 7 + 2*3 gives 13.
			String eq = "v" + (i % 5) + " = " + i + " + 2*3";
			fs.add(ex.submit((Callable<Node>) () -> pcp.parse(new StringReader(eq))));
		}
		for (int i = 0; i < 40; i++)
			assertEquals(i + 6.0, jep.evaluate(fs.get(i).get()));
		ex.shutdown();
		// Forty assignments from four threads create exactly five variables, one per name.
		assertEquals(5, jep.getVariableTable().keySet().stream().filter(s -> s.startsWith("v")).count());
	}

	@Test
	void concurrentTableCopiesAnotherTable() throws Exception {
		Jep base = new Jep();
		base.addVariable("q", 5.0);
		// The copy carries over the base table's variables, including q and the constant pi.
		ConcurrentVariableTable cvt = new ConcurrentVariableTable(base.getVariableTable());
		// The variable table comes first and the parser wrapper second.
		Jep jep = new Jep(cvt, new ParallelConfigurableParser(new ConfigurableParserWithRange(":")));
		assertEquals(5 * Math.PI, jep.evaluate(jep.parse("q*pi")));
		assertTrue(jep.getVariable("pi").isConstant());
	}
}
