/*
 * Tests that nodes made by LineNumberingNodeFactory, with the line-numbering grammar parser
 * factory, carry the line and column of their token, and that parse errors end with the position
 * where parsing failed; lines and columns both count from 1.
 */
package com.brarovel.jep.misc.lineNumbering;

import static org.junit.jupiter.api.Assertions.*;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.configurableparser.ConfigurableParserWithRange;
import com.brarovel.jep.misc.lineNumbering.LineNumberingShuntingYard.LineNumberGrammarParserFactory;
import com.brarovel.jep.parser.Node;

import org.junit.jupiter.api.Test;

/** Line and column numbers on nodes and on parse errors. */
public class LineNumberingTest {

	static Jep jep() {
		return new Jep(new LineNumberingNodeFactory(), new ConfigurableParserWithRange(":"),
				new LineNumberGrammarParserFactory());
	}

	static String pos(Node n) {
		return LineNumberingNodeFactory.getLineNumber(n) + ":" + LineNumberingNodeFactory.getColumn(n);
	}

	@Test
	void nodesCarryLineAndColumn() throws Exception {
		Jep jep = jep();
		jep.addVariable("x", 3.0);
		Node n = jep.parse("1 +\n  x*sin(2)");
		assertEquals(1 + 3 * Math.sin(2), jep.evaluateD(), 1e-12);
		assertEquals("1:3", pos(n));
		assertEquals("1:1", pos(n.jjtGetChild(0)));
		Node times = n.jjtGetChild(1);
		assertEquals("2:4", pos(times));
		assertEquals("2:3", pos(times.jjtGetChild(0)));
		assertEquals("2:5", pos(times.jjtGetChild(1)));
		assertEquals("2:9", pos(times.jjtGetChild(1).jjtGetChild(0)));
	}

	@Test
	void errorsCarryTheirPosition() throws Exception {
		Jep jep = jep();
		// end of input after an operator, a wrong closing bracket, an unclosed bracket over two lines
		String[][] cases = { { "1*2 +", "line 1, column 5" }, { "(1+2 ]", "line 1, column 6" },
				{ "2*(3+\n  4", "line 2, column 3" } };
		for (String[] c : cases) {
			ParseException e = assertThrows(ParseException.class, () -> jep.parse(c[0]), c[0]);
			assertTrue(e.getMessage().endsWith(c[1]), c[0] + ": " + e.getMessage());
		}
	}
}
